/*
 * Form for a cloud storage access key and secret, showing values read from its preferences file.
 * On save it builds a JSON parameter-set message naming the service and sends it to one camera, or
 * to every listed camera when no serial was passed. Subclasses change the service, label,
 * preferences file and title through the four package fields.
 */
package com.garritia.afztc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class DropboxActivity extends Activity implements View.OnClickListener
{
	String service = "DROPBOX";
	String descript = "SetDropbox";
	String prefsName = "iCloudCam_ShareName";
	int titleId = R.string.optDropbox;

	private EditText edtKey;
	private EditText edtSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(titleId);
		setContentView(R.layout.cloud_setting);
		edtKey = (EditText) findViewById(R.id.edtAccessKey);
		edtSecret = (EditText) findViewById(R.id.edtAccessSecret);
		SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		edtKey.setText(prefs.getString("ACCESS_KEY", ""));
		edtSecret.setText(prefs.getString("ACCESS_SECRET", ""));
		findViewById(R.id.btnSaveCloud).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String key = edtKey.getText().toString();
		String secret = edtSecret.getText().toString();
		if (key.length() == 0 || secret.length() == 0) {
			Toast.makeText(this, R.string.msg_cloud_empty_field, Toast.LENGTH_SHORT).show();
			return;
		}
		String message;
		try {
			// Message shape: {MODULE: PARAM, DESCRIPT, OPERATION: {NAME: SETP}, PARAMETER:
			// {NETWORK: {service: {ACCESS_KEY, ACCESS_SECRET}}}}.
			message = new JSONObject().put("MODULE", "PARAM").put("DESCRIPT", descript)
					.put("OPERATION", new JSONObject().put("NAME", "SETP"))
					.put("PARAMETER", new JSONObject().put("NETWORK", new JSONObject().put(service,
							new JSONObject().put("ACCESS_KEY", key).put("ACCESS_SECRET", secret))))
					.toString();
		} catch (JSONException e) {
			// put throws only for a null name or a non-finite number, and every value here is a
			// string.
			throw new RuntimeException(e);
		}
		String deviceSn = getIntent().getStringExtra("DeviceSN");
		if (deviceSn != null) {
			send(MainActivity.getDeviceSession(deviceSn), message);
		} else {
			for (DeviceInfo device : MainActivity.devices)
				send(MainActivity.getDeviceSession(device.deviceSn), message);
		}
		finish();
	}

	private void send(String session, String message) {
		// A camera whose session lookup returns an empty string gets no message.
		if (session.length() > 0)
			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, session, message, 0);
	}
}
