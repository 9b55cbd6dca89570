/*
 * Calls connect on every session in MainActivity.sessions, in list order.
 */
package com.garritia.afztc;

public class StartupRunnable implements Runnable
{
	public StartupRunnable(MainActivity activity) {
	}

	@Override
	public void run() {
		for (DeviceSession session : MainActivity.sessions) {
			session.connect();
		}
	}
}
