/*
 * Treats an unchanged timestamp between two runs as a stalled stream: if it reads 500 both times,
 * the task refreshes the LAN session, calls requestListener.a and requests the stream again.
 */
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
		if (activity.timestamp == activity.lastTimestamp) {
			activity.updateLanSession();
			activity.requestListener.a(activity.session);
			activity.requestStream(true);
		}
		activity.lastTimestamp = activity.timestamp;
		activity.lastCheckTime = System.currentTimeMillis();
	}
}
