/*
 * Runs the single-spot request of DrariVanService off the main thread and reports to the listener
 * given at construction. The background step stores its outcome in the response field, and the
 * post-execute step reads it on the UI thread. That field is the only state the two steps share.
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
 * Fetches a single spot by id in the background. Whatever is thrown inside the try, the listener
 * later receives a DrariVanResponse.
 */
public class GetSpotTask extends AsyncTask<Long, Void, Boolean> {

	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;
	
    public GetSpotTask(Activity context, DrariVanResponseListener listener) {        
        this.context = context;
        this.listener = listener;
    }
	
	@Override
	protected Boolean doInBackground(Long... params) {
		// The id comes from params[0], and any further ids are ignored. A missing id fails here,
		// before the try, so it is not turned into a response for the listener.
		if(params == null || params.length == 0)
        	throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		
		try {
        
	        DrariVanService service = DrariVanService.getInstance();
	        response = service.getSpot(params[0]);
	        
	        return true;
        } catch (UnknownHostException ex) {
        	// Unknown-host and connect-timeout failures are caught before the generic Exception,
        	// as Java requires for subclasses. They get a localized message from resources instead
        	// of the raw exception text.
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot", ex);
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot", ex);
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot", ex);
        	// ex.getMessage() can be null, in which case the listener receives an "error" response
        	// with no message text.
        	response = new DrariVanResponse("error", ex.getMessage());
        }
		return false;
	}

	@Override
    public void onPostExecute(Boolean result) {
		// The Boolean result is not consulted. The listener gets the response whether or not the
		// call went through, and must check its status itself.
		context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	listener.handleDrariVanResponse(response);
            }
        });
    }
}
