/*
 * Dialog button listener that calls the main activity's exitApp, whichever button it is attached
 * to.
 */
package com.garritia.afztc;

import android.content.DialogInterface;

public class ExitConfirmListener implements DialogInterface.OnClickListener
{
	private final MainActivity activity;

	public ExitConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
