/*
 * Sends one SpotComment to DrariVanService for saving on a background thread. The listener then
 * receives either the service reply or an "error" response made from the caught exception. The
 * listener call happens on the UI thread after doInBackground returns, and reads the response
 * field that doInBackground set.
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

public class SaveSpotCommentTask extends AsyncTask<SpotComment, Void, Boolean> {

	protected DrariVanResponse response;
	protected DrariVanResponseListener listener;
	protected Activity context;

    public SaveSpotCommentTask(Activity context, DrariVanResponseListener listener) {        
        this.context = context;
        this.listener = listener;
    }
	
	@Override
	protected Boolean doInBackground(SpotComment... params) {
		
		// Only the first comment is saved, and any extra comments passed to execute are dropped. A
		// null or empty argument list throws before the try and skips the listener.
		if(params == null || params.length == 0)
        	throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");

        try {
        
	        DrariVanService service = DrariVanService.getInstance();
	        // The comment object goes to the service as given. This task neither fills in nor
	        // checks any of its fields.
	        response = service.saveSpotComment(params[0]);
	        
	        return true;
        } catch (UnknownHostException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot comment", ex);
        	// The message comes from the activity's resources, so it is in the app's language
        	// rather than being the exception's own text.
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot comment", ex);
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot comment", ex);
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
