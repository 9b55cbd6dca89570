/*
 * Polls every 100 ms until protocolHandle is nonzero, then sends the Dropbox queries; an interrupt
 * ends the thread without sending them.
 */
package com.garritia.afztc;

public class WorkerThread extends Thread
{
	private final MainActivity activity;

	public WorkerThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (MainActivity.protocolHandle == 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		activity.sendDropboxQueries();
	}
}
