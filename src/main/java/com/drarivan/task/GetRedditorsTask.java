/*
 * Loads redditors in the background: doInBackground calls getRedditors on the shared
 * DrariVanService and stores the reply, or an error response made from the exception, in the
 * response field that onPostExecute hands to the listener. The Boolean result is not passed on.
 */
package com.drarivan.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.drarivan.R;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.DrariVanService;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class GetRedditorsTask extends AsyncTask<String, Void, Boolean> {
	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;

	public GetRedditorsTask(Activity context, DrariVanResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The params are never read; the task needs no arguments.
		try {
			DrariVanService service = DrariVanService.getInstance();
			response = service.getRedditors();
			return true;
		} catch (UnknownHostException e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to load user locations", e);
			response = new DrariVanResponse("error", context.getString(R.string.unable_to_connect));
		} catch (ConnectTimeoutException e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to load user locations", e);
			response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
		} catch (Exception e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to load user locations", e);
			response = new DrariVanResponse("error", e.getMessage());
		}
		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// Running on the main thread already, so the runnable executes straight away.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.handleDrariVanResponse(response);
			}
		});
	}
}
