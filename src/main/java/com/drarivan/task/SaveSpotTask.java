/*
 * Saves one Spot through DrariVanService off the main thread and forwards the outcome to the
 * listener on the UI thread. Connection failures map to localized "error" messages, and other
 * exceptions to their own message. The Boolean returned by doInBackground is not used by
 * onPostExecute.
 */
package com.drarivan.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.drarivan.R;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.DrariVanService;
import com.drarivan.service.Spot;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class SaveSpotTask  extends AsyncTask<Spot, Void, Boolean> {

	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;
	
    public SaveSpotTask(Activity context, DrariVanResponseListener listener) {        
        this.context = context;
        this.listener = listener;
    }
	
	@Override
	protected Boolean doInBackground(Spot... params) {
		// At least one Spot is required, and only params[0] is sent to the service.
		if(params == null || params.length == 0)
        	throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		
		try {
        
	        DrariVanService service = DrariVanService.getInstance();
	        response = service.saveSpot(params[0]);
	        
	        // Reached whenever saveSpot returns without throwing. The reply's own status is not
	        // checked here, unlike in UpdateSpotPositionTask.
	        return true;
        } catch (UnknownHostException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot", ex);
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot", ex);
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot", ex);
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
