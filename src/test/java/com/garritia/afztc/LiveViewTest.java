/*
 * Exercises the LAN live-view screen under Robolectric. Each test starts from a camera list with
 * two stored cameras, opens the first row, and waits until the live screen shows a 640x360 stream
 * with its menu enabled. Tests then drive the screen through menu ids, the audio-mode dialog and
 * the back key. They check the outcome as files under external storage, as fields of the live
 * session, or as results handed back to MainActivity. LanActivity's static session and device
 * lists are shared with the app and are cleared by TestSupport.submitSignIn at each sign-in.
 */
package com.garritia.afztc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import wsc.MessageListener;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	private MainActivity main;
	/**
	 * The request that the list row started; the first test reads its code and intent, then
	 * replaces it with the footer's request.
	 */
	private IntentForResult started;
	private ActivityController<LanLiveViewActivity> controller;
	private LanLiveViewActivity live;

	@Before
	public void openFromTheList() throws Exception {
		// Mounted storage lets the snapshot, record and last-image files checked below be written
		// under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceDatabase database = new DeviceDatabase(RuntimeEnvironment.getApplication());
		// Only HD1, row 0, is opened here; Garden (HD2) is row 1 and the add footer follows at row
		// 2.
		database.insertDevice("Porch", "UID1", "", "", "admin", "pw", 3, 0, "HD1", "", "");
		database.insertDevice("Garden", "UID2", "", "", "admin", "pw", 3, 0, "HD2", "", "");
		database.close();
		main = TestSupport.signIn();
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		list.performItemClick(null, 0, 0);
		started = shadowOf(main).getNextStartedActivityForResult();
		controller = Robolectric.buildActivity(LanLiveViewActivity.class, started.intent).setup();
		live = controller.get();
		// The live screen counts as ready once its menu is enabled and the 640x360 text shows;
		// waitFor pumps the main looper while stream threads deliver frames.
		TestSupport.waitFor(() -> live.menuEnabled && TestSupport.texts(live).contains("640x360"));
	}

	@After
	public void close() {
		// Runs the live screen through pause, stop and destroy after every test, so its teardown
		// happens before the next test signs in again.
		controller.pause().stop().destroy();
	}

	/**
	 * Clicks a menu item of the live screen by id, then runs the main looper so that work it
	 * posted has happened before the caller asserts.
	 */
	private void menu(int id) {
		shadowOf(live).clickMenuItem(id);
		TestSupport.idle();
	}

	/**
	 * Files the app wrote for camera HD1 under afztc/<dir>; File.listFiles gives null while that
	 * folder does not exist.
	 */
	private File[] files(String dir) {
		return new File(Environment.getExternalStorageDirectory(), "afztc/" + dir + "/HD1").listFiles();
	}

	@Test
	public void openShowsFramesAndBackReturnsTheLastOneToTheRow() throws Exception {
		// Request code 1 marks a camera row, while the footer's request at the end uses 0.
		assertEquals(1, started.requestCode);
		Intent intent = started.intent;
		assertEquals("HD1", intent.getStringExtra("DeviceSN"));
		assertEquals("UID1", intent.getStringExtra("dev_uid"));
		assertEquals(MainActivity.devices.get(0).uuid, intent.getStringExtra("dev_uuid"));
		// Opening one camera creates one session and one device entry, not one per stored camera.
		assertEquals(1, LanActivity.sessionList.size());
		assertEquals(1, LanActivity.deviceList.size());
		assertFalse(live.progressDialog.isShowing());
		TestSupport.waitFor(() -> TestSupport.texts(live).contains(" fps"));
		String texts = TestSupport.texts(live);
		assertTrue(texts, texts.contains(live.getString(R.string.state_connected)) && texts.contains("P2P"));
		// Channel 0's last frame is the bitmap the stub decoded from the stream, so its width is
		// the stream's 640.
		assertEquals(640, live.device.m(0).getWidth());

		// Back must finish the screen and save the last frame as LastImage/HD1.png; handing the
		// result to MainActivity then gives row 0 a 640-wide snapshot.
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(live.isFinishing());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "afztc/LastImage/HD1.png").length() > 0);
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(live).getResultIntent());
		assertEquals(640, MainActivity.devices.get(0).snapshot.getWidth());

		// A second opening reuses the camera's session; the footer adds a camera.
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		list.performItemClick(null, 0, 0);
		assertEquals(1, LanActivity.sessionList.size());
		assertEquals(1, LanActivity.deviceList.size());

		// Back before the first frame still stops the channel and hands a result to the row.
		list.performItemClick(null, 1, 0);
		intent = shadowOf(main).getNextStartedActivityForResult().intent;
		// Index 1 is Garden's session, because the first opening already put HD1's at index 0.
		IotcSession garden = LanActivity.sessionList.get(1);
		LanLiveViewActivity early;
		synchronized (garden) { // holds its connect thread before the channel starts
			early = Robolectric.buildActivity(LanLiveViewActivity.class, intent).setup().get();
			early.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		// After back, channel 0 of the Garden session must not report showing, yet the screen
		// still sets RESULT_OK.
		assertFalse(garden.e(0));
		assertEquals(Activity.RESULT_OK, shadowOf(early).getResultCode());
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(early).getResultIntent());

		// Position 2 is the footer after the two camera rows; it starts AddDeviceMainActivity with
		// request code 0.
		list.performItemClick(null, 2, 0);
		started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertEquals(AddDeviceMainActivity.class.getName(), started.intent.getComponent().getClassName());
	}

	@Test
	public void snapshotAndRecordingLandAsFiles() throws Exception {
		// Menu id 2 must leave exactly one non-empty file in the Snapshot folder.
		menu(2);
		assertEquals(1, files("Snapshot").length);
		assertTrue(files("Snapshot")[0].length() > 0);

		menu(7);
		// Each placeholder frame is a 12-byte header and 640x360/64 bytes.
		TestSupport.waitFor(() -> files("Record")[0].length() >= 2 * (12 + 640 * 360 / 64));
		// The same id 7 again stops recording: the file must end in .mp4 and keep its length over
		// 400 ms, so nothing writes to it after the stop.
		menu(7);
		File[] records = files("Record");
		assertEquals(1, records.length);
		assertTrue(records[0].getName().endsWith(".mp4"));
		long length = records[0].length();
		Thread.sleep(400);
		assertEquals(length, records[0].length());
	}

	/**
	 * Opens the audio-mode dialog with menu id 4 and clicks the given row of the first ListView in
	 * it; the assertions map 0, 1 and 2 to mute, listen and speak.
	 */
	private void audioMode(int position) {
		menu(4);
		TestSupport.views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class).get(0)
				.performItemClick(null, position, 0);
	}

	@Test
	public void audioModesListenSpeakAndMute() throws Exception {
		audioMode(1);
		assertTrue(live.device.isListening(0) && !live.device.isSpeaking(0));
		audioMode(2);
		assertTrue(!live.device.isListening(0) && live.device.isSpeaking(0));
		// audioSent only grows in the stub's sendAudio, so this waits until speaking has handed
		// over at least one buffer.
		TestSupport.waitFor(() -> live.device.audioSent > 0);
		audioMode(0);
		assertFalse(live.device.isListening(0) || live.device.isSpeaking(0));
	}

	@Test
	public void hdLdAndOrientationSwitch() throws Exception {
		// Id 9 switches to 1280x720, and the progress dialog must be gone again once the new size
		// shows.
		menu(9);
		TestSupport.waitFor(() -> live.menuEnabled && TestSupport.texts(live).contains("1280x720"));
		assertFalse(live.progressDialog.isShowing());

		// Id 8 toggles orientation: 0 is SCREEN_ORIENTATION_LANDSCAPE, where txtResolution is
		// absent, and 1 is SCREEN_ORIENTATION_PORTRAIT, where the resolution text shows again.
		menu(8);
		assertEquals(0, live.getRequestedOrientation());
		assertNull(live.findViewById(R.id.txtResolution));
		final Object landscapeMonitor = live.monitor;
		// In landscape, the view found under the id android.R.attr.theme must be the very object
		// that live.monitor holds.
		assertTrue(landscapeMonitor == live.findViewById(android.R.attr.theme));
		menu(8);
		assertEquals(1, live.getRequestedOrientation());
		assertTrue(TestSupport.texts(live).contains("1280x720"));
	}

	@Test
	public void heartbeatSendsSettingsAndALostStreamIsRequestedAgain() throws Exception {
		// Keeps the first message containing AVM that reaches the listener, which is what the GETP
		// request below asks for.
		final String[] reply = new String[1];
		MessageListener listener = new MessageListener() {
			public void onSessionMessage(String session, String message) {
				if (message.contains("AVM"))
					reply[0] = message;
			}
		};
		MainActivity.protocol.addListener(listener);
		// The camera drops the stream.
		MainActivity.protocol.wscProtocol_RequestSessionStream(MainActivity.protocolHandle, live.session, "", 3, 0, 0);
		Thread.sleep(400);
		// Records the last frame time, then waits up to 160 * 100 ms = 16 s for it to change,
		// which needs the stream to be requested again.
		long lost = live.timestamp;
		for (int i = 0; i < 160 && live.timestamp == lost; i++)
			Thread.sleep(100);
		assertTrue(live.timestamp != lost);

		// Asks for the AVM SUB1 parameters; the reply must carry a FRAMERATE of 15.
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, live.session,
				"{\"MODULE\":\"PARAM\",\"DESCRIPT\":\"Test\",\"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"AVM\":{\"SUB1\":\"?\"}}}", 0);
		TestSupport.waitFor(() -> reply[0] != null);
		MainActivity.protocol.removeListener(listener);
		assertTrue(reply[0], reply[0].contains("\"FRAMERATE\":15"));
	}
}
