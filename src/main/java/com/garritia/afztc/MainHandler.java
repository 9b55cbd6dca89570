package com.garritia.afztc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Any message: the stream is showing, so the progress and "doing" message close and the menu is enabled. */
public class MainHandler extends Handler
{
	private final LanLiveViewActivity activity;

	public MainHandler(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		activity.doingLayout.setVisibility(View.GONE);
		activity.menuEnabled = true;
		activity.invalidateOptionsMenu();
	}
}
