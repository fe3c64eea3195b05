/*
 * Callback that receives the chosen fix, or null when none arrived.
 */
package com.drarivan.location;

import android.location.Location;

public interface SingleLocationRequestListener {

	void locationUpdated(Location location);
}
