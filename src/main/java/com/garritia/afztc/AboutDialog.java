/*
 * Alert dialog with the given title whose message is the app name string, a space, then the
 * version.
 */
package com.garritia.afztc;

import android.app.AlertDialog;
import android.content.Context;

public class AboutDialog extends AlertDialog
{
	public AboutDialog(Context context, String title, String version) {
		super(context);
		setTitle(title);
		setMessage(context.getText(R.string.app_name) + " " + version);
	}
}
