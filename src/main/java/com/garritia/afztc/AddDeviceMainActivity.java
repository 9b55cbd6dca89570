/*
 * Form for a new camera with a prefilled nickname, UID, serial and viewing password. On OK it
 * hands the values back to the caller as result extras and closes, saving nothing itself.
 */
package com.garritia.afztc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class AddDeviceMainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device);
		final EditText txtNickname = (EditText) findViewById(R.id.txtNickname);
		final EditText txtUid = (EditText) findViewById(R.id.txtUid);
		final EditText txtSerial = (EditText) findViewById(R.id.txtSerial);
		final EditText txtViewPassword = (EditText) findViewById(R.id.txtViewPassword);
		// Suggests the next default camera name, which the user may still change.
		txtNickname.setText(MainActivity.nextDefaultCameraName());
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = txtUid.getText().toString();
				String serial = txtSerial.getText().toString();
				// UID and serial are required; the nickname and viewing password may be left
				// empty.
				if (uid.length() == 0 || serial.length() == 0) {
					Toast.makeText(AddDeviceMainActivity.this, R.string.tips_uid_serial_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				data.putExtra("dev_nickname", txtNickname.getText().toString());
				data.putExtra("dev_uid", uid);
				// These two extras carry constants, not user input: account admin and an empty
				// match value.
				data.putExtra("view_acc", "admin");
				data.putExtra("view_pwd", txtViewPassword.getText().toString());
				data.putExtra("dev_sn", serial);
				data.putExtra("dev_match", "");
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
