/*
 * Fetches one redditor in the background: doInBackground passes the first string to getRedditor on
 * the shared DrariVanService and keeps the reply, or an error response, in the response field that
 * onPostExecute passes to the listener. The Boolean result never reaches the listener, so callers
 * check the response instead.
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

/**
 * This task grabs a specific redditor from the server.
 *
 */
public class GetRedditorTask extends AsyncTask<String, Void, Boolean> {
	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;

	public GetRedditorTask(Activity context, DrariVanResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Only params[0] is sent; additional strings are ignored.
		if(params == null || params.length == 0) {
			throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		}
		
		try {
			DrariVanService service = DrariVanService.getInstance();
			response = service.getRedditor(params[0]);
			return true;
		} catch (UnknownHostException e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to load redditor", e);
			response = new DrariVanResponse("error", context.getString(R.string.unable_to_connect));
		} catch (ConnectTimeoutException e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to load redditor", e);
			response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
		} catch (Exception e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to load redditor", e);
			response = new DrariVanResponse("error", e.getMessage());
		}
		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// Because onPostExecute runs on the main thread, runOnUiThread executes the listener
		// immediately.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.handleDrariVanResponse(response);
			}
		});
	}
}
