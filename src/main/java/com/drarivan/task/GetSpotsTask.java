/*
 * Loads the full list of spots from DrariVanService on a background thread and passes the reply to
 * the listener on the UI thread. Failures become a DrariVanResponse with status "error" and a
 * message. Unlike the id-based tasks it needs no input, so execute can be called with no
 * arguments.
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

public class GetSpotsTask  extends AsyncTask<String, Void, Boolean> {

	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;
	
    public GetSpotsTask(Activity context, DrariVanResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }
	
	@Override
	protected Boolean doInBackground(String... params) {
		// The String params are never read, and no argument check is made.
		try {
        
	        DrariVanService service = DrariVanService.getInstance();
	        response = service.getSpots();
	        
	        return true;
        } catch (UnknownHostException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot locations", ex);
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot locations", ex);
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot locations", ex);
        	// Fallback for every other exception, runtime ones included, so nothing thrown inside
        	// the try escapes doInBackground.
        	response = new DrariVanResponse("error", ex.getMessage());
        }
		return false;
	}

	@Override
    public void onPostExecute(Boolean result) {
		// runOnUiThread runs the Runnable at once when already on the main thread, which is where
		// AsyncTask calls onPostExecute.
		context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	listener.handleDrariVanResponse(response);
            }
        });
    }
}
