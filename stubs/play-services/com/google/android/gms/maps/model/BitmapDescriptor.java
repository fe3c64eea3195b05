/*
 * Stand-in for Google Play services, which no registry here serves: a plain replacement written
 * from what com.drarivan.MapActivity calls, not the real library.
 */
package com.google.android.gms.maps.model;

/**
 * Keeps what the icon was made from: an asset name or a hue.
 */
public class BitmapDescriptor {
	protected final String source;

	BitmapDescriptor(String source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return source;
	}
}
