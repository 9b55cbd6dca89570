/*
 * Runnable for the live view that connects the device, starts the camera channel, hands the
 * session to the request listener, then requests the stream, in that order.
 */
package com.garritia.afztc;

public class ConnectTask implements Runnable
{
	private final LanLiveViewActivity activity;

	public ConnectTask(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.device.connect();
		activity.device.startChannel(activity.cameraChannel);
		activity.requestListener.a(activity.session);
		activity.requestStream(true);
	}
}
