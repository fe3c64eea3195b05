/*
 * Form for creating or editing a spot that arrives in the intent extras. onCreate copies the
 * spot's fields into the widgets. Saving validates the name and coordinates, writes the widgets
 * back into the same Spot and sends it with SaveSpotTask. An "ok" response sets the update_spot
 * and update_spots preference flags, which MapActivity's onResume reads to reload its spots, and
 * then closes the screen.
 */
package com.drarivan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;

import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.Spot;
import com.drarivan.task.SaveSpotTask;

public class EditSpotActivity extends BaseActivity {

	protected Spot spot;
	protected EditText etName;
	protected Spinner spnType;
	protected Spinner spnIcon;
	protected EditText etLatitude;
	protected EditText etLongitude;
	protected EditText etNote;
	protected Spinner spnPrivacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_spot);

		Intent intent = getIntent();
		spot = (Spot) intent.getSerializableExtra("spot");

		etName = (EditText) findViewById(R.id.etName);
		spnType = (Spinner) findViewById(R.id.spnSpotType);
		spnIcon = (Spinner) findViewById(R.id.spnSpotIcon);
		etLatitude = (EditText) findViewById(R.id.etLatitude);
		etLongitude = (EditText) findViewById(R.id.etLongitude);
		etNote = (EditText) findViewById(R.id.etSpotNote);
		spnPrivacy = (Spinner) findViewById(R.id.spnPrivacy);

		etName.setText(spot.getName());
		// Stored type, icon and privacy values start at 1 while spinner positions start at 0, so a
		// type of 3 selects position 2; saving adds the 1 back.
		spnType.setSelection(spot.getType() - 1);
		spnIcon.setSelection(spot.getIcon() - 1);
		etLatitude.setText(String.valueOf(spot.getLatitude()));
		etLongitude.setText(String.valueOf(spot.getLongitude()));
		etNote.setText(spot.getNote());
		spnPrivacy.setSelection(spot.getPrivacy() - 1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_spot, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// An id of 0 or -1 marks a spot not yet saved, so Up just closes without saving; any
			// other id falls through into the save case below.
			if (spot.getId() == 0 || spot.getId() == -1) {
				finish();
				handled = true;
				break;
			}

			// An existing spot is saved when navigating up.
		case R.id.action_save:
			// Validation
			handled = true;

			// Checks run in order and stop at the first failure, which shows one alert and leaves
			// handled false.
			if (etName.getText().length() == 0) {
				alertDialog(R.string.validation_name);
				handled = false;
			} else if (etLatitude.getText().length() == 0) {
				alertDialog(R.string.validation_latitude);
				handled = false;
			} else if (etLongitude.getText().length() == 0) {
				alertDialog(R.string.validation_longitude);
				handled = false;
			} else {
				double latitude = Double.NaN;
				double longitude = Double.NaN;
				try {
					latitude = Double.parseDouble(etLatitude.getText()
							.toString());
					longitude = Double.parseDouble(etLongitude.getText()
							.toString());
				} catch (NumberFormatException e) {
					// A lone sign or point does not parse; it stays NaN and fails its check below.
				}

				// Latitude must lie in -90..90 and longitude in -180..180; for example "91" parses
				// to 91.0 and fails the first check. If latitude fails to parse, longitude is
				// never parsed, but the latitude check reports first.
				if (Double.isNaN(latitude) || latitude < -90 || latitude > 90) {
					alertDialog(R.string.validation_latitude);
					handled = false;
				} else if (Double.isNaN(longitude) || longitude < -180 || longitude > 180) {
					alertDialog(R.string.validation_longitude);
					handled = false;
				} else {
					// Save
					spot.setName(etName.getText().toString());
					spot.setType(this.spnType.getSelectedItemPosition() + 1);
					spot.setIcon(this.spnIcon.getSelectedItemPosition() + 1);
					spot.setLatitude(latitude);
					spot.setLongitude(longitude);
					spot.setNote(this.etNote.getText().toString());
					spot.setPrivacy(this.spnPrivacy.getSelectedItemPosition() + 1);

					if (spot.getImageUrl() == null) {
						spot.setImageUrl("");
					}

					// The progress dialog stays up until handleDrariVanResponse in the base class
					// hides it.
					this.setProgressDialog(null, null, true);
					new SaveSpotTask(this, this).execute(spot);
				}
			}

			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void handleDrariVanResponse(DrariVanResponse response) {
		super.handleDrariVanResponse(response);

		if (response.getStatus().equals("ok")) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("update_spot", true);
			edit.putBoolean("update_spots", true);
			edit.commit();

			this.finish();
		}
	}
}
