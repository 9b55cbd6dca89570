package com.garritia.afztc;

public class SwitchStreamTask implements Runnable
{
	private final LanLiveViewActivity activity;

	public SwitchStreamTask(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LanLiveViewActivity a = activity;
		a.requestStream(true);
		a.setFrameRate(30);
		a.device.h(a.cameraChannel);
		a.mainHandler.sendEmptyMessage(0);
	}
}
