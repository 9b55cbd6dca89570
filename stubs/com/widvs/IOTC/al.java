// Stands in for the camera vendor's SDK: callbacks of a live-view session.
package com.widvs.IOTC;

import android.graphics.Bitmap;

public interface al {
	void a(t session, int state);

	void a(t session, int channel, int state);

	void a(t session, int channel, int ioType, byte[] data);

	void a(t session, int channel, long timestamp, int codec, int flag, int length, int sequence);

	void a(t session, int channel, Bitmap frame);
}
