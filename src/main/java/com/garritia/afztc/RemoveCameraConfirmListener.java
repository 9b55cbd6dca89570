/*
 * The confirm answer to the remove prompt: it disconnects selectedSession before dropping
 * selectedDevice from devices, then calls onStartupComplete and refreshes the camera list.
 */
package com.garritia.afztc;

import android.content.DialogInterface;

public class RemoveCameraConfirmListener implements DialogInterface.OnClickListener
{
	private final MainActivity activity;

	public RemoveCameraConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedSession.disconnect();
		MainActivity.devices.remove(activity.selectedDevice);
		activity.onStartupComplete();
		activity.refreshDeviceList();
	}
}
