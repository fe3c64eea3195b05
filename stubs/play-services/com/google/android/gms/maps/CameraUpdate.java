/*
 * Stand-in for Google Play services, which no registry here serves: a plain replacement written
 * from what com.drarivan.MapActivity calls, not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
