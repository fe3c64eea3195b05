package com.drarivan.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.drarivan.R;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.DrariVanService;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Deletes a spot by its id in the background: doInBackground asks the shared DrariVanService to
 * delete the first id and keeps the reply, or an error response built from the exception, in the
 * response field that onPostExecute passes to the listener. The Boolean result is not forwarded,
 * so the listener must inspect the response itself.
 */
public class DeleteSpotTask extends AsyncTask<Long, Void, Boolean> {
	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;

	public DeleteSpotTask(Activity context, DrariVanResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		// Only the first id is deleted; extra ids are ignored.
		if(params == null || params.length == 0) {
			throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		}
		
		try {
			DrariVanService service = DrariVanService.getInstance();
			response = service.deleteSpot(params[0]);
			return true;
		} catch (UnknownHostException e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to delete spot", e);
			response = new DrariVanResponse("error", context.getString(R.string.unable_to_connect));
		} catch (ConnectTimeoutException e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to delete spot", e);
			response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
		} catch (Exception e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to delete spot", e);
			response = new DrariVanResponse("error", e.getMessage());
		}
		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// Called on the main thread already, so the runnable executes straight away.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.handleDrariVanResponse(response);
			}
		});
	}
}
