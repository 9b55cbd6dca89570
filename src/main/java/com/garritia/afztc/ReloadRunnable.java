/*
 * Forces a fresh connection for selectedSession by disconnecting it before connecting it again.
 */
package com.garritia.afztc;

public class ReloadRunnable implements Runnable
{
	private final MainActivity activity;

	public ReloadRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.selectedSession.disconnect();
		activity.selectedSession.connect();
	}
}
