/*
 * Applies session messages on the main looper to the DeviceInfo whose uuid matches the
 * "requestDevice" extra, and drops messages with an unknown uuid. A message carrying a "data"
 * array is an event report. A "sessionChannel" key marks a channel state, and anything else a
 * session state; after either state change the camera list redraws.
 */
package com.garritia.afztc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.widvs.IOTC.Session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SessionMessageHandler extends Handler
{
	private final MainActivity activity;

	public SessionMessageHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String uuid = data.getString("requestDevice");
		DeviceInfo device = null;
		for (DeviceInfo d : MainActivity.devices) {
			if (d.uuid.equals(uuid)) {
				device = d;
				break;
			}
		}
		if (device == null)
			return;

		if (data.containsKey("data")) {
			if (msg.what == Session.IOTYPE_EVENT_REPORT)
				onEventReport(device, uuid, data.getByteArray("data"));
			return;
		}
		if (data.containsKey("sessionChannel")) {
			device.channelState = msg.what;
		} else {
			device.sessionState = msg.what;
			// A session that reaches STATE_CONNECTED also raises the running notification with the
			// device's nickname.
			if (msg.what == Session.STATE_CONNECTED)
				activity.showRunningNotification(device.nickname);
		}
		activity.cameraAdapter.notifyDataSetChanged();
	}

	private void onEventReport(DeviceInfo device, String uuid, byte[] report) {
		// The report must hold at least 16 little-endian bytes: a channel int, an event type int
		// and a time long. Shorter arrays throw BufferUnderflowException.
		ByteBuffer buffer = ByteBuffer.wrap(report).order(ByteOrder.LITTLE_ENDIAN);
		int channel = buffer.getInt();
		int eventType = buffer.getInt();
		long time = buffer.getLong();
		activity.database.insertEvent(device.deviceSn, channel, eventType, time);
		activity.showEventNotification(device, device.notifyMode, eventType, time);

		// Event type 17 shows the format dialog for each session with this uuid, unless the
		// device's box is ticked.
		if (eventType == 17 && !FormatSdCardListener.isBoxTicked(activity, device)) {
			for (DeviceSession session : MainActivity.sessions) {
				if (session.getUuid().equals(uuid))
					activity.showFormatSdCardDialog(session, device);
			}
		}
	}
}
