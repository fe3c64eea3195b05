/*
 * Drives the app end to end from the launcher, one test per user job: seeing markers, locating,
 * logging in, viewing redditors and spots, creating, editing, deleting and moving spots, and
 * working with comments and visits. Each test opens the map through startMap and, when it needs a
 * session, logs in through the menu. It then acts through views, menu clicks and the map's
 * listener methods, calling settle after each action so AsyncTask results reach the main looper
 * before anything is asserted. Expected values come from the server's seed data, which is restored
 * before every test, so no test depends on another's changes.
 */
package com.drarivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.service.DrariVanService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * One test a job, each run from the launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppHarness {

	@Test
	public void start() throws Exception {
		startMap();

		// The printed markers only help diagnose a failure; no assertion depends on them.
		for (Marker m : map.redditorMarkers)
			System.out.println("redditor marker: " + m);
		for (Marker m : map.spotMarkers)
			System.out.println("spot marker: " + m);

		assertEquals(3, map.redditorMarkers.size());
		assertEquals("alice", map.redditorMarkers.get(0).getTitle());
		assertEquals(3, map.spotMarkers.size());
		// The whole toString of the first spot marker is compared; createSpot expects the same
		// form with a trailing draggable, and its absence here agrees with the check below.
		assertEquals("Bakery bins at (45.5202, -122.6742) icon bread.png", map.spotMarkers.get(0).toString());
		assertFalse(map.spotMarkers.get(0).isDraggable());
	}

	@Test
	public void locate() throws Exception {
		startMap();
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Before any location fix arrives, the camera sits at zoom 3.
		assertEquals(3f, googleMap.getCameraPosition().zoom, 0);

		// A fix less accurate than 150 m is not taken; a better one ends the request.
		fix(300, 10, 20);
		assertEquals(3f, googleMap.getCameraPosition().zoom, 0);
		// An 80 m fix is inside the 150 m bound, so the camera moves onto it at zoom 14.
		fix(80, 45.5, -122.6);
		CameraPosition camera = googleMap.getCameraPosition();
		assertEquals(14f, camera.zoom, 0);
		assertEquals(45.5, camera.target.latitude, 0);

		// The locate item starts a fresh request; its 20 m fix moves the target while the zoom
		// stays at 14.
		shadowOf(map).clickMenuItem(R.id.action_locate);
		fix(20, 39.7, -104.9);
		assertEquals(39.7, googleMap.getCameraPosition().target.latitude, 0);
		assertEquals(14f, googleMap.getCameraPosition().zoom, 0);
	}

	@Test
	public void logIn() throws Exception {
		startMap();
		// The empty password is caught by LoginActivity's own check, so its validation string is
		// what the alert shows.
		login("alice", "");
		assertEquals(map.getString(R.string.validation_login), latestAlert());
		// With a wrong password, the alert carries the server's message and no session is stored.
		login("alice", "wrong");
		assertEquals("Wrong username or password.", latestAlert());
		assertNull(map.preferences.getString("session", null));

		login("alice", "alice-pass");
		// The map's preferences now hold what LoginActivity wrote; in the seed data alice has
		// redditor id 1.
		assertEquals("alice", map.preferences.getString("username", null));
		assertEquals(1, map.preferences.getLong("redditor", -1));
		// Alice's own spots, 1 and 3, can now be dragged.
		assertTrue(map.spotMarkers.get(0).isDraggable());
		// The second spot marker belongs to another redditor and stays fixed.
		assertFalse(map.spotMarkers.get(1).isDraggable());
		assertTrue(map.spotMarkers.get(2).isDraggable());
	}

	@Test
	public void viewRedditor() throws Exception {
		startMap();
		// Calling onInfoWindowClick directly takes the place of a tap; settle lets any loading it
		// starts finish before the started activity is read.
		map.onInfoWindowClick(map.redditorMarkers.get(0));
		settle();
		RedditorActivity alice = follow(map, RedditorActivity.class).get();
		// When the profile has a name, the heading shows the name followed by the username in
		// parentheses.
		assertEquals("Alice Diver (alice)", text(alice, R.id.tvUsername));
		assertEquals("Portland, OR", text(alice, R.id.tvLocation));
		// The groupable and mentor labels are shown or hidden according to the profile's flags:
		// alice is groupable but not a mentor.
		assertEquals(View.VISIBLE, alice.findViewById(R.id.tvIsGroupable).getVisibility());
		assertEquals(View.GONE, alice.findViewById(R.id.tvIsMentor).getVisibility());

		// Without a name or a location text, the username and the coordinates stand in.
		map.onInfoWindowClick(map.redditorMarkers.get(1));
		settle();
		RedditorActivity bob = follow(map, RedditorActivity.class).get();
		assertEquals("bob", text(bob, R.id.tvUsername));
		// The coordinate text is bracketed and comma-separated.
		assertEquals("[39.7392, -104.9903]", text(bob, R.id.tvLocation));
		assertEquals(View.VISIBLE, bob.findViewById(R.id.tvIsMentor).getVisibility());
	}

	@Test
	public void viewSpot() throws Exception {
		startMap();
		SpotActivity spot = openSpot(0).get();
		assertEquals("Bakery bins", text(spot, R.id.tvName));
		assertEquals("alice", text(spot, R.id.tvCreatedBy));
		assertEquals("Dumpster", text(spot, R.id.tvType));
		assertEquals("Bread after 9 pm.", text(spot, R.id.tvSpotNote));
		// The creation time is relative to the run's clock, so only its ending is checked.
		assertTrue(text(spot, R.id.tvCreated).endsWith("ago"));
		// A count of one takes the singular string; RulesTest covers the zero and plural forms.
		assertEquals("1 comment", text(spot, R.id.btnSpotComments));
		assertEquals("1 visit", text(spot, R.id.btnSpotVisits));
	}

	@Test
	public void createSpot() throws Exception {
		startMap();
		login("bob", "bob-pass");
		// A long press asks for confirmation first; once it is confirmed, the editor opens with
		// the pressed point filled in.
		map.onMapLongClick(new LatLng(40.0, -105.0));
		confirm();
		EditSpotActivity edit = follow(map, EditSpotActivity.class).get();
		// The latitude shows as Double's string form, so 40.0 rather than 40.
		assertEquals("40.0", text(edit, R.id.etLatitude));
		type(edit, R.id.etName, "Hardware store");
		shadowOf(edit).clickMenuItem(R.id.action_save);
		settle();
		// A successful save finishes the editor; the map shows the new spot only after it resumes
		// and reloads.
		assertTrue(edit.isFinishing());

		resume(mapController);
		assertEquals(4, map.spotMarkers.size());
		// The new spot comes last in the list and is draggable because bob, who is logged in,
		// created it.
		assertEquals("Hardware store at (40.0, -105.0) icon dumpster.png draggable", map.spotMarkers.get(3).toString());
	}

	@Test
	public void editSpot() throws Exception {
		startMap();
		login("alice", "alice-pass");
		ActivityController<SpotActivity> spot = openSpot(0);
		// Only onCreateOptionsMenu runs on the separate menu, so the edit item's visibility for
		// the owner must already be decided there.
		assertTrue(menu(spot.get(), R.menu.spot).findItem(R.id.action_edit).isVisible());
		shadowOf(spot.get()).clickMenuItem(R.id.action_edit);
		EditSpotActivity edit = follow(spot.get(), EditSpotActivity.class).get();
		type(edit, R.id.etName, "Bagel bins");
		shadowOf(edit).clickMenuItem(R.id.action_save);
		settle();

		// Resuming the spot screen reloads it; the unchanged comment count shows that the save did
		// not reset the count.
		resume(spot);
		assertEquals("Bagel bins", text(spot.get(), R.id.tvName));
		assertEquals("1 comment", text(spot.get(), R.id.btnSpotComments));
		resume(mapController);
		assertEquals("Bagel bins", map.spotMarkers.get(0).getTitle());
	}

	@Test
	public void deleteSpot() throws Exception {
		startMap();
		login("alice", "alice-pass");
		SpotActivity spot = openSpot(2).get();
		shadowOf(spot).clickMenuItem(R.id.action_delete);
		confirm();
		assertTrue(spot.isFinishing());
		// Reads the server's store directly: the third marker's spot, id 3, is gone.
		assertNull(DrariVanService.getInstance().getSpot(3));

		// The 404 left the connection free for the map's reload.
		resume(mapController);
		assertEquals(2, map.spotMarkers.size());
	}

	@Test
	public void moveSpot() throws Exception {
		startMap();
		login("alice", "alice-pass");
		Marker marker = map.spotMarkers.get(0);
		marker.setPosition(new LatLng(45.6, -122.7));
		// Dragging is simulated by moving the marker and then calling the drag-end listener; the
		// name check below shows the move did not blank the other fields.
		map.onMarkerDragEnd(marker);
		settle();
		assertEquals(45.6, DrariVanService.getInstance().getSpot(1).getData().getLatitude(), 0);
		assertEquals("Bakery bins", DrariVanService.getInstance().getSpot(1).getData().getName());

		// Another redditor's spot is refused, and the map shows the server's word.
		marker = map.spotMarkers.get(1);
		marker.setPosition(new LatLng(39.0, -104.0));
		map.onMarkerDragEnd(marker);
		settle();
		assertEquals("You can only change your own spots.", latestAlert());
		// The refused move leaves spot 2's stored latitude as it was.
		assertEquals(39.742, DrariVanService.getInstance().getSpot(2).getData().getLatitude(), 0);
	}

	@Test
	public void comments() throws Exception {
		startMap();
		login("alice", "alice-pass");
		SpotActivity spot = openSpot(0).get();
		spot.findViewById(R.id.btnSpotComments).performClick();
		ActivityController<SpotCommentsActivity> list = follow(spot, SpotCommentsActivity.class);
		ListView lv = (ListView) list.get().findViewById(R.id.lvSpotComments);
		assertEquals(1, lv.getCount());
		// The add item is visible here because a user is logged in.
		assertTrue(menu(list.get(), R.menu.spot_comments).findItem(R.id.action_add).isVisible());

		// Add: empty text is refused, then the comment is saved.
		shadowOf(list.get()).clickMenuItem(R.id.action_add);
		CommentActivity add = follow(list.get(), CommentActivity.class).get();
		// Saving with no text shows the validation alert and keeps the screen open.
		shadowOf(add).clickMenuItem(R.id.action_save);
		assertEquals(add.getString(R.string.validation_comment), latestAlert());
		assertFalse(add.isFinishing());
		type(add, R.id.etComment, "Got two loaves.");
		shadowOf(add).clickMenuItem(R.id.action_save);
		settle();
		assertTrue(add.isFinishing());
		resume(list);
		// On resume the list reloads and shows the new comment after bob's.
		assertEquals(2, lv.getCount());

		// Bob's comment does not open; Alice's own opens for editing.
		lv.performItemClick(null, 0, 0);
		assertNull(shadowOf(list.get()).getNextStartedActivity());
		lv.performItemClick(null, 1, 0);
		CommentActivity edit = follow(list.get(), CommentActivity.class).get();
		assertEquals("Got two loaves.", text(edit, R.id.etComment));
		type(edit, R.id.etComment, "Got three loaves.");
		shadowOf(edit).clickMenuItem(R.id.action_save);
		settle();
		resume(list);
		// The activity's comments field holds the reloaded data in the same order as the rows.
		assertEquals("Got three loaves.", list.get().comments.get(1).getComment());

		// Delete own with a long press.
		list.get().onItemLongClick(lv, null, 1, 0);
		confirm();
		assertEquals(1, lv.getCount());
		assertEquals("bob", list.get().comments.get(0).getUsername());
	}

	@Test
	public void visits() throws Exception {
		startMap();
		login("alice", "alice-pass");
		ActivityController<SpotActivity> spot = openSpot(0);
		spot.get().findViewById(R.id.btnSpotVisits).performClick();
		SpotVisitsActivity list = follow(spot.get(), SpotVisitsActivity.class).get();
		ListView lv = (ListView) list.findViewById(R.id.lvSpotVisits);
		assertEquals(1, lv.getCount());

		// Adding a visit needs no form: the add item saves it at once, and it appears as the
		// second row.
		shadowOf(list).clickMenuItem(R.id.action_add);
		settle();
		assertEquals(2, lv.getCount());
		assertTrue(((String) lv.getItemAtPosition(1)).startsWith("alice just now"));
		resume(spot);
		// The spot screen picks up the new total on resume, now in the plural form.
		assertEquals("2 visits", text(spot.get(), R.id.btnSpotVisits));

		// Carol's visit is not Alice's to delete; her own is.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A long press on another user's visit still returns true but opens no dialog, so the
		// latest alert is still the earlier object.
		assertTrue(list.onItemLongClick(lv, null, 0, 0));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		list.onItemLongClick(lv, null, 1, 0);
		confirm();
		assertEquals(1, lv.getCount());
		assertEquals("carol", list.visits.get(0).getUsername());
	}

	/**
	 * Feeds one GPS location with the given accuracy through the shadow LocationManager, then
	 * settles so the map's handling runs.
	 */
	private void fix(float accuracy, double latitude, double longitude) throws Exception {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setAccuracy(accuracy);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		settle();
	}

	/**
	 * Returns the controller rather than the activity, so callers can resume the spot screen
	 * later.
	 */
	private ActivityController<SpotActivity> openSpot(int index) throws Exception {
		map.onInfoWindowClick(map.spotMarkers.get(index));
		settle();
		return follow(map, SpotActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Menu menu(Activity activity, int menuId) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}
}
