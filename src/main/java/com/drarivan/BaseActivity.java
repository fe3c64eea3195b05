/*
 * Holds the login state and dialogs shared by the editing screens. onCreate reads the stored
 * username and redditor id, setProgressDialog shows or hides a single progress dialog, and
 * handleDrariVanResponse always hides that dialog before alerting on an error or expired-session
 * status. Subclasses call super.handleDrariVanResponse first and then handle "ok" themselves.
 */
package com.drarivan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.drarivan.service.DrariVanResponse;
import com.drarivan.task.DrariVanResponseListener;

/**
 * Shared base for the editing screens: loads the stored login from the "DrariVan" preferences
 * and reacts to the common response statuses.
 */
public class BaseActivity extends ActionBarActivity implements
		DrariVanResponseListener {

	protected String username;
	/**
	 * Redditor id of the stored login, or -1 when none is stored; CommentActivity compares it with
	 * the spot's redditor id to decide whether to show its menu items.
	 */
	protected long redditor;

	protected ProgressDialog progressDialog;
	protected SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(true);

		preferences = this.getSharedPreferences("DrariVan", MODE_PRIVATE);
		this.username = preferences.getString("username", null);
		this.redditor = preferences.getLong("redditor", -1);
	}

	protected void alertDialog(int message) {
		alertDialog(getString(message));
	}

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

	/**
	 * Showing is posted to the UI thread, so background callers can use it. Hiding runs on the
	 * calling thread and does nothing when no dialog is held.
	 */
	public void setProgressDialog(final String title, final String message,
			boolean visible) {
		if (!visible) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog = ProgressDialog.show(BaseActivity.this,
							title, message);
				}
			});
		}
	}

	protected void confirmDialog(int id, OnClickListener listener) {
		confirmDialog(getString(id), listener);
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

		builder.setPositiveButton(R.string.ok, listener);
		builder.show();
	}

	@Override
	public void handleDrariVanResponse(DrariVanResponse response) {
		// The dialog is hidden for every status. Statuses other than "error" and
		// "session_expired", "ok" included, get no alert here and are left to subclasses.
		this.setProgressDialog(null, null, false);

		if (response.getStatus().equals("error")) {
			alertDialog(response.getMessage());
		} else if (response.getStatus().equals("session_expired")) {
			alertDialog(R.string.session_expired);
		}

	}
}
