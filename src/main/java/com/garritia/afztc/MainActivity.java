/*
 * Shows the user's cameras as a list and handles every action on them. It mirrors the shared
 * static device list into protocol sessions and the local database, builds the list view with its
 * add-device footer, and opens the add, edit, event, snapshot, cloud and account screens from the
 * options and context menus. Callbacks from camera sessions are repacked as Message objects for
 * messageHandler, each carrying the session uuid under "requestDevice". onCreate leaves early
 * unless the application holds a user id; otherwise it registers the protocol listener, starts the
 * 5-second refresh timer and starts the init and worker threads. The add and edit screens report
 * back through onActivityResult with request codes 0 and 2, and onDestroy tears down the timer,
 * the listener and the protocol handle.
 */
package com.garritia.afztc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

import com.garritia.afztc.util.AuthHelper;
import wsc.Protocol;

public class MainActivity extends SherlockActivity implements MediaScannerConnection.MediaScannerConnectionClient, com.widvs.IOTC.SessionListener
{
	/**
	 * Process-wide session list that refreshDeviceList rebuilds from devices. Its size also caps
	 * the device count at 64, both for the list footer and for the options menu.
	 */
	public static List<DeviceSession> sessions = new ArrayList<DeviceSession>();
	/**
	 * Wrapped with Collections.synchronizedList, so single add, get and remove calls from
	 * different threads are serialized. refreshDeviceList, findDevice, getDeviceSession and
	 * nextDefaultCameraName all read from this list.
	 */
	public static List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	public static Protocol protocol = new Protocol();
	/**
	 * Stays 0 until initProtocol stores the handle returned by wscProtocol_Initialize. Every
	 * protocol call in this class passes it, and onDestroy deinitializes only when it is non-zero.
	 */
	public static long protocolHandle = 0;

	private Timer refreshTimer;

	public String[] snapshotFiles;

	CameraListAdapter cameraAdapter;

	private ListView listView;
	private View addDeviceFooter;

	private final int contextMenuDialogId = 1;
	String snapshotPath;
	MediaScannerConnection mediaScanner;
	MyApp app;
	ProgressDialog progressDialog;
	DeviceDatabase database;
	ContextMenuDialog contextMenu = null;
	DeviceInfo selectedDevice = null;
	DeviceSession selectedSession = null;

	private ProtocolListener protocolListener = null;
	private String pendingText = "";

    /**
     * Values returned by the add-device screen, stored by onActivityResult. They are kept in
     * fields rather than locals so they outlive that method once message 5 has gone to
     * eventHandler.
     */
    long dbId = 0;
    String nickname = "";
    String uid = "";
    String viewAccount = "";
    String viewPassword = "";
    String deviceSn = "";
    String deviceMatch = "";
	int cameraChannel = 1;

	boolean paused = false;

	String statusMessage = "";
	String errorMessage = "";
	String infoMessage = "";

	private boolean stopped = false;

	/**
	 * Appended to the DESCRIPT of outgoing JSON requests, so sendDropboxQueries sends the
	 * description "GetDropbox_main".
	 */
	private final String sessionSuffix = "_main";

	DeviceInfo pendingDevice = null;

	int menuState = 1;

	long lastEventTime = 0;

