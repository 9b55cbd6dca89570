/*
 * Sign-in screen that fills the user ID and secret fields from the application object. On sign-in
 * it stores the pair, reloads the shared static device list from the database, and replaces itself
 * with the main screen.
 */
package com.garritia.afztc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class AccountActivity extends Activity
{
	private EditText txtUserId;
	private EditText txtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		// The cast requires the application class to be MyApp, or it throws ClassCastException
		// here.
		final MyApp app = (MyApp) getApplicationContext();
		txtUserId = (EditText) findViewById(R.id.txtUserId);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtUserId.setText(app.getUserId());
		txtPassword.setText(app.getSecret());
		findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = txtUserId.getText().toString();
				String password = txtPassword.getText().toString();
				// If either field is empty, a tip is shown and the screen stays open with nothing
				// saved.
				if (userId.length() == 0 || password.length() == 0) {
					Toast.makeText(AccountActivity.this, R.string.tips_account_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				app.setAccount(userId, password);
				DeviceDatabase database = new DeviceDatabase(AccountActivity.this);
				// The static list is cleared before refilling, so signing in again does not
				// duplicate rows.
				MainActivity.devices.clear();
				MainActivity.devices.addAll(database.getDevices());
				database.close();
				startActivity(new Intent(AccountActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
