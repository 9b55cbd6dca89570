/*
 * Session subclass holding a nickname and an online flag; it sets its uid and the account-0
 * credentials when constructed.
 */
package com.garritia.afztc;

import com.widvs.IOTC.Session;

public class DeviceSession extends Session
{
	final String nickname;
	private String deviceSn = "";
	boolean online;

	public DeviceSession(String nickname, String uid, String viewAccount, String viewPassword) {
		this.nickname = nickname;
		setUid(uid);
		setAccount(0, viewAccount, viewPassword);
	}

	public void setDeviceSn(String sn) {
		deviceSn = sn;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