	Runnable startupTask = new StartupRunnable(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new DeviceLongClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new DeviceClickListener(this);

	/**
	 * Maps an event type id to its localized label. Id 0 reads as "all" when showAllOption is
	 * true, as in a filter list, and as full-time recording otherwise. Any id not listed, for
	 * example 7 or 15, yields an empty string.
	 */
	public static final String eventTypeLabel(Context context, int eventId, boolean showAllOption) {
        String result = "";
        switch (eventId) {
            case 0:
                result = showAllOption ? context.getText(com.garritia.afztc.R.string.evttype_all).toString() :
                    context.getText(com.garritia.afztc.R.string.evttype_fulltime_recording).toString();
                break;
            case 1:
                result = context.getText(com.garritia.afztc.R.string.evttype_motion_detection).toString();
                break;
            case 2:
                result = context.getText(com.garritia.afztc.R.string.evttype_video_lost).toString();
                break;
            case 3:
                result = context.getText(com.garritia.afztc.R.string.evttype_io_alarm).toString();
                break;
            case 4:
                result = context.getText(com.garritia.afztc.R.string.evttype_motion_pass).toString();
                break;
            case 5:
                result = context.getText(com.garritia.afztc.R.string.evttype_video_resume).toString();
                break;
            case 6:
                result = context.getText(com.garritia.afztc.R.string.evttype_io_alarm_pass).toString();
                break;
            case 16:
                result = context.getText(com.garritia.afztc.R.string.evttype_expt_reboot).toString();
                break;
            case 17:
                result = context.getText(com.garritia.afztc.R.string.evttype_sd_fault).toString();
                break;
        }

        return result;
    }
    
    /**
     * Finds the device by serial, ignoring case, and stops at the first match. A connected and
     * authorized device gives its live session key; otherwise an online device gives its stored
     * session. An unknown serial, or one whose device is offline, returns "".
     */
    public static String getDeviceSession(String deviceSn) {
        String deviceSession = "";
        for (DeviceInfo device : devices) {
            if (device.deviceSn.equalsIgnoreCase(deviceSn)) {
                if (device.isConnected() && device.isAuthorized()) {
                    deviceSession = device.getSessionKey();
                } else if (device.online) {
                    deviceSession = device.session;
                }
                break;
            }
        }
        
        return deviceSession;
    }

	public static void initProtocol()
	{
		protocolHandle = protocol.wscProtocol_Initialize();
	}

	/**
	 * Static so any screen can raise a one-button alert with its own context; it uses the system
	 * warning icon.
	 */
	public static void showAlert(final Context context, CharSequence title,
			CharSequence content, CharSequence buttonText)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setPositiveButton(buttonText, new AlertOkListener());
		dialog.show();
	}

