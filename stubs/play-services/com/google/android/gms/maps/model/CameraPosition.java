/*
 * Stand-in for Google Play services, which no registry here serves: a plain replacement written
 * from what com.drarivan.MapActivity calls, not the real library.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
