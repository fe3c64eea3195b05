/*
 * Shows a read-only profile for the Redditor passed in the launching intent under the "redditor"
 * extra: display name, location, time since creation, note, and two flags that only appear when
 * set. All binding happens once in onCreate. The menu is inflated from its resource, and item
 * selections are passed to the parent class.
 */
package com.drarivan;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drarivan.service.Redditor;

public class RedditorActivity extends BaseActivity {

    protected Redditor redditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redditor);

        // Every line below reads this object, so the intent must carry a Redditor under this key.
        redditor = (Redditor) getIntent().getSerializableExtra("redditor");
        setTitle(redditor.getUsername());

        TextView tvUsername = (TextView) findViewById(R.id.tvUsername);
        // With a null or empty name only the username shows; otherwise a name "Chef" and username
        // "chef1" give "Chef (chef1)".
        tvUsername.setText(redditor.getName() == null || redditor.getName().length() == 0 ? redditor.getUsername() : redditor.getName() + " (" + redditor.getUsername() + ")");

        TextView tvLocation = (TextView) findViewById(R.id.tvLocation);
        // A null or empty location falls back to the raw latitude and longitude, in square
        // brackets and separated by a comma.
        tvLocation.setText(redditor.getLocation() == null || redditor.getLocation().length() == 0 ? "[" + redditor.getLatitude() + ", " + redditor.getLongitude() + "]" : redditor.getLocation());

        TextView tvSpotNoteLabel = (TextView) findViewById(R.id.tvSpotNoteLabel);
        // This label shows how long ago the profile was created, as the relative phrase from
        // StringUtil.getTime.
        tvSpotNoteLabel.setText(StringUtil.getTime(this, redditor.getCreated()));

        TextView tvNote = (TextView) findViewById(R.id.tvNote);
        tvNote.setText(redditor.getNote());

        TextView tvIsGroupable = (TextView) findViewById(R.id.tvIsGroupable);
        // GONE rather than INVISIBLE, so an unset flag leaves no gap in the layout.
        tvIsGroupable.setVisibility(redditor.isGroupable() ? View.VISIBLE : View.GONE);

        TextView tvIsMentor = (TextView) findViewById(R.id.tvIsMentor);
        tvIsMentor.setVisibility(redditor.isMentor() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.redditor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }
}
