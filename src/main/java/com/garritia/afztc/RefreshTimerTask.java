/*
 * On each tick, unless the activity is paused, sends the Dropbox queries and queues monitorTask on
 * messageHandler.
 */
package com.garritia.afztc;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask
{
	private final MainActivity activity;

	public RefreshTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.paused)
			return;
		activity.sendDropboxQueries();
		activity.messageHandler.post(activity.monitorTask);
	}
}
