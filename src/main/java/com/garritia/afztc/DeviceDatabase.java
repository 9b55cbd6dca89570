/*
 * SQLite store, at schema version 1, for the camera list and a log of camera events. Device rows
 * are written by insertDevice and updateDevice and read back by getDevices as DeviceInfo objects
 * in insertion order. Events are appended by insertEvent and read per camera and type by
 * getEvents. Each method gets its database from the helper on every call.
 */
package com.garritia.afztc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class DeviceDatabase extends SQLiteOpenHelper
{
	public DeviceDatabase(Context context) {
		super(context, "afztc.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither insertDevice nor updateDevice writes the snapshot column, so rows they create
		// read back null there.
		db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT,"
				+ " dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_notification INTEGER,"
				+ " camera_channel INTEGER, device_sn TEXT, device_match TEXT, session TEXT, snapshot BLOB)");
		db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_sn TEXT, channel INTEGER,"
				+ " event_type INTEGER, event_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insertDevice(String nickname, String uid, String devName, String devPassword, String viewAccount,
			String viewPassword, int notifyMode, int cameraChannel, String deviceSn, String deviceMatch, String session) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("dev_uid", uid);
		values.put("dev_name", devName);
		values.put("dev_pwd", devPassword);
		values.put("view_acc", viewAccount);
		values.put("view_pwd", viewPassword);
		values.put("event_notification", notifyMode);
		values.put("camera_channel", cameraChannel);
		values.put("device_sn", deviceSn);
		values.put("device_match", deviceMatch);
		values.put("session", session);
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		return getWritableDatabase().insert("device", null, values);
	}

	public void updateDevice(long dbId, String nickname, String viewPassword, String deviceSn, String deviceMatch,
			String session) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("view_pwd", viewPassword);
		values.put("device_sn", deviceSn);
		values.put("device_match", deviceMatch);
		values.put("session", session);
		// Rewrites only these five columns; uid, account, channel and notification mode keep their
		// stored values.
		getWritableDatabase().update("device", values, "_id = ?", new String[] { String.valueOf(dbId) });
	}

	public long getDbId(String deviceSn) {
		Cursor c = getReadableDatabase().query("device", new String[] { "_id" }, "device_sn = ?",
				new String[] { deviceSn }, null, null, null);
		try {
			// 0 means no row has that serial, since AUTOINCREMENT ids start at 1. If several rows
			// share the serial, any one of them may be returned.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public byte[] getSnapshot(String deviceSn) {
		Cursor c = getReadableDatabase().query("device", new String[] { "snapshot" }, "device_sn = ?",
				new String[] { deviceSn }, null, null, null);
		try {
			// Returns null both when no row matches and when the column is NULL.
			return c.moveToFirst() ? c.getBlob(0) : null;
		} finally {
			c.close();
		}
	}

	public void deleteDevices(String condition) {
		// The condition is used as the WHERE clause as written; null deletes every row.
		getWritableDatabase().delete("device", condition, null);
	}

	public void deleteAllDevices() {
		getWritableDatabase().delete("device", null, null);
	}

	public List<DeviceInfo> getDevices() {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		Cursor c = getReadableDatabase().query("device", new String[] { "_id", "device_sn", "dev_nickname",
				"dev_uid", "view_acc", "view_pwd", "device_match", "session", "camera_channel", "event_notification" },
				null, null, null, null, "_id");
		// Columns are read by position, so the projection order must match the constructor:
		// serial, nickname, uid, account, password, match, session, channel.
		while (c.moveToNext()) {
			DeviceInfo device = new DeviceInfo(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8));
			device.notifyMode = c.getInt(9);
			list.add(device);
		}
		c.close();
		return list;
	}

	public static Bitmap decodeBitmap(byte[] data) {
		// data must not be null; the result is null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public long insertEvent(String deviceSn, int channel, int eventType, long time) {
		ContentValues values = new ContentValues();
		values.put("device_sn", deviceSn);
		values.put("channel", channel);
		values.put("event_type", eventType);
		values.put("event_time", time);
		return getWritableDatabase().insert("event", null, values);
	}

	/** That camera's events of the type (0 = all types), newest first. */
	public Cursor getEvents(String deviceSn, int eventType) {
		// Example: serial X with type 2 builds "device_sn = ? AND event_type = ?" with arguments
		// {X, "2"}.
		String where = "device_sn = ?";
		String[] args = { deviceSn };
		if (eventType != 0) {
			where += " AND event_type = ?";
			args = new String[] { deviceSn, String.valueOf(eventType) };
		}
		// The caller must close the returned cursor.
		return getReadableDatabase().query("event", new String[] { "_id", "event_type", "event_time" }, where, args,
				null, null, "event_time DESC");
	}
}
