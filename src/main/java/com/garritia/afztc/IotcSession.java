/*
 * Adds nothing to its superclass; the constructor hands the serial straight to it.
 */
package com.garritia.afztc;

import com.widvs.IOTC.t;

public class IotcSession extends t
{
	public IotcSession(String serial) {
		super(serial);
	}
}
