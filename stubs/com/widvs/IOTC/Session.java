// Stands in for the camera vendor's SDK: a camera session; the camera is a plain one that accepts any account.
package com.widvs.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
	public static final int STATE_CONNECTING = 1, STATE_CONNECTED = 2, STATE_DISCONNECTED = 3, STATE_WRONG_PASSWORD = 5;
	public static final int IOTYPE_EVENT_REPORT = 8000;
	public static final int IOTYPE_FORMAT_SDCARD_REQ = 896;
	public final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();
	private final String uuid = UUID.randomUUID().toString();
	private final List<Object[]> options = new ArrayList<Object[]>();
	private volatile SessionListener listener;
	private String uid, account, password;
	private volatile boolean connected;
	private Thread connecting;

	public Session() {
	}

	public String getUuid() {
		return uuid;
	}

	public void setListener(SessionListener l) {
		listener = l;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAccount(int channel, String account, String password) {
		this.account = account;
		this.password = password;
	}

	public synchronized void setOption(int channel, int ioType, byte[] data) {
		options.add(new Object[] { channel, ioType, data });
	}

	public synchronized void connect() {
		if (connected || connecting != null)
			return;
		connecting = new Thread() {
			public void run() {
				if (!report(this, STATE_CONNECTING, false) || !report(this, STATE_CONNECTED, true))
					return;
				SessionListener l = listener;
				if (!connected)
					return;
				if (l != null)
					l.onChannelStatus(Session.this, 0, STATE_CONNECTED);
				List<Object[]> sent;
				synchronized (Session.this) {
					sent = new ArrayList<Object[]>(options);
				}
				for (Object[] option : sent)
					if ((Integer) option[0] == 0)
						sendIOCtrl(0, (Integer) option[1], (byte[]) option[2]);
			}
		};
		connecting.setDaemon(true);
		connecting.start();
	}

	private boolean report(Thread caller, int state, boolean done) {
		synchronized (this) {
			if (connecting != caller)
				return false;
			if (done) {
				connected = true;
				connecting = null;
			}
		}
		SessionListener l = listener;
		if (l != null)
			l.onSessionStatus(this, state);
		return true;
	}

	public void disconnect() {
		synchronized (this) {
			connected = false;
			connecting = null;
		}
		SessionListener l = listener;
		if (l != null)
			l.onSessionStatus(this, STATE_DISCONNECTED);
	}

	public boolean isConnected() {
		return connected;
	}

	public void sendIOCtrl(int channel, int ioType, byte[] data) {
		received.add(ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(ioType).put(data).array());
	}

	public void receiveIOCtrl(int channel, int ioType, byte[] data) {
		SessionListener l = listener;
		if (l != null)
			l.onIoCtrlData(this, channel, ioType, data);
	}
}
