/*
 * Loads the comments of one spot by its id on a background thread through the shared
 * DrariVanService instance, then hands the outcome to a DrariVanResponseListener on the UI thread.
 * doInBackground leaves a value in the response field on every path through its try. That value is
 * either the service reply or an "error" response built from the caught exception. onPostExecute
 * passes that field to the listener.
 */
package com.drarivan.task;

import android.os.AsyncTask;
import android.util.Log;

import com.drarivan.R;
import com.drarivan.SpotCommentsActivity;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.DrariVanService;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class GetSpotCommentsTask  extends AsyncTask<Long, Void, Boolean> {

	/**
	 * Typed as SpotCommentsActivity rather than a plain Activity. It supplies both the error
	 * strings from resources and the UI thread for the callback.
	 */
	protected SpotCommentsActivity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;
	
    public GetSpotCommentsTask(SpotCommentsActivity context, DrariVanResponseListener listener) {        
        this.context = context;
        this.listener = listener;
    }
	
	@Override
	protected Boolean doInBackground(Long... params) {
		// Only params[0] is used. This check sits outside the try, so its exception escapes
		// doInBackground. No error response is built, and AsyncTask does not call onPostExecute.
		if(params == null || params.length == 0)
        	throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		
		try {
        
	        DrariVanService service = DrariVanService.getInstance();
	        response = service.getSpotComments(params[0]);
	        
	        return true;
        } catch (UnknownHostException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot comments", ex);
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot comments", ex);
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot comments", ex);
        	response = new DrariVanResponse("error", ex.getMessage());
        }
		return false;
	}

	@Override
    public void onPostExecute(Boolean result) {
		context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	listener.handleDrariVanResponse(response);
            }
        });
    }
}
