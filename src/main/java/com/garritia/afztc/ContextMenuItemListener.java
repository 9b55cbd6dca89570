/*
 * Handles a pick from the camera context-menu dialog. It opens a cloud-key screen or the
 * recordings thumbnail screen, or passes the item to the activity's own handler.
 */
package com.garritia.afztc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;

public class ContextMenuItemListener implements DialogInterface.OnClickListener
{
	private final MainActivity activity;

	public ContextMenuItemListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The clicked row index matches the item's position, because the dialog lists the menu
		// items in order.
		MenuItem item = activity.contextMenu.getItem(which);
		DeviceInfo device = activity.selectedDevice;
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case 6:
		case 8:
			// Ids 6 and 8 share this branch; only the target screen differs.
			intent.setClass(activity, item.getItemId() == 6 ? DropboxActivity.class : BaiduActivity.class);
			intent.putExtra("DeviceSN", device.deviceSn);
			activity.startActivity(intent);
			break;
		case 7:
			intent.setClass(activity, PhotoThumbnailsActivity.class);
			// Recordings are read from afztc/Record/ plus the camera serial, under external
			// storage.
			intent.putExtra("path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/afztc/Record/"
					+ device.deviceSn);
			intent.putExtra("dev_uid", device.uid);
			activity.startActivity(intent);
			break;
		default:
			activity.onContextItemSelected(item);
		}
	}
}