	/**
	 * Posts the event notification under id 1, apart from the running notification under id 0, so
	 * both can show at once and cancelNotifications removes both. A tap opens EventListActivity
	 * with the device's identity and view credentials as extras. Any exception is printed and
	 * swallowed.
	 */
	void showEventNotification(DeviceInfo device, int soundMode ,int eventType,
			long dateTime) {
		try {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", device.uuid);
			bundle.putString("dev_uid", device.uid);
			bundle.putString("dev_nickname", device.nickname);
			bundle.putInt("camera_channel", device.cameraChannel);
			bundle.putString("view_acc", device.viewAccount);
			bundle.putString("view_pwd", device.viewPassword);
			bundle.putString("DeviceSN", device.deviceSn);

			Intent intent = new Intent(this, EventListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an earlier pending
			// intent, so a tap reaches the device from the latest event.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// The calendar only round-trips dateTime, so setWhen receives the same millisecond
			// value.
			Calendar c = Calendar.getInstance();
			c.setTimeZone(TimeZone.getDefault());
			c.setTimeInMillis(dateTime);
			String title = String.format(
							getText(com.garritia.afztc.R.string.ntfIncomingEvent)
									.toString(), device.nickname);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(com.garritia.afztc.R.drawable.nty_alert)
					.setTicker(title)
					.setWhen(c.getTimeInMillis())
					.setContentTitle(title)
					.setContentText(String.format(
					getText(com.garritia.afztc.R.string.ntfLastEventIs)
							.toString(), eventTypeLabel(this, eventType,
							false)))
					.setContentIntent(contentIntent).build();

			// With both flags set, tapping the notification dismisses it, but a clear-all request
			// leaves it in place.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			// notifyMode picks the alert: 0 gives lights, 1 sound, 2 vibration, and any other
			// value all three defaults.
			if (device.notifyMode == 0)
				notification.defaults = Notification.DEFAULT_LIGHTS;
			else if (device.notifyMode == 1)
				notification.defaults = Notification.DEFAULT_SOUND;
			else if (device.notifyMode == 2)
				notification.defaults = Notification.DEFAULT_VIBRATE;
			else
				notification.defaults = Notification.DEFAULT_ALL;

			nm.notify(1, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inflates the format_sdcard layout into an alert. The format button and the close button
	 * receive the same checkbox and dialog, together with the session or the device they act on.
	 */
	void showFormatSdCardDialog(com.widvs.IOTC.Session session, DeviceInfo device) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 
		alertDialog.setTitle(com.garritia.afztc.R.string.dialog_FormatSDCard); 
		alertDialog.setIcon(android.R.drawable.ic_menu_more); 
		View view = alertDialog.getLayoutInflater().inflate(com.garritia.afztc.R.layout.format_sdcard, null);
		alertDialog.setView(view);
		
		final CheckBox cb = (CheckBox) view.findViewById(com.garritia.afztc.R.id.chbShowTipsFormatSDCard);
		Button button = (Button)view.findViewById(com.garritia.afztc.R.id.btnFormatSDCard);
		Button btnClose = (Button)view.findViewById(com.garritia.afztc.R.id.btnClose);
		
		button.setOnClickListener(new FormatSdCardListener(this, session, device, cb, alertDialog));
		btnClose.setOnClickListener(new CloseFormatSdCardListener(this, device, cb, alertDialog));
		alertDialog.show();
	}

	/**
	 * Stores the cloud key pair in the private "iCloudCam_ShareName" preferences. commit writes
	 * synchronously on the calling thread.
	 */
	void saveCloudCredentials(String accessKey, String accessSecret) {
		SharedPreferences sharedPreferences = this
				.getSharedPreferences("iCloudCam_ShareName", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("ACCESS_KEY", accessKey);
		editor.putString("ACCESS_SECRET", accessSecret);
		editor.commit();
	}

	/**
	 * Maps a failure cause from adding a device to a message id: duplicate name, camera already
	 * present, or not authorized. Any other cause, including 0, gives the generic insert-failure
	 * text.
	 */
	public static int getErrorResId(int cause) {
		switch (cause) {
        case 8218:
            return com.garritia.afztc.R.string.device_name_exist;
        case 8211:
            return com.garritia.afztc.R.string.msg_camera_exist;
        case 8216:
            return com.garritia.afztc.R.string.msg_camera_not_authorized;
		}
		return com.garritia.afztc.R.string.msg_device_insert_fail;
	}

	/**
	 * Tries Camera1 through Camera100 and returns the first name no device uses, compared ignoring
	 * case. With Camera1 and camera2 taken, the result is Camera3. When all hundred names are
	 * taken, the else branch leaves the plain name "Camera".
	 */
	public static String nextDefaultCameraName() {
        String next = "";
        final String baseName = "Camera";
        for (int i = 1; i <= 100; ++i) {
            next = baseName + i;
            boolean exists = false;
            for (DeviceInfo device : devices) {
                if (device.nickname.equalsIgnoreCase(next)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                break;
            } else {
                next = baseName;
            }
        }

        return next;
    }

	/**
	 * Posts the ongoing notification under id 0, with the camera name as its text. Tapping it
	 * returns to this activity; FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top.
	 * Exceptions are printed and swallowed.
	 */
	final void showRunningNotification(String cameraName) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.nty_app)
                    .setTicker(String.format(getText(R.string.ntfAppRunning).toString(),
                            getText(R.string.app_name).toString())).setWhen(0)
                    .setContentTitle(getText(R.string.app_name))
                    .setContentText(cameraName).setContentIntent(contentIntent).build();
            // FLAG_ONGOING_EVENT stops the user from clearing it; in this class, only
            // cancelNotifications removes it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            
            nm.notify(0, notification);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Runs protocol WAN discovery for the signed-in user. It sends the user id, the secret encoded
	 * by AuthHelper, and a JSON list of query servers. onActivityResult calls it after the edit
	 * screen returns OK.
	 */
	void sendWanDiscovery() {
        final String serverIpList = "{\"CLIENT\":\"YOUR_CLIENT_ID\", \"SERVER\":[\"203.0.113.1:9530\",\"203.0.113.2:9530\",\"203.0.113.3:9530\",\"203.0.113.4:9530\"]}";//获取IPC查询通道服务器列表地址
        protocol.wscProtocol_WanDiscovery(protocolHandle, app.getUserId(), new AuthHelper().encode(app.getSecret()),
                serverIpList, 0);
    }
	
	/**
	 * Posts startupTask to messageHandler instead of running it inline, so it runs after onCreate
	 * has finished.
	 */
	final void onStartupComplete() {
		messageHandler.post(startupTask);
	}

	/**
	 * Rebuilds sessions from devices and brings the database in line with that list. For each
	 * device it loads the cached snapshot, creates a configured session, inserts or updates the
	 * database row by serial, and collects the quoted serial. Rows whose serial is not in the list
	 * are then deleted; for example, serials A and B give device_sn not in('A','B'). An empty or
	 * null device list deletes every row instead. The main layout is rebuilt last.
	 */
	final void refreshDeviceList() {
		sessions.clear();

		if (devices != null && devices.size() > 0) {
			String serialList = "";
			for (DeviceInfo device : devices) {
				byte[] buffer = database.getSnapshot(device.deviceSn);
				if (buffer != null && buffer.length > 0) {
					device.snapshot = DeviceDatabase.decodeBitmap(buffer);
				} else {
					device.snapshot = null;
				}

				DeviceSession session = new DeviceSession(device.nickname, device.uid,
						device.viewAccount, device.viewPassword);

				// The session's uuid is copied onto the device, so callbacks that carry only a
				// uuid can be matched to it, as onActivityResult request 1 does.
				device.uuid = session.getUuid();
				session.setDeviceSn(device.deviceSn);
				session.setOnline(device.online);
				session.setListener(this);
				session.setUid(device.uid);
				session.setAccount(0, device.viewAccount, device.viewPassword);
				// Registers three io-control requests on channel 0, identified by the numbers
				// shown.
				session.setOption(0, 808, com.widvs.IOTC.IoCtrlRequest808.build());
                session.setOption(0, 816, com.widvs.IOTC.IoCtrlRequest816.build());
                session.setOption(0, 810, com.widvs.IOTC.IoCtrlRequest810.build());

				sessions.add(session);

				// Looks up the database row id for this serial. A value below 1 means there is no
				// row yet, so the device is inserted rather than updated.
				long dbId = database.getDbId(device.deviceSn);

				if (dbId < 1) {
					database.insertDevice(device.nickname, device.uid, "", "",
							"admin", device.viewPassword, 3, 0, device.deviceSn,device.deviceMatch,device.session);
				} else {
					database.updateDevice(dbId, device.nickname, 
							device.viewPassword, device.deviceSn,device.deviceMatch,device.session);
				}

				// quotes are doubled so the serial stays inside its SQL literal
				serialList += "'" + device.deviceSn.replace("'", "''") + "',";
			}

			// Drops the trailing comma left by the loop.
			if (serialList.length() > 0) {
				serialList = serialList.substring(0, serialList.length() - 1);
				String condition = "device_sn not in(" + serialList + ")";

				database.deleteDevices(condition);
			}
		} else {
			database.deleteAllDevices();
		}

		initMainLayout();
	}

	/**
	 * Removes both notifications and finishes the activity, then kills the process. Static state
	 * such as devices, sessions and protocolHandle therefore does not carry over to a later
	 * launch.
	 */
	final void exitApp() {
        cancelNotifications();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

	private void onExitRequested() {
		showExitDialog();
    }

	/**
	 * Replaces the whole content view, so earlier listView and adapter references are replaced.
	 * The footer is added through updateFooterVisibility before setAdapter, as older platform
	 * versions require.
	 */
	private void initMainLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);
		listView = (ListView) findViewById(R.id.lstCameraList);
		LayoutInflater inflater = getLayoutInflater();
		addDeviceFooter = inflater.inflate(R.layout.add_device_row, null);
		cameraAdapter = new CameraListAdapter(this, this);
		updateFooterVisibility();
        listView.setAdapter(cameraAdapter);
        listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	final boolean isNetworkAvailable() {
		// the network counts as available when there is an active network and it is connected
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();

        return available;
	}

	/**
	 * Creates the dialog once, then clears and refills it on every call, so its items appear in
	 * the order listed with ids 2, 8, 6, 3, 4, 7 and 5. ContextMenuItemListener receives the
	 * choice.
	 */
	final void buildContextMenu() {
		Resources resources = getResources();
		if (contextMenu == null) {
			contextMenu = new ContextMenuDialog(this, contextMenuDialogId);
		}

		contextMenu.clear();
		contextMenu.addItem(resources, getText(R.string.ctxEditCamera),
				R.drawable.ic_edit_camera, 2);
		contextMenu.addItem(resources, getText(R.string.ctxBaiduSetting),
                R.drawable.ic_edit_camera, 8);
		contextMenu.addItem(resources, getText(R.string.ctxDropboxSetting),
		        R.drawable.ic_edit_camera, 6);
		contextMenu.addItem(resources, getText(R.string.ctxViewEvent),
                R.drawable.ic_view_event, 3);
		contextMenu.addItem(resources, getText(R.string.ctxViewSnapshot),
				R.drawable.ic_album, 4);
		contextMenu.addItem(resources, getText(R.string.txtViewVideo),
                R.drawable.view_event, 7);
		contextMenu.addItem(resources, getText(R.string.ctxRemoveCamera),
				R.drawable.ic_delete_camera, 5);

		contextMenu.setItemListener(new ContextMenuItemListener(this));
	}

	/**
	 * Shows the add-device footer while there are fewer than 64 sessions, and removes it at 64 or
	 * more. The footer is added only when none is present, so repeated calls do not stack copies.
	 * invalidateOptionsMenu makes onCreateOptionsMenu run again, and that method applies the same
	 * limit.
	 */
	final void updateFooterVisibility() {
		if (sessions.size() < 64) {
        	if (listView.getFooterViewsCount() == 0) {
        	    listView.addFooterView(addDeviceFooter);
                cameraAdapter.notifyDataSetChanged();
        	}
        } else {
        	listView.removeFooterView(addDeviceFooter);
            cameraAdapter.notifyDataSetChanged();
        }
		
		invalidateOptionsMenu();
	}

	/**
	 * Ids 0 and 1 are the running and event notifications posted earlier in this class.
	 */
	private void cancelNotifications() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(0);
        nm.cancel(1);
    }

	/**
	 * Sends a Dropbox-settings read to each device. It uses the live session key when the device
	 * is connected and authorized, and the stored session otherwise; a device whose chosen session
	 * is empty is skipped.
	 */
	final void sendDropboxQueries() {
        for (DeviceInfo device : devices) {
            boolean deviceReady = device.isConnected() && device.isAuthorized();
            String deviceSession = deviceReady ? device.getSessionKey() : device.session;
            if (deviceSession.length() > 0) {
                String jsonGetDropbox = String.format("{\"DESCRIPT\":\"GetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":\"?\"}}}", sessionSuffix);
                protocol.wscProtocol_SendSessionMessage(protocolHandle,
                        deviceSession, jsonGetDropbox, 0);
            }
        }
    }

	public String getErrorMessage(int cause)
	{
		return getText(MainActivity.getErrorResId(cause)).toString();
	}

	/**
	 * Repacks the status as a message whose what is the cause, with the session uuid under
	 * "requestDevice". The Handler then runs the work on its own looper, not on the thread making
	 * the callback.
	 */
	@Override
	public void onSessionStatus(com.widvs.IOTC.Session session, int cause)
	{
		Bundle data = new Bundle();
		data.putString("requestDevice", session.getUuid());

		Message message = messageHandler.obtainMessage();
		message.what = cause;
		message.setData(data);
		messageHandler.sendMessage(message);
	}

	/**
	 * Uses the same message shape as onSessionStatus, adding the channel under "sessionChannel".
	 */
	@Override
	public void onChannelStatus(com.widvs.IOTC.Session session, int avChannel, int resultCode)
	{
		Bundle data = new Bundle();
		data.putString("requestDevice", session.getUuid());
		data.putInt("sessionChannel", avChannel);

		Message message = messageHandler.obtainMessage();
		message.what = resultCode;
		message.setData(data);
		messageHandler.sendMessage(message);

	}

	/**
	 * Also carries the raw io-control payload under "data", next to the uuid and the channel.
	 */
	@Override
	public void onIoCtrlData(com.widvs.IOTC.Session session, int avChannel, int resultCode, byte[] data)
	{
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", session.getUuid());
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);

		Message message = messageHandler.obtainMessage();
		message.what = resultCode;
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	/**
	 * Frame callbacks are ignored on this list screen.
	 */
	@Override
	public void onFrameInfo(com.widvs.IOTC.Session session, int avChannel, long timestamp, int value1, int value2, int value3, int value4)
	{
	}

	@Override
	public void onFrameBitmap(com.widvs.IOTC.Session session, int avChannel, Bitmap bitmap)
	{
	}

	Handler messageHandler = new SessionMessageHandler(this);

	Runnable reloadTask = new ReloadRunnable(this);

	Runnable monitorTask = new MonitorRunnable(this);

	/**
	 * Returns the first device whose stored session or live session key equals the given string,
	 * or null when none matches.
	 */
	public DeviceInfo findDevice(String session) {
        DeviceInfo result = null;
        for (DeviceInfo device : devices) {
            if (device.session.equals(session) || device.getSessionKey().equals(session)) {
                result = device;
                break;
            }
        }

        return result;
    }

	Handler eventHandler = new MainEventHandler(this);

	Runnable initTask = new InitRunnable(this);

	/**
	 * Asks for confirmation before exiting. The back key and the Exit menu item both lead here.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.msg_exit_alert))
				.setTitle(getString(R.string.msg_exit_alert_title))
				.setPositiveButton(getString(R.string.ok), new ExitConfirmListener(this))
				.setNegativeButton(getString(R.string.cancel), new ExitCancelListener(this));
		builder.create().show();
	}
	
	/**
	 * Request 0 comes from the add-device screen: its extras fill the fields, the progress dialog
	 * shows, and message 5 goes to eventHandler. Request 1 updates the channel and snapshot of the
	 * matching device. Request 2 comes from the edit screen: it refreshes the list and runs WAN
	 * discovery again. Other result codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0)
		{
			switch (resultCode)
			{
			case RESULT_OK:
				Bundle extras = data.getExtras();
				dbId = extras.getLong("db_id");
				nickname = extras.getString("dev_nickname");
				uid = extras.getString("dev_uid");
				viewAccount = extras.getString("view_acc");
				viewPassword = extras.getString("view_pwd");
				deviceSn = extras.getString("dev_sn");
				deviceMatch = extras.getString("dev_match");	
				cameraChannel = extras.getInt("camera_channel");
				progressDialog.setMessage(getString(R.string.msg_add_device_to_list));
				progressDialog.show();
				eventHandler.sendEmptyMessage(5);
				System.out.println("mAdd_dev_nickname:" + nickname);
				break;
			}
		}
		else if (requestCode == 1)
		{
			switch (resultCode)
			{
			case RESULT_OK:
				Bundle b = data.getExtras();
				String uuid = b.getString("dev_uuid");
                String uid = b.getString("dev_uid");
				byte[] buffer = b.getByteArray("snapshot");
				int channel = b.getInt("camera_channel");
				Bitmap snapshot = null;
				if (buffer != null && buffer.length > 0)
				{
					snapshot = DeviceDatabase
							.decodeBitmap(buffer);
				}
				for (int i = 0; i < devices.size(); i++)
				{
				    // A match needs both uuid and uid, ignoring case. Only the first match is
				    // updated, and its old snapshot is kept when none came back.
				    if (uuid.equalsIgnoreCase(devices.get(i).uuid) &&
                            uid.equalsIgnoreCase(devices.get(i).uid)) {
                        devices.get(i).cameraChannel = channel;
                        if (snapshot != null) {
                            devices.get(i).snapshot = snapshot;
                        }
                        cameraAdapter.notifyDataSetChanged();
                        break;
                    }
				}
				break;
			}
		}
		else if(requestCode ==2)
		{
			switch (resultCode)
			{
			case RESULT_OK:
				cameraAdapter.notifyDataSetChanged();
				sendWanDiscovery();
				break;
			}
		}
	}
	
	/**
	 * Only logs the new orientation; no views are rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration config=getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("ORIENTATION_LANDSCAPE");
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			System.out.println("ORIENTATION_PORTRAIT");
		}
	}

	/**
	 * Acts on selectedDevice, which must already be set when the menu is shown. Every path ends in
	 * super.onContextItemSelected.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		Bundle extras = new Bundle();
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case 4: {
			// Without mounted external storage, it only shows a toast.
			if (!MainActivity.isSdCardMounted()) {
				Toast.makeText(MainActivity.this,
						MainActivity.this.getText(R.string.tips_no_sdcard),
						Toast.LENGTH_SHORT).show();
				return super.onContextItemSelected(item);
			}
			// Snapshots are stored per device serial under afztc/Snapshot on external storage.
			String screenfolder = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + "afztc" + "/Snapshot/" + selectedDevice.deviceSn;
            // Above Jelly Bean, a thumbnail screen browses the folder. Older versions pass one
            // file to the media scanner and then to the system image viewer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                intent.setClass(MainActivity.this, PhotoThumbnailsActivity.class);
                intent.putExtra("dev_uid", selectedDevice.uid);
                intent.putExtra("path", screenfolder);
                startActivity(intent);
            } else {
                snapshotFiles = new File(screenfolder).list();
                if (snapshotFiles != null && snapshotFiles.length > 0) {
                    // Takes the last name in the order File.list returns. A missing or empty
                    // folder leaves the folder path itself.
                    snapshotPath = screenfolder
                    + "/" + snapshotFiles[snapshotFiles.length - 1];
                } else {
                    snapshotPath = screenfolder;
                }
                if (snapshotFiles == null || snapshotFiles.length == 0)
                {
                    Toast
                            .makeText(
                                    MainActivity.this,
                                    MainActivity.this
                                            .getText(
                                                    com.garritia.afztc.R.string.tips_no_snapshot_found)
                                            .toString(),
                                    Toast.LENGTH_SHORT).show();
                }
                // Any earlier scanner connection is dropped before a new one is made.
                // onMediaScannerConnected then scans snapshotPath.
                if (mediaScanner != null)
                    mediaScanner.disconnect();
                mediaScanner = new android.media.MediaScannerConnection(
                        MainActivity.this, MainActivity.this);
                mediaScanner.connect();
            }
			break;
		}

		case 2: {
			extras.putLong("db_id", selectedDevice.dbId);
			extras.putString("dev_uuid", selectedDevice.uuid);
			extras.putString("dev_uid", selectedDevice.uid);
			extras.putString("view_acc", selectedDevice.viewAccount);
			extras.putString("view_pwd", selectedDevice.viewPassword);
			extras.putString("dev_nickname", selectedDevice.nickname);
			extras.putInt("camera_channel", selectedDevice.cameraChannel);
			extras.putString("DeviceSN", selectedDevice.deviceSn);
			intent.putExtras(extras);
			intent.setClass(MainActivity.this, EditDeviceActivity.class);
			startActivityForResult(intent, 2);
			break;
		}

		case 5: {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(getText(com.garritia.afztc.R.string.tips_warning));
			builder.setMessage(getText(com.garritia.afztc.R.string.tips_remove_camera_confirm));
			builder.setPositiveButton(getText(com.garritia.afztc.R.string.ok),
					new RemoveCameraConfirmListener(MainActivity.this));
			builder.setNegativeButton(
					getText(com.garritia.afztc.R.string.cancel),
					new RemoveCameraCancelListener(MainActivity.this));
			builder.show();
			break;
		}

		case 1: {
			// The reload runs on a new thread, so the menu callback returns at once.
			new Thread(reloadTask).start();
			break;
		}
		case 3:
		{
			extras.putString("dev_uuid", selectedDevice.uuid);
			extras.putString("dev_uid", selectedDevice.uid);
			extras.putString("dev_nickname", selectedDevice.nickname);
			extras.putString("view_acc", selectedDevice.viewAccount);
			extras.putString("view_pwd", selectedDevice.viewPassword);
			extras.putInt("camera_channel", selectedDevice.cameraChannel);
			extras.putString("DeviceSN", selectedDevice.deviceSn);
			extras.putString("session", selectedDevice.session);
			intent.putExtras(extras);
			intent.setClass(MainActivity.this, EventMainActivity.class);
			MainActivity.this.startActivity(intent);
			break;
		}

		default: {
		}

		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Exits the process when the application holds no user id. The refresh task first runs 50 ms
	 * after scheduling and then every 5000 ms at a fixed rate. With a network, the startup task is
	 * posted and the list is built; without one, a retry screen is shown. In both cases the init
	 * task and the worker thread are started.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long startTime = System.currentTimeMillis();
		database = new DeviceDatabase(this);

		app = (MyApp) getApplicationContext();

		if (app == null || app.getUserId().length() < 1) {
			exitApp();
			return;
		}

		protocolListener = new ProtocolListener(this);
		protocol.addListener(protocolListener);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_doing));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
	        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	        getSupportActionBar().setBackgroundDrawable(drawable);
		}

		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(this), 50, 5000);

		if (isNetworkAvailable()) {
			onStartupComplete();
			refreshDeviceList();
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.no_network_connection);

			Button btnRetry = (Button) findViewById(R.id.btnRetry);

			btnRetry.setOnClickListener(new RetryClickListener(this));
		}
		
		new Thread(initTask).start();
		new WorkerThread(this).start();
		System.out.println("total Time:" + (System.currentTimeMillis() - startTime));
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// contextMenu must already exist, built by buildContextMenu, by the time dialog id 1 is
		// requested.
		if (dialogId == contextMenuDialogId) {
			return contextMenu.createDialog("");
		}

		return super.onCreateDialog(dialogId);
	}

	/**
	 * Puts every option under one overflow submenu. The full set appears only with a network and
	 * fewer than 64 sessions; otherwise only About and Exit remain. The item ids match the cases
	 * in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.clear();
        
        SubMenu file = menu.addSubMenu("");
        if (isNetworkAvailable() && sessions.size() < 64) {
        file.add(0, 1, 1, getText(R.string.optAddCamera).toString());
        file.add(0, 4, 2, getText(R.string.optAccount).toString());
        file.add(0, 6, 3, getText(R.string.optBaidu).toString());
        file.add(0, 5, 4, getText(R.string.optDropbox).toString());
        file.add(0, 2, 5, getText(R.string.optAbout).toString());
        file.add(0, 3, 6, getText(R.string.optExit).toString());
        }
		else {
			file.add(0, 2, 2, getText(R.string.optAbout).toString());
			file.add(0, 3, 3, getText(R.string.optExit).toString());
		}
        com.actionbarsherlock.view.MenuItem menuItem = file.getItem();
        menuItem.setIcon(R.drawable.ic_menu_overflow);
        menuItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
        
        return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stops the refresh timer, detaches the protocol listener, and deinitializes the protocol when
	 * a handle exists.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy(), will destroy...");
		if (refreshTimer != null)
			refreshTimer.cancel();
        
		protocol.removeListener(protocolListener);
        if (protocolHandle != 0)
            protocol.wscProtocol_Deinitialize(protocolHandle);
        super.onDestroy();
	}

	/**
	 * Consumes the back key and shows the exit dialog instead of finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMediaScannerConnected() {
		mediaScanner.scanFile(snapshotPath, "image/*");
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		// Item 1 opens the add screen only under 64 sessions, and its result returns with request
		// code 0. Item 2 shows the version name, which stays empty if the package lookup fails.
		switch (item.getItemId()) {
		case 1:
			if (sessions.size() < 64) {
				Bundle extras = new Bundle();
				Intent intent = new Intent();
				intent.putExtras(extras);
				intent.setClass(this, AddDeviceMainActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case 2:
			 String versionName = "";
             try {
                 versionName = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionName;
             }
             catch (PackageManager.NameNotFoundException ex) {
             }
             
             AboutDialog alert = new AboutDialog(MainActivity.this, getText(R.string.dialog_AboutMe).toString(), versionName);
             alert.setCanceledOnTouchOutside(true);
             alert.show();
			break;
		case 3:
			onExitRequested();
			break;
		case 4:
			Intent startIntent = new Intent();
			startIntent.setClass(this, AccountActivity.class);
			startActivity(startIntent);
			break;
		case 5:
		{
			Intent intent = new Intent();
			intent.setClass(this, DropboxActivity.class);
			startActivity(intent);
			break;
		}
		case 6:
		{
			Intent intent = new Intent();
			intent.setClass(this, BaiduActivity.class);
			startActivity(intent);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The paused and stopped flags are cleared here and set again in onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		stopped = false;
	}

	/**
	 * When the scan yields a uri, the file opens in an image viewer. In every branch the
	 * connection is disconnected and cleared, and the finally block covers a failing
	 * startActivity.
	 */
	@Override
	public void onScanCompleted(String path, Uri uri) {
		if (uri != null) {
			try {
				Uri fileUri = Uri.fromFile(new File(path));//使用Uri定位文件
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(fileUri, "image/*");//setData直接是Uri，setType是String
				startActivity(intent);
			} finally {
				mediaScanner.disconnect();
				mediaScanner = null;
			}
		} else {
			mediaScanner.disconnect();
			mediaScanner = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		paused = true;
		stopped = true;
	}
}
