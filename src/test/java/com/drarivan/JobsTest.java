package com.drarivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One test a job, each run from the launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppHarness {

	@Test
	public void start() throws Exception {
		startMap();

		for (Marker m : map.redditorMarkers)
			System.out.println("redditor marker: " + m);
		for (Marker m : map.spotMarkers)
			System.out.println("spot marker: " + m);

		assertEquals(3, map.redditorMarkers.size());
		assertEquals("alice", map.redditorMarkers.get(0).getTitle());
		assertEquals(3, map.spotMarkers.size());
		assertEquals("Bakery bins at (45.5202, -122.6742) icon bread.png", map.spotMarkers.get(0).toString());
		assertFalse(map.spotMarkers.get(0).isDraggable());
	}
}
