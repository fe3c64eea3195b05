/*
 * Stand-in for Google Play services, which no registry here serves: a plain replacement written
 * from what com.drarivan.MapActivity calls, not the real library.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	public static final float HUE_GREEN = 120.0f;

	public static BitmapDescriptor fromAsset(String assetName) {
		return new BitmapDescriptor(assetName);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor("hue " + hue);
	}
}
