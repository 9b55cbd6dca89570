/*
 * Checks how MainActivity handles two cameras' sessions: connection state on the list, events
 * reaching a notification and both event screens, the SD-card format dialog per camera, and
 * reconnects by reload and by the refresh timer. Events are injected through the stubbed
 * Session.receiveIOCtrl, and outgoing requests are read back from its received list.
 * PhotoThumbnailsTest reuses its static helpers.
 */
package com.garritia.afztc;

import static org.junit.Assert.*;
import static com.garritia.afztc.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.widvs.IOTC.Session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SessionEventsTest {
	static DeviceInfo device(int i) {
		return MainActivity.devices.get(i);
	}

	static Session session(int i) {
		return MainActivity.sessions.get(i);
	}

	/**
	 * Stores SN1 and SN2, signs in, and waits until both devices carry their UID as session key in
	 * list order, so both sessions exist before a test goes on.
	 */
	static ActivityController<MainActivity> signInWithTwo() throws Exception {
		DeviceDatabase db = new DeviceDatabase(RuntimeEnvironment.getApplication());
		db.insertDevice("Porch", "UID1", "", "", "admin", "pw", 3, 0, "SN1", "", "");
		db.insertDevice("Yard", "UID2", "", "", "admin", "pw", 3, 0, "SN2", "", "");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				submitSignIn("user1", "secret1")).setup();
		waitFor(() -> (device(0).getSessionKey() + device(1).getSessionKey()).equals("UID1UID2"));
		return c;
	}

	/** Long press on camera 0, then the context item at that position (-1: none). */
	static void choose(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		// Calls the long-click listener for row 0 directly instead of simulating a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		if (position >= 0)
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
		idle();
	}

	private void report(int camera, int type, long time) {
		// Payload is 16 little-endian bytes: int 0, int type, long time. The stub hands it to the
		// listener on this thread, and idle then runs what the app posted.
		session(camera).receiveIOCtrl(0, Session.IOTYPE_EVENT_REPORT,
				ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(type).putLong(time).array());
		idle();
	}

	/**
	 * Fails unless the intent targets type, then builds that screen and returns its shown texts.
	 */
	private String screen(Class<? extends ListActivity> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return texts(Robolectric.buildActivity(type, intent).setup().get());
	}

	private boolean formatSent(int camera) {
		// sendIOCtrl stores the io type as a little-endian int ahead of the data, so 0x80, 3 is
		// 0x0380 = 896, IOTYPE_FORMAT_SDCARD_REQ, followed by four zero data bytes.
		return session(camera).received.stream().anyMatch(b -> Arrays.equals(new byte[] { (byte) 0x80, 3, 0, 0, 0, 0, 0, 0 }, b));
	}

	@Test
	public void camerasConnectAndAnEventReachesTheNotificationAndBothEventScreens() throws Exception {
		MainActivity main = signInWithTwo().get();
		assertTrue(texts(main).contains("Yard\n" + main.getString(R.string.state_connected)));
		ShadowNotificationManager nm = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		// Notification 0 may name either camera, since each session connects on its own thread.
		assertTrue(shadowOf(nm.getNotification(0)).getContentText().toString().matches("Porch|Yard"));

		long t = 1700000000000L;
		report(1, 3, t);
		report(0, 2, t);
		report(0, 1, t + 60000);
		// Notification 1 follows Porch's latest event, reported at t + 60000; Yard's type 3 event
		// must not appear on Porch's list.
		Notification n = nm.getNotification(1);
		assertEquals(t + 60000, n.when);
		assertEquals("Event from Porch Last event: Motion detected", shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());
		// The notification's content intent opens Porch's event list with the later event first.
		String all = screen(EventListActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(all.indexOf("Motion detected") < all.indexOf("Video lost") && !all.contains("IO alarm"));

		// Context item 3 opens the event-type screen, and row 1 there filters the list to a single
		// type.
		choose(main, 3);
		Intent types = shadowOf(main).getNextStartedActivity();
		assertTrue(screen(EventMainActivity.class, types).contains("All\nMotion detected\nVideo lost\n"));
		ListActivity events = Robolectric.buildActivity(EventMainActivity.class, types).setup().get();
		events.getListView().performItemClick(null, 1, 0);
		String motion = screen(EventListActivity.class, shadowOf(events).getNextStartedActivity());
		assertTrue(motion.contains("Motion detected") && !motion.contains("Video lost"));
	}

	@Test
	public void anSdFaultOpensTheFormatDialogUntilItsBoxIsTicked() throws Exception {
		signInWithTwo();
		// Type 17 on camera 0 opens the format dialog; ticking its box and formatting sends the
		// request and stops a later type 17 from opening a new dialog.
		report(0, 17, 1);
		AlertDialog porch = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) porch.findViewById(R.id.chbShowTipsFormatSDCard)).setChecked(true);
		porch.findViewById(R.id.btnFormatSDCard).performClick();
		assertFalse(porch.isShowing());
		assertTrue(formatSent(0));
		report(0, 17, 2);
		assertSame(porch, ShadowDialog.getLatestDialog());

		// On camera 1 the box stays unticked, so closing sends no format request and the next
		// report opens another dialog.
		report(1, 17, 3);
		AlertDialog yard = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(yard.isShowing());
		yard.findViewById(R.id.btnClose).performClick();
		assertFalse(yard.isShowing() || formatSent(1));
		report(1, 17, 4);
		assertNotSame(yard, ShadowDialog.getLatestDialog());
	}

	@Test
	public void reloadAndTheRefreshTimerReconnect() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> c = signInWithTwo();
		// java.util.Timer names its threads Timer-N; the one not alive before sign-in belongs to
		// this activity.
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		int sent = session(0).received.size();
		choose(c.get(), -1);
		c.get().onContextItemSelected(new RoboMenuItem(1));
		// Context item 1 reloads; reconnecting must send at least three more IO controls and
		// authorize device 0.
		waitFor(() -> session(0).received.size() >= sent + 3 && device(0).isAuthorized());

		c.pause().stop();
		Thread.sleep(99); // lets a tick of the app's own timer that began before the pause post its check, then drops it
		// With monitorTask removed, only the explicit RefreshTimerTask runs below act on the
		// sessions.
		c.get().messageHandler.removeCallbacks(c.get().monitorTask);
		session(1).disconnect();
		// While stopped, a refresh must leave the disconnected Yard session down; after resume the
		// same task must reconnect it.
		new RefreshTimerTask(c.get()).run();
		idle();
		assertFalse(device(1).isConnected());
		c.start().resume();
		new RefreshTimerTask(c.get()).run();
		waitFor(() -> device(1).isConnected());
		c.pause().stop().destroy();
		// Destroying the activity must end the timer thread.
		waitFor(() -> !timer.isAlive());
	}
}
