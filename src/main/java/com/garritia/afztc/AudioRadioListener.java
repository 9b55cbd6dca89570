/*
 * Maps the checked radio button to an audio mode and applies it through the shared switch in
 * AudioModeClickListener.
 */
package com.garritia.afztc;

import android.view.View;
import android.widget.RadioGroup;

public class AudioRadioListener implements RadioGroup.OnCheckedChangeListener
{
	private final LanLiveViewActivity activity;

	public AudioRadioListener(LanLiveViewActivity activity, View view) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, including -1 when the group is cleared, falls back to mute (0).
		int mode = 0;
		if (checkedId == R.id.radioListen)
			mode = 1;
		else if (checkedId == R.id.radioSpeak)
			mode = 2;
		AudioModeClickListener.setAudioMode(activity, mode);
	}
}
