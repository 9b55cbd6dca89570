/*
 * Holds one camera's LAN state, keyed by serial number, together with the name, password and
 * session copied from the device list.
 */
package com.garritia.afztc;

public class CameraDevice
{
	public String serialNumber, name, password, p2pSession;
	boolean lanEnabled, lanOnline;
	/**
	 * These start as empty strings rather than null, so string methods work before any update.
	 */
	String lanSession = "", firmwareVersion = "";
	int onlineCount;

	public CameraDevice(String serial, String name, String password, String p2pSession) {
		this.serialNumber = serial;
		this.name = name;
		this.password = password;
		this.p2pSession = p2pSession;
	}

	public boolean isLanEnabled() {
		return lanEnabled;
	}

	public boolean isLanOnline() {
		return lanOnline;
	}

	public String getLanSession() {
		return lanSession;
	}

	public int getOnlineCount() {
		return onlineCount;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}
}
