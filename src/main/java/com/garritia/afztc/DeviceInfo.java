/*
 * One camera in the main list: the stored fields from the device table, plus live session and
 * channel states and an optional snapshot.
 */
package com.garritia.afztc;

import android.graphics.Bitmap;

import com.widvs.IOTC.Session;

public class DeviceInfo
{
	public long dbId;
	/**
	 * The constructor overwrites every one of these defaults except uuid, possibly with null when
	 * a column is NULL.
	 */
	public String deviceSn = "", nickname = "", uid = "", uuid = "", viewAccount = "admin",
			viewPassword = "", session = "", deviceMatch = "";
	public boolean online;
	public int cameraChannel;
	public int notifyMode = 3;
	public Bitmap snapshot;
	public int sessionState, channelState;

	public DeviceInfo(long dbId, String deviceSn, String nickname, String uid, String viewAccount,
			String viewPassword, String deviceMatch, String session, int cameraChannel) {
		this.dbId = dbId;
		this.deviceSn = deviceSn;
		this.nickname = nickname;
		this.uid = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.deviceMatch = deviceMatch;
		this.session = session;
		this.cameraChannel = cameraChannel;
	}

	public boolean isConnected() {
		return sessionState == Session.STATE_CONNECTED;
	}

	public boolean isAuthorized() {
		return channelState == Session.STATE_CONNECTED;
	}

	/**
	 * Returns the uid only when both session and channel are connected; otherwise it returns an
	 * empty string.
	 */
	public String getSessionKey() {
		return isConnected() && isAuthorized() ? uid : "";
	}
}
