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
		LanLiveViewActivity a = activity;
		q stream = (q) parent.getItemAtPosition(position);
		a.device.i(a.cameraChannel);
		a.cameraChannel = stream.channel;
		a.device.h(a.cameraChannel);
		a.monitor.b(a.device, a.cameraChannel);
		dialog.dismiss();
	}
}
