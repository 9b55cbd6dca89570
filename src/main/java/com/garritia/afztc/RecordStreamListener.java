/*
 * Writes raw stream frames into the recording at recordHandle, but only while a(true) has switched
 * recording on and only for frames from the activity's own session.
 */
package com.garritia.afztc;

import wsc.StreamListener;

public class RecordStreamListener implements StreamListener
{
	private final LanLiveViewActivity activity;
	/**
	 * volatile lets the thread delivering frames see the latest value set by a.
	 */
	private volatile boolean on = false;

	public RecordStreamListener(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	public void a(boolean on) {
		this.on = on;
	}

	@Override
	public void onStreamData(String session, byte[] frame) {
		if (on && session.equals(activity.session))
			activity.mediaParser.wscMediaParser_WriteFrame(activity.recordHandle, frame, frame.length);
	}
}
