package com.garritia.afztc;

import java.util.TimerTask;

public class ReconnectCheckTask extends TimerTask
{
	private final LanLiveViewActivity activity;

	public ReconnectCheckTask(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LanLiveViewActivity a = activity;
		if (a.timestamp == a.lastTimestamp) {
			a.updateLanSession();
			a.requestListener.a(a.session);
			a.requestStream(true);
		}
		a.lastTimestamp = a.timestamp;
		a.lastCheckTime = System.currentTimeMillis();
	}
}
