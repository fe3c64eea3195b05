/*
 * Edits the text of one spot comment, which arrives in the intent extras along with its spot.
 * Saving checks that the text is not empty and sends it through SaveSpotCommentTask, with this
 * activity as the listener. On an "ok" response it sets the update_spot flag in preferences and
 * closes.
 */
package com.drarivan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.Spot;
import com.drarivan.service.SpotComment;
import com.drarivan.task.SaveSpotCommentTask;

public class CommentActivity extends BaseActivity {

	protected EditText etComment;
	protected Spot spot;
	protected SpotComment spotComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		Intent intent = getIntent();
		this.spot = (Spot) intent.getSerializableExtra("spot");
		this.spotComment = (SpotComment) intent.getSerializableExtra("comment");

		this.etComment = (EditText) this.findViewById(R.id.etComment);

		etComment.setText(spotComment.getComment());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comment, menu);

		// Menu items are switched visible only when the logged-in redditor id matches the spot's
		// redditor; otherwise they keep their inflated state. With no stored login the id is -1.
		if (this.redditor == this.spot.getRedditor()) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				item.setVisible(true);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_save:
			if (etComment.getText().length() == 0) {
				alertDialog(R.string.validation_comment);
			} else {
				this.setProgressDialog(getString(R.string.saving),
						getString(R.string.saving), true);
				// The edited text is copied into the comment object before the task runs, so the
				// task sends the new text.
				spotComment.setComment(etComment.getText().toString());
				new SaveSpotCommentTask(this, this).execute(spotComment);
				handled = true;
			}

			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void handleDrariVanResponse(DrariVanResponse response) {
		// Any status other than "ok" leaves the screen open with the text intact, after the base
		// class has shown its alert.
		super.handleDrariVanResponse(response);

		if (response.getStatus().equals("ok")) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("update_spot", true);
			edit.commit();

			this.finish();
		}
	}
}
