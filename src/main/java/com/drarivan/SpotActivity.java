/*
 * Shows one Spot passed in the "spot" extra and lets the viewer open its comments and visits, and
 * edit or delete it. rebindSpot writes every field to the views and runs both at creation and
 * whenever a fresh copy arrives. Refreshes are driven by the shared "update_spot" preference flag:
 * onResume reloads the spot through GetSpotTask when the flag is set and clears it at once.
 * Replies to both the load and the delete come back through handleDrariVanResponse. It either
 * rebinds the views or, after a delete, raises "update_spots" and closes the screen.
 */
package com.drarivan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.GetSpotResponse;
import com.drarivan.service.Spot;
import com.drarivan.task.DeleteSpotTask;
import com.drarivan.task.DrariVanResponseListener;
import com.drarivan.task.GetSpotTask;

public class SpotActivity extends BaseActivity implements View.OnClickListener, DrariVanResponseListener {

	/**
	 * Replaced wholesale when a reload succeeds; child screens receive whichever copy was bound
	 * last.
	 */
	protected Spot spot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot);

		spot = (Spot) getIntent().getSerializableExtra("spot");

		rebindSpot();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared right after the request starts, so one set flag triggers a single
		// reload even if the screen resumes again before the reply arrives.
		if (preferences.getBoolean("update_spot", false)) {
			setProgressDialog(null, null, true);
			new GetSpotTask(this, this).execute(spot.getId());

			SharedPreferences.Editor ed = preferences.edit();
			ed.putBoolean("update_spot", false);
			ed.commit();
		}
	}

	/**
	 * Sets text and click listeners from the current spot, so it can run any number of times and
	 * simply overwrites the previous values.
	 */
	protected void rebindSpot() {
		setTitle(spot.getName());

		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(spot.getName());

		TextView tvCreated = (TextView) findViewById(R.id.tvCreated);
		tvCreated.setText(StringUtil.getTime(this, spot.getCreated()));

		TextView tvCreatedBy = (TextView) findViewById(R.id.tvCreatedBy);
		tvCreatedBy.setText(spot.getUsername());

		String[] types = getResources().getStringArray(R.array.types);

		TextView tvType = (TextView) findViewById(R.id.tvType);
		// Type numbers map to the types array starting at 1: type 1 shows the first entry, type 2
		// the second, and any type at or past the array length shows the third entry.
		if (spot.getType() >= types.length) {
			tvType.setText(types[2]);
		} else {
			tvType.setText(types[spot.getType() - 1]);
		}

		TextView tvSpotNote = (TextView) findViewById(R.id.tvSpotNote);
		tvSpotNote.setText(spot.getNote());

		Button btnSpotComments = (Button) findViewById(R.id.btnSpotComments);
		// A count of 0 shows just the plural word, 1 shows "1" plus the singular, and larger
		// counts show the number plus the plural.
		btnSpotComments.setText(StringUtil.getCount(this, spot.getComments(), R.string.comment, R.string.comments));
		btnSpotComments.setOnClickListener(this);

		Button btnSpotVisits = (Button) findViewById(R.id.btnSpotVisits);
		btnSpotVisits.setText(StringUtil.getCount(this, spot.getVisits(), R.string.visit, R.string.visits));
		btnSpotVisits.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSpotComments:
			Intent i = new Intent(this, SpotCommentsActivity.class);
			i.putExtra("spot", spot);
			startActivity(i);
			break;

		case R.id.btnSpotVisits:
			i = new Intent(this, SpotVisitsActivity.class);
			i.putExtra("spot", spot);
			startActivity(i);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.spot, menu);

		// Menu items keep the visibility set in the menu resource unless the inherited redditor
		// value equals the spot's redditor; in that case every item is made visible.
		if (redditor == spot.getRedditor()) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				item.setVisible(true);
			}

			return true;
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		case R.id.action_edit:
			Intent i = new Intent(this, EditSpotActivity.class);
			i.putExtra("spot", spot);
			startActivity(i);
			break;

		case R.id.action_delete:
			// Deletion only starts once the user confirms, and the request goes out with the
			// progress dialog shown.
			confirmDialog(R.string.confirm_delete_spot, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setProgressDialog(null, null, true);
					new DeleteSpotTask(SpotActivity.this, SpotActivity.this).execute(spot.getId());
				}
			});
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	@Override
	public void handleDrariVanResponse(DrariVanResponse response) {
		super.handleDrariVanResponse(response);

		// Replies with any other status are handled only by the parent class.
		if (response.getStatus().equals("ok")) {
			if (response instanceof GetSpotResponse) {
				spot = ((GetSpotResponse) response).getData();
				rebindSpot();
			} else {
				// The only other request this screen sends is the delete, so a successful reply of
				// another type means the spot is gone: raise "update_spots" and close.
				SharedPreferences.Editor ed = preferences.edit();
				ed.putBoolean("update_spots", true);
				ed.commit();
				finish();
			}
		}
	}
}
