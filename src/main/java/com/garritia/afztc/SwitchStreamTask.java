/*
 * Requests the stream again, sets the frame rate to 30, passes cameraChannel to device.h and sends
 * empty message 0 to mainHandler.
 */
package com.garritia.afztc;

public class SwitchStreamTask implements Runnable
{
	private final LanLiveViewActivity activity;

	public SwitchStreamTask(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestStream(true);
		activity.setFrameRate(30);
		activity.device.h(activity.cameraChannel);
		activity.mainHandler.sendEmptyMessage(0);
	}
}
