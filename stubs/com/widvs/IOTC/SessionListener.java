// Stands in for the camera vendor's SDK: callbacks of a camera session.
package com.widvs.IOTC;

import android.graphics.Bitmap;

public interface SessionListener {
	void onSessionStatus(Session s, int cause);

	void onChannelStatus(Session s, int avChannel, int resultCode);

	void onIoCtrlData(Session s, int avChannel, int ioType, byte[] data);

	void onFrameInfo(Session s, int avChannel, long timestamp, int v1, int v2, int v3, int v4);

	void onFrameBitmap(Session s, int avChannel, Bitmap bitmap);
}
