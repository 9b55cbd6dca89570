/*
 * Retry redraws the camera list only when a network is available; otherwise the click does
 * nothing.
 */
package com.garritia.afztc;

import android.view.View;

public class RetryClickListener implements View.OnClickListener
{
	private final MainActivity activity;

	public RetryClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable()) {
			activity.refreshDeviceList();
		}
	}
}
