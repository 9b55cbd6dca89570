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
		return context.getString(R.string.state_disconnected);
	}

	@Override
	public void handleMessage(Message msg) {
		LanLiveViewActivity a = activity;
		switch (msg.what) {
		case Session.STATE_CONNECTING:
		case Session.STATE_CONNECTED:
		case Session.STATE_DISCONNECTED:
		case Session.STATE_WRONG_PASSWORD:
			a.connectionStatus = stateText(a, msg.what);
			if (a.connectionStatusView != null)
				a.connectionStatusView.setText(a.connectionStatus);
			break;
		case 99:
			if (a.resolutionView != null)
				a.resolutionView.setText(a.videoWidth + "x" + a.videoHeight);
			// Frame info carries the channel; a size change alone does not count as a frame.
			if (!msg.getData().containsKey("avChannel"))
				break;
			frames++;
			if (lastSequence >= 0 && a.frameSequence > lastSequence + 1)
				incompleteFrames += a.frameSequence - lastSequence - 1;
			lastSequence = a.frameSequence;
			periodFrames++;
			periodBytes += a.frameLength;
			long now = System.currentTimeMillis();
			if (periodStart == 0)
				periodStart = now;
			if (now - periodStart >= 1000) {
				if (a.frameRateView != null)
					a.frameRateView.setText(periodFrames * 1000 / (now - periodStart) + " fps");
				if (a.bitRateView != null)
					a.bitRateView.setText(periodBytes * 8 / (now - periodStart) + " kbps");
				periodStart = now;
				periodFrames = 0;
				periodBytes = 0;
			}
			if (a.frameCountView != null)
				a.frameCountView.setText(String.valueOf(frames));
			if (a.incompleteFrameCountView != null)
				a.incompleteFrameCountView.setText(String.valueOf(incompleteFrames));
			break;
		}
	}
}
