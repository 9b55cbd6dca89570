/*
 * List-dialog listener that switches the live view's audio between mute, listen and speak, then
 * closes the dialog. The switching is a static method so the radio-group listener can reuse it.
 */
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
	static void setAudioMode(LanLiveViewActivity activity, int mode) {
		// The old mode's calls run before the flags change; for example, going from speak to
		// listen runs this speak branch first, then startListening.
		if (activity.speaking)
			activity.device.j(activity.cameraChannel);
		if (activity.listening)
			activity.stopListening();
		activity.listening = (mode == 1);
		activity.speaking = (mode == 2);
		if (activity.listening)
			activity.startListening();
		if (activity.speaking)
			activity.device.a(activity.cameraChannel, activity.audioCallback);
		// Asks for the options menu to be rebuilt once the flags have their new values.
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is used directly as the mode, so the list must be ordered mute,
		// listen, speak.
		setAudioMode(activity, position);
		dialog.dismiss();
	}
}
