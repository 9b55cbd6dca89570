// Stands in for the camera vendor's SDK: one stream of a live-view session.
package com.widvs.IOTC;

public class q {
	public final int channel;

	q(int channel) {
		this.channel = channel;
	}

	public String toString() {
		return "Channel " + channel;
	}
}
