/*
 * Dialog button listener that only dismisses the dialog; the activity argument is not kept.
 */
package com.garritia.afztc;

import android.content.DialogInterface;

public class ExitCancelListener implements DialogInterface.OnClickListener
{
	public ExitCancelListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
