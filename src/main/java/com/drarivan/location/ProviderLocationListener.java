/*
 * Forwards each location fix from one provider to its SingleLocationRequest, which keeps the best
 * fix; status, enable and disable events are only logged.
 */
package com.drarivan.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Basic Location Listener
 * 
 */
public class ProviderLocationListener implements LocationListener {

	protected SingleLocationRequest requestor;
	protected String provider;

	public ProviderLocationListener(SingleLocationRequest requestor, String provider) {
		this.requestor = requestor;
		this.provider = provider;

	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("DrariVan", location == null ? "Location: null" : "Location: " + location.toString());
		// Null fixes are forwarded too, since locationUpdate returns early on null; a fix accurate
		// enough may make locationUpdate end the whole request through unregister.
		requestor.locationUpdate(location);

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		Log.d("DrariVan", "Location Provider " + provider + " changed it's status to " + status + ".");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("DrariVan", "Location Provider " + provider + " was enabled.");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("DrariVan", "Location Provider " + provider + " was disabled");

	}

}
