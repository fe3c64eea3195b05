/*
 * Deletes one spot comment off the UI thread: doInBackground calls the shared DrariVanService with
 * the comment's spot and id and stores either the reply or a built error response in the response
 * field, and onPostExecute hands that field to the listener. The Boolean result is never passed
 * on, so listeners tell success from failure only by the response they receive.
 */
package com.drarivan.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.drarivan.R;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.DrariVanService;
import com.drarivan.service.SpotComment;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class DeleteSpotCommentTask extends AsyncTask<SpotComment, Void, Boolean> {
	/**
	 * Used both for string resources and for posting the callback; the task holds it until it
	 * finishes.
	 */
	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;

	public DeleteSpotCommentTask(Activity context, DrariVanResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(SpotComment... params) {
		// Only params[0] is used; any further comments are ignored.
		if(params == null || params.length == 0) {
			throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		}

		try {
			DrariVanService service = DrariVanService.getInstance();
			response = service.deleteSpotComment(params[0].getSpot(), params[0].getId());
			return true;
		} catch (UnknownHostException e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to delete spot comment", e);
			response = new DrariVanResponse("error", context.getString(R.string.unable_to_connect));
		} catch (ConnectTimeoutException e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to delete spot comment", e);
			response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
		} catch (Exception e) {
			Log.e("DrariVan", e.getClass().getName() + ": Failed to delete spot comment", e);
			response = new DrariVanResponse("error", e.getMessage());
		}
		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// onPostExecute already runs on the main thread, so runOnUiThread runs the callback
		// immediately.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.handleDrariVanResponse(response);
			}
		});
	}
}
