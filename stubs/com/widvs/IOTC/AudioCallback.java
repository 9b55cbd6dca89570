// Stands in for the camera vendor's SDK: microphone audio handed over while speaking.
package com.widvs.IOTC;

public interface AudioCallback {
	void a(byte[] pcm, int length);
}
