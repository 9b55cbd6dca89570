/*
 * Supplies the main screen's camera rows straight from the static device list. Each row shows a
 * snapshot or placeholder icon, the nickname, and a state label.
 */
package com.garritia.afztc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.widvs.IOTC.Session;

public class CameraListAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;

	public CameraListAdapter(Context context, MainActivity activity) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Counts only cameras; a footer added to the list view is counted by the list view, not by
		// this adapter.
		return MainActivity.devices.size();
	}

	@Override
	public Object getItem(int position) {
		return MainActivity.devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses a recycled row when one is given, so every field below is set each time to avoid
		// stale values.
		if (view == null) {
			view = inflater.inflate(R.layout.device_row, parent, false);
		}
		DeviceInfo device = (DeviceInfo) getItem(position);
		ImageView snapshot = (ImageView) view.findViewById(R.id.imgSnapshot);
		if (device.snapshot != null) {
			snapshot.setImageBitmap(device.snapshot);
		} else {
			snapshot.setImageResource(R.drawable.ic_album);
		}
		((TextView) view.findViewById(R.id.txtNickname)).setText(device.nickname);
		int state = R.string.state_disconnected;
		// State is chosen in priority order: session and channel both connected, then wrong
		// password, then connecting or session-only connected. Anything else shows disconnected;
		// for example, a connected session whose channel is not yet up shows connecting.
		if (device.isConnected() && device.isAuthorized()) {
			state = R.string.state_connected;
		} else if (device.sessionState == Session.STATE_WRONG_PASSWORD) {
			state = R.string.state_wrong_password;
		} else if (device.sessionState == Session.STATE_CONNECTING || device.isConnected()) {
			state = R.string.connecting;
		}
		((TextView) view.findViewById(R.id.txtState)).setText(state);
		return view;
	}
}
