// Stands in for the camera vendor's SDK: one channel of a live-view session.
package com.widvs.IOTC;

import android.graphics.Bitmap;

public class Channel {
	public final int index;
	private volatile int codec;
	volatile Bitmap frame;
	volatile boolean showing, listening;
	volatile Thread speaker;

	Channel(int index) {
		this.index = index;
	}

	public void b(int codec) {
		this.codec = codec;
	}

	public int a() {
		return codec;
	}
}
