/*
 * Forwards each audio buffer and its length to the live-view activity's device on that activity's
 * current camera channel.
 */
package com.garritia.afztc;

import com.widvs.IOTC.AudioCallback;

public class AudioDataCallback implements AudioCallback
{
	private final LanLiveViewActivity activity;

	public AudioDataCallback(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(byte[] pcm, int length) {
		activity.device.sendAudio(activity.cameraChannel, pcm, length);
	}
}
