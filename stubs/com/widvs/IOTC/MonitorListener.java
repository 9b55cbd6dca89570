// Stands in for the camera vendor's SDK: told when a monitor shows a frame.
package com.widvs.IOTC;

import android.graphics.Bitmap;

public interface MonitorListener {
	void a(Monitor monitor, Bitmap frame);
}
