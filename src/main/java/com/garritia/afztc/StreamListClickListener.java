/*
 * On a list pick, takes the item's channel as the new cameraChannel, passes the old and new values
 * to the device and the new one to the monitor, then closes the dialog.
 */
package com.garritia.afztc;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.widvs.IOTC.q;

public class StreamListClickListener implements AdapterView.OnItemClickListener
{
	private final LanLiveViewActivity activity;
	private final Dialog dialog;

	public StreamListClickListener(LanLiveViewActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		q stream = (q) parent.getItemAtPosition(position);
		// Runs before the reassignment, so i receives the previous cameraChannel and h receives
		// the newly picked one.
		activity.device.i(activity.cameraChannel);
		activity.cameraChannel = stream.channel;
		activity.device.h(activity.cameraChannel);
		activity.monitor.b(activity.device, activity.cameraChannel);
		dialog.dismiss();
	}
}
