/*
 * Reconnects each session whose device reports not connected, by a disconnect followed by a
 * connect; devices must be index-aligned with sessions and at least as long.
 */
package com.garritia.afztc;

import com.widvs.IOTC.Session;

public class MonitorRunnable implements Runnable
{
	private final MainActivity activity;

	public MonitorRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 0; i < MainActivity.sessions.size(); i++) {
			if (!MainActivity.devices.get(i).isConnected()) {
				Session session = MainActivity.sessions.get(i);
				session.disconnect();
				session.connect();
			}
		}
	}
}
