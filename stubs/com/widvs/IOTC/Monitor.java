// Stands in for the camera vendor's SDK: a view that shows the last frame of its channel, scaled to its size.
package com.widvs.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Monitor extends View {
	private final List<MonitorListener> listeners = new CopyOnWriteArrayList<MonitorListener>();
	private final Rect bounds = new Rect();
	private volatile t session;
	private volatile int channel;
	private float maxZoom = 1f;

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxZoom(float z) {
		maxZoom = z;
	}

	public void b(t session, int ch) {
		a();
		channel = ch;
		this.session = session;
		session.monitors.add(this);
		postInvalidate();
	}

	public void a() {
		t s = session;
		session = null;
		if (s != null)
			s.monitors.remove(this);
		postInvalidate();
	}

	public void a(MonitorListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void b(MonitorListener l) {
		listeners.remove(l);
	}

	void show(int ch, Bitmap frame) {
		if (ch != channel)
			return;
		postInvalidate();
		for (MonitorListener l : listeners)
			l.a(this, frame);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		t s = session;
		Bitmap frame = (s != null) ? s.m(channel) : null;
		if (frame == null)
			return;
		bounds.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(frame, null, bounds, null);
	}
}
