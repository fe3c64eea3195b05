package com.drarivan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarivan.service.AuthenticationResponse;
import com.drarivan.service.DrariVanResponse;
import com.drarivan.task.LoginTask;

/**
 * Logs in with a username and password and stores the session in the "DrariVan" preferences,
 * where MapActivity and BaseActivity read it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	protected EditText etUsername;
	protected EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);

		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Empty credentials are rejected before any request is sent.
		if (etUsername.getText().length() == 0 || etPassword.getText().length() == 0) {
			alertDialog(R.string.validation_login);
		} else {
			this.setProgressDialog(null, null, true);
			new LoginTask(this, this).execute(etUsername.getText().toString(),
					etPassword.getText().toString());
		}
	}

	@Override
	public void handleDrariVanResponse(DrariVanResponse response) {
		super.handleDrariVanResponse(response);

		if (response.getStatus().equals("ok")) {
			AuthenticationResponse auth = (AuthenticationResponse) response;
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("session", auth.getSessionCookie());
			edit.putString("username", auth.getUsername());
			edit.putLong("redditor", auth.getRedditor());
			// "update_spots" makes MapActivity reload the spots, and then the user's own, on resume.
			edit.putBoolean("update_spots", true);
			edit.commit();

			this.finish();
		}
	}
}
