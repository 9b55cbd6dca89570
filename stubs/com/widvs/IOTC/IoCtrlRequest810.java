// Stands in for the camera vendor's SDK: IO control request 810.
package com.widvs.IOTC;

public class IoCtrlRequest810 {
	// little-endian int channel (0), int reserved
	public static byte[] build() {
		return new byte[8];
	}
}
