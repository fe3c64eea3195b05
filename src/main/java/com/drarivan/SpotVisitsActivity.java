/*
 * Lists who visited the spot passed in the "spot" extra and lets the viewer record a visit or
 * delete their own. onResume fetches the list each time. Replies arrive in handleDrariVanResponse,
 * which either shows the list through setSpotVisits or, after a save or delete, sets the shared
 * "update_spot" flag and fetches again. That flag makes SpotActivity reload the spot when the user
 * returns to it.
 */
package com.drarivan;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.GetSpotVisitsResponse;
import com.drarivan.service.Spot;
import com.drarivan.service.SpotVisit;
import com.drarivan.task.DeleteSpotVisitTask;
import com.drarivan.task.GetSpotVisitsTask;
import com.drarivan.task.SaveSpotVisitTask;

import java.util.ArrayList;
import java.util.List;

public class SpotVisitsActivity extends BaseActivity implements android.widget.AdapterView.OnItemLongClickListener {

	protected ListView lvSpotVisits;

	/**
	 * Same order as the rows, so a long-press position indexes straight into it; null until the
	 * first load finishes.
	 */
	protected List<SpotVisit> visits;
	protected Spot spot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_visits);

		lvSpotVisits = (ListView) findViewById(R.id.lvSpotVisits);
		lvSpotVisits.setOnItemLongClickListener(this);

		spot = (Spot) getIntent().getSerializableExtra("spot");

		setTitle(getString(R.string.visits) + " - " + spot.getName());
	}

	@Override
	public void onResume() {
		super.onResume();

		setProgressDialog(null, null, true);
		new GetSpotVisitsTask(this, this).execute(spot.getId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.spot_visits, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		case R.id.action_add:
			setProgressDialog(null, null, true);
			// Only the spot id is sent and no other screen opens; the reply is handled in
			// handleDrariVanResponse.
			new SaveSpotVisitTask(this, this).execute(spot.getId());
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	public void setSpotVisits(List<SpotVisit> visits) {
		// Hides the progress dialog opened by onResume, by the add action or by a delete.
		setProgressDialog(null, null, false);

		this.visits = visits;

		// Each row is the visitor's username, a space, then the relative time of the visit.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < visits.size(); i++) {
			SpotVisit visit = visits.get(i);

			list.add(visit.getUsername() + " " + StringUtil.getTime(this, visit.getCreated()));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, list.toArray(new String[0]));
		lvSpotVisits.setAdapter(adapter);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final SpotVisit visit = visits.get(position);

		// Only visits whose redditor equals the inherited redditor value can be deleted; the
		// method returns true either way, which consumes the long press.
		if (redditor == visit.getRedditor()) {
			confirmDialog(R.string.confirm_spot_visit_delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					setProgressDialog(null, null, true);
					new DeleteSpotVisitTask(SpotVisitsActivity.this, SpotVisitsActivity.this).execute(visit);
				}
			});
		}

		return true;
	}

	@Override
	public void handleDrariVanResponse(DrariVanResponse response) {
		super.handleDrariVanResponse(response);

		if (response.getStatus().equals("ok")) {
			if (response instanceof GetSpotVisitsResponse) {
				GetSpotVisitsResponse res = (GetSpotVisitsResponse) response;
				setSpotVisits(res.getData());
			} else {
				// A save or delete changes the spot's visits, so the flag tells SpotActivity to
				// reload on its next resume; this list is then fetched again.
				SharedPreferences.Editor ed = preferences.edit();
				ed.putBoolean("update_spot", true);
				ed.commit();
				new GetSpotVisitsTask(this, this).execute(spot.getId());
			}
		}
	}
}
