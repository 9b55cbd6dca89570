/*
 * Opens the live view for a tapped camera, first making sure the LAN screen's static session and
 * device lists hold an entry for its serial. Tapping the footer opens the add-camera form instead,
 * and request codes 0 and 1 tell the two results apart.
 */
package com.garritia.afztc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public class DeviceClickListener implements AdapterView.OnItemClickListener
{
	private final MainActivity activity;

	public DeviceClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The footer comes after the last camera row.
		if (position >= MainActivity.devices.size()) {
			intent.setClass(activity, AddDeviceMainActivity.class);
			activity.startActivityForResult(intent, 0);
			return;
		}

		DeviceInfo device = MainActivity.devices.get(position);
		String serial = device.deviceSn;
		String session = MainActivity.getDeviceSession(serial);
		IotcSession iotcSession = null;
		for (IotcSession s : LanActivity.sessionList) {
			// Serials are matched ignoring case, so ABC and abc count as one camera.
			if (serial.equalsIgnoreCase(s.f())) {
				iotcSession = s;
				break;
			}
		}
		if (iotcSession == null)
			LanActivity.sessionList.add(new IotcSession(serial));

		CameraDevice camera = null;
		for (CameraDevice c : LanActivity.deviceList) {
			if (serial.equalsIgnoreCase(c.serialNumber)) {
				camera = c;
				break;
			}
		}
		if (camera == null) {
			camera = new CameraDevice(serial, device.nickname, device.viewPassword, session);
			LanActivity.deviceList.add(camera);
		}
		// An existing entry is refreshed on every tap, so edits to the name or password reach the
		// LAN list.
		camera.name = device.nickname;
		camera.password = device.viewPassword;
		camera.p2pSession = session;

		intent.putExtra("session", session);
		// The state is passed as display text, not as the numeric code.
		intent.putExtra("conn_status", EventHandler.stateText(activity, device.sessionState));
		intent.putExtra("camera_channel", device.cameraChannel);
		intent.putExtra("DeviceSN", serial);
		intent.putExtra("dev_uuid", device.uuid);
		intent.putExtra("dev_uid", device.uid);
		intent.setClass(activity, LanLiveViewActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
