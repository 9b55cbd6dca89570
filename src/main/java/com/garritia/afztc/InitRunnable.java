/*
 * Runs initProtocol and then sendWanDiscovery on whichever thread executes it, so discovery always
 * follows protocol setup.
 */
package com.garritia.afztc;

public class InitRunnable implements Runnable
{
	private final MainActivity activity;

	public InitRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.initProtocol();
		activity.sendWanDiscovery();
	}
}
