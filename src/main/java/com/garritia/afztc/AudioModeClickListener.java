package com.garritia.afztc;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public class AudioModeClickListener implements AdapterView.OnItemClickListener
{
	private final LanLiveViewActivity activity;
	private final Dialog dialog;

	public AudioModeClickListener(LanLiveViewActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/** Mode 0 mute, 1 listen, 2 speak; shared with AudioRadioListener. */
	static void setAudioMode(LanLiveViewActivity a, int mode) {
		if (a.speaking)
			a.device.j(a.cameraChannel);
		if (a.listening)
			a.stopListening();
		a.listening = (mode == 1);
		a.speaking = (mode == 2);
		if (a.listening)
			a.startListening();
		if (a.speaking)
			a.device.a(a.cameraChannel, a.audioCallback);
		a.invalidateOptionsMenu();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setAudioMode(activity, position);
		dialog.dismiss();
	}
}
