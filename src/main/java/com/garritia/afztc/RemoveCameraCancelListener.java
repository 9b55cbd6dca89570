/*
 * The Cancel answer to the remove prompt: it only dismisses the dialog, so the camera stays.
 */
package com.garritia.afztc;

import android.content.DialogInterface;

public class RemoveCameraCancelListener implements DialogInterface.OnClickListener
{
	public RemoveCameraCancelListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
