/*
 * Checks, one at a time, the smaller rules the jobs rely on: relative time and count wording, spot
 * form validation, the location provider fallback, and how the map handles a session the server no
 * longer accepts. Most tests build an activity directly with Robolectric; the stale-session test
 * goes through the launcher after planting a session in the preferences.
 */
package com.drarivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.drarivan.location.SingleLocationRequest;
import com.drarivan.service.Spot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHarness {

	@Test
	public void relativeTimesAndCounts() {
		Context context = Robolectric.buildActivity(Activity.class).get();
		// Each age falls well inside one bucket: 90 s gives 1 minute, 3700 s just over an hour, 30
		// hours one day, 45 days one month, and 800 days lies past the year range, so it reads
		// forever ago.
		long[] secondsAgo = { 30, 90, 150, 3700, 3 * 3600, 30 * 3600, 3 * 86400, 45 * 86400, 100 * 86400,
				400 * 86400, 800 * 86400 };
		String[] expected = { "just now", "1 minute ago", "2 minutes ago", "1 hour ago", "3 hours ago", "1 day ago",
				"3 days ago", "1 month ago", "3 months ago", "1 year ago", "forever ago" };
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (int i = 0; i < secondsAgo.length; i++) {
			// Each time is written in local time in the pattern getTime is fed, so each age is
			// measured against the current clock.
			String time = format.format(new Date(System.currentTimeMillis() - secondsAgo[i] * 1000));
			assertEquals(expected[i], StringUtil.getTime(context, time));
		}
		// Unparseable text returns a message instead of throwing.
		assertEquals("unable to parse date", StringUtil.getTime(context, "yesterday"));

		// A zero count gives the bare plural word with no number.
		assertEquals("comments", StringUtil.getCount(context, 0, R.string.comment, R.string.comments));
		assertEquals("1 comment", StringUtil.getCount(context, 1, R.string.comment, R.string.comments));
		assertEquals("5 comments", StringUtil.getCount(context, 5, R.string.comment, R.string.comments));
	}

	@Test
	public void spotValidationThenSessionExpired() throws Exception {
		Spot spot = new Spot();
		spot.setType(3);
		spot.setIcon(8);
		spot.setPrivacy(1);
		EditSpotActivity edit = Robolectric
				.buildActivity(EditSpotActivity.class, new Intent().putExtra("spot", spot)).setup().get();
		// Icon 8 lands at spinner position 7, because icons are numbered from 1 and positions from
		// 0.
		assertEquals(7, edit.spnIcon.getSelectedItemPosition());

		// Each save breaks a single rule: an empty name; an empty, lone minus or above-90
		// latitude; a lone dot or below -180 longitude.
		save(edit, "", "10", "10", R.string.validation_name);
		save(edit, "Lot", "", "10", R.string.validation_latitude);
		save(edit, "Lot", "90.5", "10", R.string.validation_latitude);
		save(edit, "Lot", "-", "10", R.string.validation_latitude);
		save(edit, "Lot", "10", ".", R.string.validation_longitude);
		save(edit, "Lot", "90", "-180.1", R.string.validation_longitude);

		// Inclusive bounds pass and the save is sent; with no session the server's
		// "session_expired" reaches the alert.
		save(edit, "Lot", "90", "-180", R.string.session_expired);
	}

	/**
	 * Fills in all three fields, saves, and requires both the given alert and the editor still
	 * being open, so a refused save never finishes the activity.
	 */
	private static void save(EditSpotActivity edit, String name, String latitude, String longitude, int alert)
			throws Exception {
		type(edit, R.id.etName, name);
		type(edit, R.id.etLatitude, latitude);
		type(edit, R.id.etLongitude, longitude);
		shadowOf(edit).clickMenuItem(R.id.action_save);
		settle();
		assertEquals(edit.getString(alert), latestAlert());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void locationFallsBackFromNetworkToAllProviders() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is enabled, and the request asks that provider first.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		final Location[] found = new Location[1];
		new SingleLocationRequest(activity, location -> found[0] = location);

		// A GPS fix is not heard while only the network provider is asked.
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setAccuracy(10);
		shadowOf(manager).simulateLocation(gps);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(found[0]);

		// Sleeping past NETWORK_TIMEOUT in real time and then idling the looper runs the timeout,
		// after which every provider is asked and the same GPS fix gets through.
		Thread.sleep(SingleLocationRequest.NETWORK_TIMEOUT + 500);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(manager).simulateLocation(gps);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10f, found[0].getAccuracy(), 0);
	}

	@Test
	public void staleSessionOnTheMap() throws Exception {
		// Plants a session the server does not recognise, for redditor 1, before the map starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("DrariVan", Context.MODE_PRIVATE).edit()
				.putString("session", "stale").putLong("redditor", 1).commit();
		startMap();
		assertEquals(map.getString(R.string.session_expired), latestAlert());
		// Even with the session refused, the map still loads all three spots, and the first, which
		// is redditor 1's own, is not draggable.
		assertEquals(3, map.spotMarkers.size());
		assertFalse(map.spotMarkers.get(0).isDraggable());
	}
}
