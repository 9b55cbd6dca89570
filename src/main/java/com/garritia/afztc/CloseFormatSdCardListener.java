/*
 * Dialog button listener that closes the format-card prompt without sending the format request. It
 * still saves the checkbox state for that camera through FormatSdCardListener.close.
 */
package com.garritia.afztc;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

public class CloseFormatSdCardListener implements View.OnClickListener
{
	private final MainActivity activity;
	private final DeviceInfo device;
	private final CheckBox checkBox;
	private final AlertDialog dialog;

	public CloseFormatSdCardListener(MainActivity activity, DeviceInfo device, CheckBox checkBox,
			AlertDialog dialog) {
		this.activity = activity;
		this.device = device;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		FormatSdCardListener.close(activity, device, checkBox, dialog);
	}
}
