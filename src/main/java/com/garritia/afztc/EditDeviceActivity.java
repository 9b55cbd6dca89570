/*
 * Edits a camera's nickname and viewing password, prefilled from the intent extras. On OK it saves
 * them into the matching entry of the shared list and into that camera's database row, then
 * returns RESULT_OK.
 */
package com.garritia.afztc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class EditDeviceActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_device);
		// The launching intent must carry extras, because a null bundle here makes the getString
		// calls fail.
		final Bundle extras = getIntent().getExtras();
		final EditText txtNickname = (EditText) findViewById(R.id.txtNickname);
		final EditText txtViewPassword = (EditText) findViewById(R.id.txtViewPassword);
		txtNickname.setText(extras.getString("dev_nickname"));
		txtViewPassword.setText(extras.getString("view_pwd"));
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = txtNickname.getText().toString();
				if (nickname.length() == 0) {
					Toast.makeText(EditDeviceActivity.this, R.string.tips_nickname_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				String uuid = extras.getString("dev_uuid");
				for (DeviceInfo device : MainActivity.devices) {
					// The list entry is found by uuid, while its database row is found by serial
					// through getDbId.
					if (device.uuid.equals(uuid)) {
						device.nickname = nickname;
						device.viewPassword = txtViewPassword.getText().toString();
						DeviceDatabase database = new DeviceDatabase(EditDeviceActivity.this);
						database.updateDevice(database.getDbId(device.deviceSn), device.nickname, device.viewPassword,
								device.deviceSn, device.deviceMatch, device.session);
						database.close();
						break;
					}
				}
				// RESULT_OK is returned even when no entry matched the uuid.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
