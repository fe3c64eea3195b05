/*
 * Moves an existing spot to a new latitude and longitude in three steps: it reads the spot from
 * DrariVanService, overwrites its coordinates and saves it back. All of this runs on a background
 * thread. The two service calls run in order, and the save happens only when the fetch status is
 * not "error". The listener then receives, on the UI thread, whichever response was stored last.
 */
package com.drarivan.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.drarivan.R;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.DrariVanService;
import com.drarivan.service.GetSpotResponse;
import com.drarivan.service.Spot;
import com.drarivan.service.SpotLocation;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class UpdateSpotPositionTask  extends AsyncTask<SpotLocation, Void, Boolean> {

	protected Activity context;
	protected DrariVanResponseListener listener;
	protected DrariVanResponse response;
	
    public UpdateSpotPositionTask(Activity context, DrariVanResponseListener listener) {        
        this.context = context;
        this.listener = listener;
    }
	
	@Override
	protected Boolean doInBackground(SpotLocation... params) {
		if(params == null || params.length == 0)
        	throw new ArrayIndexOutOfBoundsException("params expecting at least one parameter");
		
		try {
        
	        // Carries the id of the spot to look up and the new coordinates. Only these three
	        // values are read from it.
	        SpotLocation updatedLocation = params[0];
	        DrariVanService service = DrariVanService.getInstance();
	        
	        // get saved spot
	        GetSpotResponse spotResponse = service.getSpot(updatedLocation.getId());
	        
	        // If the fetch reports "error", the save is skipped and the listener gets that error,
	        // converted to a plain DrariVanResponse.
	        if(spotResponse.getStatus().equals("error")) {
	        	// For example, if the fetch for id 7 answers with status "error", the task ends
	        	// here with false and saveSpot is never called.
	        	response = new DrariVanResponse(spotResponse);
	        	return false;
	        }
	        
	        // update data and save
	        Spot spot = spotResponse.getData();
	        // Only latitude and longitude change. For id 7 moved to 48.1, 11.5, the saved spot has
	        // those coordinates, and every other field keeps the value the fetch returned.
	        spot.setLatitude(updatedLocation.getLatitude());
	        spot.setLongitude(updatedLocation.getLongitude());
	        response = service.saveSpot(spot);
	        
	        // Unlike the other tasks, this one checks the status of the save reply, so false here
	        // means the service answered "error"; the listener still receives that reply. A null
	        // status would throw at this point and end in the generic catch, carrying the
	        // exception's message.
	        if(response.getStatus().equals("error"))
	        	return false;
	        
	        return true;
        } catch (UnknownHostException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to update spot location", ex);
        	response = new DrariVanResponse("error",  context.getString(R.string.unable_to_connect));
        } catch (ConnectTimeoutException ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to update spot location", ex);
        	response = new DrariVanResponse("error", context.getString(R.string.connection_timeout));
        } catch (Exception ex) {
        	Log.e("DrariVan", ex.getClass().getName() + ": Failed to update spot location", ex);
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
