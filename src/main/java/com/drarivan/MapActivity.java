/*
 * Main map screen that shows other redditors and spots as markers and leads to the detail and
 * editing screens. Loading is a chain through handleDrariVanResponse: the result of
 * GetRedditorsTask places redditor markers and starts GetSpotsTask. Its result places spot markers
 * and, when a session is stored, starts GetMySpotsTask, whose result makes the user's own spot
 * markers draggable. The spots and spotMarkers lists are parallel, with the marker at index i
 * drawn for the spot at index i, and every marker lookup relies on that. Long clicks create spots,
 * drags move the user's own spots and info-window clicks open detail screens.
 */
package com.drarivan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.drarivan.location.SingleLocationRequest;
import com.drarivan.location.SingleLocationRequestListener;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.DrariVanService;
import com.drarivan.service.GetMySpotLocationResponse;
import com.drarivan.service.GetRedditorLocationResponse;
import com.drarivan.service.GetRedditorResponse;
import com.drarivan.service.GetSpotLocationResponse;
import com.drarivan.service.GetSpotResponse;
import com.drarivan.service.RedditorLocation;
import com.drarivan.service.Spot;
import com.drarivan.service.SpotLocation;
import com.drarivan.task.DrariVanResponseListener;
import com.drarivan.task.GetMySpotsTask;
import com.drarivan.task.GetRedditorTask;
import com.drarivan.task.GetRedditorsTask;
import com.drarivan.task.GetSpotTask;
import com.drarivan.task.GetSpotsTask;
import com.drarivan.task.UpdateSpotPositionTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends ActionBarActivity implements
		OnInfoWindowClickListener, OnMapLongClickListener,
		OnMarkerDragListener, DrariVanResponseListener,
		SingleLocationRequestListener {

	public static final String TAG = "DrariVan";

	private GoogleMap mMap;
	protected List<RedditorLocation> redditors;
	/**
	 * Spot data in the same order as spotMarkers; null until the first spot list arrives.
	 */
	protected List<SpotLocation> spots;
	protected ArrayList<Marker> redditorMarkers;
	protected ArrayList<Marker> spotMarkers;
	protected ProgressDialog progressDialog;
	/**
	 * Stored session value, or null when not logged in. Null disables creating spots by long click
	 * and skips loading the user's own spots.
	 */
	protected String currentSessionCookie;
	protected LatLng originalDragPosition;

	protected SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// preferences must be assigned before initializeDrariVanService, which reads the session
		// from it.
		preferences = this.getSharedPreferences("DrariVan", MODE_PRIVATE);
		currentSessionCookie = preferences.getString("session", null);

		redditorMarkers = new ArrayList<Marker>();
		spotMarkers = new ArrayList<Marker>();

		initializeDrariVanService();

		// The layout must be set before setUpMapIfNeeded looks up the map fragment by id.
		setContentView(R.layout.activity_map);

		verifyPlayServices();

		setUpMapIfNeeded();

		// Asks for one location fix; locationUpdated then centres the camera on it.
		new SingleLocationRequest(this, this);

		// Starts the load chain that ends with the spots and, if logged in, the user's own spots;
		// see handleDrariVanResponse.
		new GetRedditorsTask(this, this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume, so a session written to preferences while another screen was in
		// front takes effect here.
		currentSessionCookie = preferences.getString("session", null);

		// Retries obtaining the map if it was not ready during onCreate.
		setUpMapIfNeeded();
		initializeDrariVanService();

		// The flag is cleared right away, so one save triggers exactly one reload. The dialog is
		// dismissed in handleDrariVanResponse.
		if (preferences.getBoolean("update_spots", false)) {
			progressDialog = ProgressDialog.show(this, null, null);
			new GetSpotsTask(this, this).execute();

			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("update_spots", false);
			edit.commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * getMap can return null when the map is not ready. mMap then stays null and the next onResume
	 * tries again; setUpMap runs only once, on the first success.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// Starts the camera on a fixed point at zoom 3, a wide view, until a location fix moves it
		// in to zoom 14.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
				37.996165, -96.517809), 3);

		mMap.moveCamera(update);

		mMap.setOnInfoWindowClickListener(this);
		mMap.setOnMapLongClickListener(this);
		mMap.setOnMarkerDragListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.action_login:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			handled = true;
			break;
		case R.id.action_locate:
			// The locate action requests a new fix, which locationUpdated handles just like the
			// one requested in onCreate.
			new SingleLocationRequest(this, this);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	protected void verifyPlayServices() {
		// Only the four listed results count as needing an update; any other result, success
		// included, is just logged.
		int result = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(MapActivity.this);

		if (result == ConnectionResult.SERVICE_MISSING
				|| result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| result == ConnectionResult.SERVICE_INVALID
				|| result == ConnectionResult.SERVICE_DISABLED) {
			Log.d(TAG, "Service update required.");
			GooglePlayServicesUtil.getErrorDialog(result, MapActivity.this, 0);
		} else {
			Log.d(TAG, "Play Services Up To Date.");
		}
	}

	/**
	 * Old markers are removed from the map before the list is cleared; clearing alone would leave
	 * them drawn. Each marker's title is the username, which onInfoWindowClick later sends to
	 * GetRedditorTask. Redditor markers are never draggable.
	 */
	public void setRedditors(List<RedditorLocation> redditorLocations) {
		Log.d(TAG, "adding " + redditorLocations.size() + " redditor markers");
		this.redditors = redditorLocations;

		for (int i = 0; i < redditorMarkers.size(); i++) {
			Marker m = redditorMarkers.get(i);
			m.remove();
		}

		redditorMarkers.clear();

		for (int i = 0; i < redditorLocations.size(); i++) {
			RedditorLocation loc = redditorLocations.get(i);
			MarkerOptions options = new MarkerOptions();
			options.position(new LatLng(loc.getLatitude(), loc.getLongitude()));
			options.draggable(false);
			options.title(loc.getUsername());

			redditorMarkers.add(mMap.addMarker(options));
		}
	}

	/**
	 * Finds the spot with this id and returns the marker at the same index, relying on spots and
	 * spotMarkers being built together. Returns null when no listed spot has the id.
	 */
	protected Marker getSpotMarkerById(long id) {
		for (int i = 0; i < spots.size(); i++) {
			if (spots.get(i).getId() == id) {
				return spotMarkers.get(i);
			}
		}

		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.d(TAG, "Spots: " + String.valueOf(spotMarkers.size()));

		// A marker is resolved by membership: as a redditor through its title, or as a spot
		// through its index in spotMarkers.
		if (redditorMarkers.contains(marker)) {
			new GetRedditorTask(this, this).execute(marker.getTitle());
		}

		if (spotMarkers.contains(marker)) {
			int index = spotMarkers.indexOf(marker);
			// The same index into spots gives the SpotLocation behind the marker, whose id is sent
			// to GetSpotTask.
			SpotLocation loc = spots.get(index);
			new GetSpotTask(this, this).execute(loc.getId());
		}
	}

	/**
	 * Icon numbers 1 to 19 pick an asset image; for example 8 gives dumpster.png, the icon new
	 * spots get in onMapLongClick. Any other value, such as 0, gets the default green marker.
	 */
	public BitmapDescriptor getIcon(int icon) {

		BitmapDescriptor descriptor = null;

		switch (icon) {
		case 1:
			descriptor = BitmapDescriptorFactory
					.fromAsset("binoculars.png");

			break;
		case 2:
			descriptor = BitmapDescriptorFactory
					.fromAsset("bread.png");

			break;
		case 3:
			descriptor = BitmapDescriptorFactory
					.fromAsset("broccoli.png");

			break;
		case 4:
			descriptor = BitmapDescriptorFactory
					.fromAsset("broken-computer.png");

			break;
		case 5:
			descriptor = BitmapDescriptorFactory
					.fromAsset("computer.png");

			break;
		case 6:
			descriptor = BitmapDescriptorFactory
					.fromAsset("cupcake.png");

			break;
		case 7:
			descriptor = BitmapDescriptorFactory
					.fromAsset("document.png");

			break;
		case 8:
			descriptor = BitmapDescriptorFactory
					.fromAsset("dumpster.png");

			break;
		case 9:
			descriptor = BitmapDescriptorFactory
					.fromAsset("error.png");

			break;
		case 10:
			descriptor = BitmapDescriptorFactory
					.fromAsset("firewood.png");

			break;
		case 11:
			descriptor = BitmapDescriptorFactory
					.fromAsset("flower.png");

			break;
		case 12:
			descriptor = BitmapDescriptorFactory
					.fromAsset("food.png");

			break;
		case 13:
			descriptor = BitmapDescriptorFactory
					.fromAsset("meat.png");

			break;
		case 14:
			descriptor = BitmapDescriptorFactory
					.fromAsset("milk.png");

			break;
		case 15:
			descriptor = BitmapDescriptorFactory
					.fromAsset("phone.png");

			break;
		case 16:
			descriptor = BitmapDescriptorFactory
					.fromAsset("police.png");

			break;
		case 17:
			descriptor = BitmapDescriptorFactory
					.fromAsset("shopping-cart.png");

			break;
		case 18:
			descriptor = BitmapDescriptorFactory
					.fromAsset("table.png");

			break;
		case 19:
			descriptor = BitmapDescriptorFactory
					.fromAsset("warning.png");

			break;
		default:
			descriptor = BitmapDescriptorFactory
					.defaultMarker(BitmapDescriptorFactory.HUE_GREEN) ;

			break;
		}

		return descriptor;
	}

	protected void initializeDrariVanService() {
		// Initialize the Dumpster Map Service and restore existing session if
		// one exists.
		DrariVanService dm = DrariVanService.getInstance();

		String session = preferences.getString("session", null);
		Log.d(TAG, "SessionCookie: " + (session == null ? "null" : "set"));

		// The stored value, null included, is passed to the service and mirrored in
		// currentSessionCookie.
		dm.setSessionCookie(session);
		currentSessionCookie = session;
	}

	/**
	 * MapActivity extends ActionBarActivity rather than BaseActivity, so it keeps its own copies
	 * of the alert and confirm dialogs.
	 */
	protected void alertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	protected void confirmDialog(String message, OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The caller's listener runs only for OK; Cancel just dismisses the dialog.
		builder.setPositiveButton(R.string.ok, listener);
		builder.show();
	}

	@Override
	public void onMapLongClick(final LatLng latLng) {
		// If the user is logged in then let's allow them to create a spot.
		if (this.currentSessionCookie != null) {
			confirmDialog(getString(R.string.confirm_create_spot),
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Open the editor for a new Spot.
							Spot spot = new Spot();
							// A new spot starts as type 3, icon 8 and privacy 1. Its id is not set
							// here, and EditSpotActivity treats an id of 0 or -1 as unsaved.
							spot.setType(3);
							spot.setIcon(8);
							spot.setLatitude(latLng.latitude);
							spot.setLongitude(latLng.longitude);
							spot.setPrivacy(1);

							Intent intent = new Intent(MapActivity.this,
									EditSpotActivity.class);
							intent.putExtra("spot", spot);
							// The new spot reaches the service only if the user saves it in
							// EditSpotActivity. That save's "ok" response sets update_spots, which
							// makes onResume reload the markers.
							startActivity(intent);
						}
					});
		}
	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// Only spot markers are acted on; redditor markers are never draggable and would give -1
		// here. The final position and the id of the spot at the same index are sent through
		// updateSpotPosition.
		int i = spotMarkers.indexOf(marker);

		if (i != -1) {
			Marker m = spotMarkers.get(i);
			updateSpotPosition(spots.get(i).getId(), m.getPosition());
		}
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	/**
	 * Builds a SpotLocation holding only the id and coordinates and sends it with
	 * UpdateSpotPositionTask. The response comes back through handleDrariVanResponse, which alerts
	 * on error.
	 */
	protected void updateSpotPosition(final long spotId, LatLng position) {
		SpotLocation location = new SpotLocation();
		location.setId(spotId);
		location.setLatitude(position.latitude);
		location.setLongitude(position.longitude);

		new UpdateSpotPositionTask(this, this).execute(location);
	}

	@Override
	public void handleDrariVanResponse(DrariVanResponse response) {
		// Dismisses the dialog shown by onResume for a spot reload; resetting the field to null
		// keeps a later response from dismissing it again.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Filter first for response globals and then cast to our specific
		// response types and process those responses.
		if (response instanceof GetRedditorLocationResponse
				&& !response.getStatus().equals("ok")) {
			// A failed redditor-location load is dropped without an alert, and the GetSpotsTask
			// that normally follows it is not started.
			return;
		} else {
			// Error and expired-session statuses are checked before any response type, so such a
			// response shows its alert and its data is not processed.
			if (response.getStatus().equals("error")) {
				alertDialog(response.getMessage());
			} else if (response.getStatus().equals("session_expired")) {
				alertDialog(getString(R.string.session_expired));
			} else if (response instanceof GetMySpotLocationResponse) {
				GetMySpotLocationResponse res = (GetMySpotLocationResponse) response;
				List<SpotLocation> locations = res.getData();

				// Loop through the spot locations and update the "my spot"
				// markers to be draggable.
				for (int i = 0; i < locations.size(); i++) {
					SpotLocation mine = locations.get(i);
					// Own spots that are not in the current spot list have no marker and are
					// skipped.
					Marker m = getSpotMarkerById(mine.getId());

					if (m != null) {
						Log.d(TAG,
								"Updating marker " + mine.getId()
										+ " as draggable.");
						m.setDraggable(true);
					}
				}
			} else if (response instanceof GetRedditorLocationResponse) {
				GetRedditorLocationResponse res = (GetRedditorLocationResponse) response;
				this.setRedditors(res.getData());
				// Spots are loaded only after the redditor markers exist, continuing the chain
				// started in onCreate.
				new GetSpotsTask(this, this).execute();
			} else if (response instanceof GetRedditorResponse) {
				GetRedditorResponse res = (GetRedditorResponse) response;
				// Show the redditor details.
				Intent intent = new Intent(this, RedditorActivity.class);
				intent.putExtra("redditor", res.getData());
				startActivity(intent);
			} else if (response instanceof GetSpotLocationResponse) {
				GetSpotLocationResponse res = (GetSpotLocationResponse) response;
				List<SpotLocation> locations = res.getData();
				Log.d(TAG, "adding " + locations.size() + " spot markers");
				this.spots = locations;

				// Old spot markers are removed from the map before the list is cleared, so a
				// reload does not leave stale markers drawn.
				for (int i = 0; i < this.spotMarkers.size(); i++) {
					Marker m = this.spotMarkers.get(i);
					m.remove();
				}

				this.spotMarkers.clear();

				// Markers are added in the order of locations, which keeps index i of spotMarkers
				// matched to index i of spots. New markers are not draggable until the result of
				// GetMySpotsTask marks the user's own.
				for (int i = 0; i < locations.size(); i++) {
					SpotLocation loc = locations.get(i);
					MarkerOptions options = new MarkerOptions();
					options.position(new LatLng(loc.getLatitude(), loc
							.getLongitude()));
					options.icon(getIcon(loc.getIcon()));
					options.title(loc.getName());
					Marker m = mMap.addMarker(options);
					this.spotMarkers.add(m);
				}

				// If the user is logged in then request their locations as
				// well.
				if (currentSessionCookie != null) {
					new GetMySpotsTask(this, this).execute();
				}
			} else if (response instanceof GetSpotResponse) {
				GetSpotResponse res = (GetSpotResponse) response;
				// Show the spot details.
				Intent intent = new Intent(this, SpotActivity.class);
				intent.putExtra("spot", res.getData());
				startActivity(intent);
			}
		}
	}

	@Override
	public void locationUpdated(Location location) {
		// A null fix leaves the camera where it is; otherwise the camera jumps to the fix at zoom
		// 14.
		if (location != null) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
					new LatLng(location.getLatitude(), location.getLongitude()),
					14);

			mMap.moveCamera(update);
		}

	}
}
