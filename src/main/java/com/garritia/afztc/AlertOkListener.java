/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.garritia.afztc;

import android.content.DialogInterface;

public class AlertOkListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
