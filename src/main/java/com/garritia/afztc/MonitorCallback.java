/*
 * Reports the first decoded frame once: the first call to a sends empty message 0 to mainHandler,
 * and the shown flag turns every later frame into a no-op.
 */
package com.garritia.afztc;

import android.graphics.Bitmap;

import com.widvs.IOTC.Monitor;
import com.widvs.IOTC.MonitorListener;

public class MonitorCallback implements MonitorListener
{
	private final LanLiveViewActivity activity;
	private boolean shown = false;

	public MonitorCallback(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(Monitor monitor, Bitmap frame) {
		if (!shown) {
			shown = true;
			activity.mainHandler.sendEmptyMessage(0);
		}
	}
}
