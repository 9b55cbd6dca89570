/*
 * Main-looper handler that finishes an add-camera request on message 5. It refuses the camera with
 * an alert when its serial or nickname is already listed. Otherwise it appends a DeviceInfo built
 * from the activity's fields and refreshes the list.
 */
package com.garritia.afztc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainEventHandler extends Handler
{
	private final MainActivity activity;

	public MainEventHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every other message code is ignored.
		if (msg.what != 5) {
			return;
		}
		// a listed serial (8211) outweighs a listed nickname (8218)
		int cause = 0;
		// Both checks ignore case, so "sn1" matches a stored "SN1"; a serial match on a later
		// device still replaces an earlier 8218.
		for (DeviceInfo device : MainActivity.devices) {
			if (device.deviceSn.equalsIgnoreCase(activity.deviceSn)) {
				cause = 8211;
			} else if (cause == 0 && device.nickname.equalsIgnoreCase(activity.nickname)) {
				cause = 8218;
			}
		}
		// Dismissed ahead of both branches, so the progress dialog closes whether or not the
		// camera is refused.
		activity.progressDialog.dismiss();
		if (cause != 0) {
			MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), activity.getErrorMessage(cause),
					activity.getText(R.string.ok));
			return;
		}
		MainActivity.devices.add(new DeviceInfo(activity.dbId, activity.deviceSn, activity.nickname, activity.uid,
				activity.viewAccount, activity.viewPassword, activity.deviceMatch, "", activity.cameraChannel));
		activity.onStartupComplete();
		activity.refreshDeviceList();
	}
}
