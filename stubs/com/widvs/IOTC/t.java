// Stands in for the camera vendor's SDK: a live-view session; the camera is a plain one.
package com.widvs.IOTC;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class t {
	public int a;
	public long b;
	public long audioSent;
	private final String id;
	private volatile Handler handler;
	private volatile long connectTime;
	private final List<al> listeners = new CopyOnWriteArrayList<al>();
	private final Map<Integer, Channel> channels = new TreeMap<Integer, Channel>();
	final List<Monitor> monitors = new CopyOnWriteArrayList<Monitor>();

	public t(String id) {
		this.id = id;
	}

	public String f() {
		return id;
	}

	public void a(Handler h) {
		handler = h;
	}

	public void a(al listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void b(al listener) {
		listeners.remove(listener);
	}

	public void connect() {
		connectTime = System.currentTimeMillis();
		b = 0;
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(Session.STATE_CONNECTING);
			h.sendEmptyMessage(Session.STATE_CONNECTED);
		}
	}

	public void startChannel(int ch) {
		f(ch);
		for (al listener : listeners)
			listener.a(this, ch, Session.STATE_CONNECTED);
	}

	public synchronized Channel f(int ch) {
		Channel channel = channels.get(ch);
		if (channel == null) {
			channel = new Channel(ch);
			channels.put(ch, channel);
		}
		return channel;
	}

	private synchronized Channel get(int ch) {
		return channels.get(ch);
	}

	public t l() {
		return this;
	}

	public synchronized q[] e() {
		q[] streams = new q[channels.size()];
		int i = 0;
		for (int ch : channels.keySet())
			streams[i++] = new q(ch);
		return streams;
	}

	public boolean e(int ch) {
		Channel channel = get(ch);
		return channel != null && channel.showing;
	}

	public Bitmap m(int ch) {
		Channel channel = get(ch);
		return (channel != null) ? channel.frame : null;
	}

	public void h(int ch) {
		f(ch).showing = true;
	}

	public void i(int ch) {
		f(ch).showing = false;
	}

	public void k(int ch) {
		f(ch).listening = true;
	}

	public void l(int ch) {
		f(ch).listening = false;
	}

	public boolean isListening(int ch) {
		Channel channel = get(ch);
		return channel != null && channel.listening;
	}

	public boolean isSpeaking(int ch) {
		Channel channel = get(ch);
		return channel != null && channel.speaker != null;
	}

	public void a(int ch, final AudioCallback cb) {
		final Channel channel = f(ch);
		Thread speaker = new Thread() {
			public void run() {
				byte[] pcm = new byte[320];
				while (channel.speaker == this) {
					cb.a(pcm, pcm.length);
					try {
						sleep(20);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		speaker.setDaemon(true);
		j(ch);
		channel.speaker = speaker;
		speaker.start();
	}

	public void j(int ch) {
		Channel channel = f(ch);
		Thread speaker = channel.speaker;
		channel.speaker = null;
		if (speaker != null)
			speaker.interrupt();
	}

	public synchronized void sendAudio(int ch, byte[] pcm, int length) {
		audioSent += length;
	}

	void decode(Channel channel, byte[] data) {
		if (!channel.showing || data.length < 12)
			return;
		ByteBuffer header = ByteBuffer.wrap(data);
		int width = header.getInt(), height = header.getInt(), sequence = header.getInt();
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.rgb(sequence * 40 & 255, sequence * 90 & 255, sequence * 160 & 255));
		channel.frame = frame;
		if (b == 0 && connectTime != 0)
			b = System.currentTimeMillis() - connectTime;
		long timestamp = System.currentTimeMillis();
		for (al listener : listeners) {
			listener.a(this, channel.index, timestamp, channel.a(), 0, data.length, sequence);
			listener.a(this, channel.index, frame);
		}
		for (Monitor monitor : monitors)
			monitor.show(channel.index, frame);
	}
}
