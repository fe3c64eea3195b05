/*
 * Fetches the visits recorded for one spot id from DrariVanService in the background. It delivers
 * the reply, or a built "error" reply, to the listener on the UI thread. Construct it with the
 * activity and the listener, then execute it with one Long id; an AsyncTask instance can be
 * executed only once.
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

public class GetSpotVisitsTask extends AsyncTask<Long, Void, Boolean> {

	protected Activity context;
	protected DrariVanResponseListener listener;
	/**
	 * Written in doInBackground on the worker thread and read in onPostExecute. AsyncTask orders
	 * these two calls, so the value written is the one the listener receives.
	 */
	protected DrariVanResponse response;
	
    public GetSpotVisitsTask(Activity context, DrariVanResponseListener listener) {        
        this.context = context;
        this.listener = listener;
    }
	
	@Override
	protected Boolean doInBackground(Long... params) {
		if(params == null || params.length == 0)
        	throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		
		try {
        
	        DrariVanService service = DrariVanService.getInstance();
	        response = service.getSpotVisits(params[0]);
	        
	        // true marks a service call that returned without throwing, not a successful one,
	        // because the reply may itself carry an error status.
	        return true;
        } catch (UnknownHostException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot visits", ex);
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot visits", ex);
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to load spot visits", ex);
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
