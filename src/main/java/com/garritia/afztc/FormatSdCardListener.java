/*
 * Button listener for the SD-card format prompt that sends the format request on channel 0 and
 * closes the prompt. Whether the prompt's checkbox was ticked is stored per camera serial in a
 * private preferences file and read back by isBoxTicked.
 */
package com.garritia.afztc;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.widvs.IOTC.Session;

public class FormatSdCardListener implements View.OnClickListener
{
	private static final String PREFS = "format_sdcard";

	private final MainActivity activity;
	private final Session session;
	private final DeviceInfo device;
	private final CheckBox checkBox;
	private final AlertDialog dialog;

	public FormatSdCardListener(MainActivity activity, Session session, DeviceInfo device,
			CheckBox checkBox, AlertDialog dialog) {
		this.activity = activity;
		this.session = session;
		this.device = device;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The request body is four zero bytes.
		session.sendIOCtrl(0, Session.IOTYPE_FORMAT_SDCARD_REQ, new byte[4]);
		close(activity, device, checkBox, dialog);
	}

	static boolean isBoxTicked(Context context, DeviceInfo device) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(device.deviceSn, false);
	}

	static void close(Context context, DeviceInfo device, CheckBox checkBox, AlertDialog dialog) {
		// commit writes synchronously, and the box state is saved on both the confirm and the
		// cancel path.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(device.deviceSn, checkBox.isChecked()).commit();
		dialog.dismiss();
	}
}
