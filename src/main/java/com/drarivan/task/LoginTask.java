/*
 * Authenticates a username and password against DrariVanService in the background and reports the
 * service reply to the listener on the UI thread. The two strings are packed into an
 * AuthenticationRequest before the network call. Any failure inside the try becomes an "error"
 * response, whose message is a resource string or the exception text.
 */
package com.drarivan.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.drarivan.R;
import com.drarivan.service.AuthenticationRequest;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.DrariVanService;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class LoginTask  extends AsyncTask<String, Void, Boolean> {

	protected DrariVanResponse response;
	protected Activity context;
	protected DrariVanResponseListener listener;
	
	public LoginTask(Activity context, DrariVanResponseListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
	        
		// Exactly two strings are required, username first and password second. One or three
		// arguments are both rejected here, outside the try, so the listener is never called.
		if(params == null || params.length != 2)
        	throw new ArrayIndexOutOfBoundsException("params expecting at least two parameters");
		
		// Built before the try, so only the service call itself is covered by the error handling.
		AuthenticationRequest authRequest = new AuthenticationRequest();
        authRequest.setUsername(params[0]);
        authRequest.setPassword(params[1]);
        
        try {
        
	        DrariVanService service = DrariVanService.getInstance();
	        // A refused login is not an exception at this point. Whatever response authenticate
	        // returns is stored, and true is returned.
	        response = service.authenticate(authRequest);
	        
	        return true;
	        
        } catch (UnknownHostException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to login", ex);
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to login", ex);
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to login", ex);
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
