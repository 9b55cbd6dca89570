/*
 * Handler for the live view. Session state messages update the status text, and message 99 updates
 * the resolution and the per-frame statistics. The frame count, skipped sequence numbers and
 * one-second rate window are kept in this object between messages, using the latest frame fields
 * read from the activity.
 */
package com.garritia.afztc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.widvs.IOTC.Session;

public class EventHandler extends Handler
{
	private final LanLiveViewActivity activity;
	private long frames, incompleteFrames, periodStart, periodBytes;
	private int periodFrames, lastSequence = -1;

	public EventHandler(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	static String stateText(Context context, int state) {
		switch (state) {
		case Session.STATE_CONNECTING:
			return context.getString(R.string.connecting);
		case Session.STATE_CONNECTED:
			return context.getString(R.string.state_connected);
		case Session.STATE_WRONG_PASSWORD:
			return context.getString(R.string.state_wrong_password);
		}
		// Unknown codes read as disconnected.
		return context.getString(R.string.state_disconnected);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Session.STATE_CONNECTING:
		case Session.STATE_CONNECTED:
		case Session.STATE_DISCONNECTED:
		case Session.STATE_WRONG_PASSWORD:
			activity.connectionStatus = stateText(activity, msg.what);
			if (activity.connectionStatusView != null)
				activity.connectionStatusView.setText(activity.connectionStatus);
			break;
		case 99:
			if (activity.resolutionView != null)
				activity.resolutionView.setText(activity.videoWidth + "x" + activity.videoHeight);
			// Frame info carries the channel; a size change alone does not count as a frame.
			if (!msg.getData().containsKey("avChannel"))
				break;
			frames++;
			// Skipped sequence numbers count as incomplete frames: after frame 10, a frame
			// numbered 13 adds 2.
			if (lastSequence >= 0 && activity.frameSequence > lastSequence + 1)
				incompleteFrames += activity.frameSequence - lastSequence - 1;
			lastSequence = activity.frameSequence;
			periodFrames++;
			periodBytes += activity.frameLength;
			long now = System.currentTimeMillis();
			// The first frame only opens the window; rates are shown once at least 1000 ms have
			// passed.
			if (periodStart == 0)
				periodStart = now;
			if (now - periodStart >= 1000) {
				if (activity.frameRateView != null)
					activity.frameRateView.setText(periodFrames * 1000 / (now - periodStart) + " fps");
				if (activity.bitRateView != null)
					activity.bitRateView.setText(periodBytes * 8 / (now - periodStart) + " kbps");
				periodStart = now;
				periodFrames = 0;
				periodBytes = 0;
			}
			if (activity.frameCountView != null)
				activity.frameCountView.setText(String.valueOf(frames));
			if (activity.incompleteFrameCountView != null)
				activity.incompleteFrameCountView.setText(String.valueOf(incompleteFrames));
			break;
		}
	}
}
