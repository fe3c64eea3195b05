/*
 * Records a visit to the spot with the given id through DrariVanService in the background and
 * passes the reply to the listener on the UI thread. The response field is the only state shared
 * between the worker step and the UI step. Each path that enters the try sets it before
 * doInBackground returns.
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

public class SaveSpotVisitTask  extends AsyncTask<Long, Void, Boolean> {

	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;
	
    public SaveSpotVisitTask(Activity context, DrariVanResponseListener listener) {        
        this.context = context;
        this.listener = listener;
    }
	
	@Override
	protected Boolean doInBackground(Long... params) {
		// The spot id is params[0]. A null or empty list throws here, outside the try, so no
		// response is set and onPostExecute is skipped.
		if(params == null || params.length == 0)
        	throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		
		try {
        
	        DrariVanService service = DrariVanService.getInstance();
	        response = service.saveSpotVisit(params[0]);
	        
	        return true;
        } catch (UnknownHostException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot visit", ex);
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot visit", ex);
        	// ConnectTimeoutException comes from the Apache HTTP client. It is caught on its own
        	// so a timeout shows the connection_timeout string rather than the exception text.
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to save spot visit", ex);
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
