/*
 * On a long press of a camera row, stores that camera and its session on the main activity, builds
 * the context menu and shows dialog 1.
 */
package com.garritia.afztc;

import android.view.View;
import android.widget.AdapterView;

public class DeviceLongClickListener implements AdapterView.OnItemLongClickListener
{
	private final MainActivity activity;

	public DeviceLongClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// the add-camera footer sits after the last camera
		if (position >= MainActivity.devices.size()) {
			// Returning false leaves the long press unhandled.
			return false;
		}
		activity.selectedDevice = MainActivity.devices.get(position);
		// Relies on the sessions list being indexed like the devices list.
		activity.selectedSession = MainActivity.sessions.get(position);
		activity.buildContextMenu();
		activity.showDialog(1);
		return true;
	}
}
