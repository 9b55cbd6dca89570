// Stands in for the camera vendor's SDK: hands the frames of one session to its live-view channel.
package com.widvs.IOTC;

import wsc.StreamListener;

public class ap implements StreamListener {
	private volatile String session;
	private volatile Channel channel;
	private volatile t owner;

	public void a(String session) {
		this.session = session;
	}

	public void a(Channel ch) {
		channel = ch;
	}

	public void a(t session) {
		owner = session;
	}

	public void onStreamData(String session, byte[] frame) {
		t s = owner;
		Channel ch = channel;
		if (s != null && ch != null && session != null && session.equals(this.session))
			s.decode(ch, frame);
	}
}
