/*
 * Holds two static, process-wide mutable lists that every caller shares, each starting empty.
 */
package com.garritia.afztc;

import java.util.ArrayList;
import java.util.List;

public class LanActivity
{
	public static List<IotcSession> sessionList = new ArrayList<IotcSession>();
	public static List<CameraDevice> deviceList = new ArrayList<CameraDevice>();
}
