package com.garritia.afztc;

import java.util.TimerTask;

public class HeartbeatTask extends TimerTask
{
	private final LanLiveViewActivity activity;
	private int lastSequence = 0;

	public HeartbeatTask(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The frames of the last period: how far the frame sequence number moved.
		int sequence = activity.frameSequence;
		activity.setFrameRate(sequence - lastSequence);
		lastSequence = sequence;
	}
}
