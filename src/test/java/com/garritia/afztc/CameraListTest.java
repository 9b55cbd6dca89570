/*
 * Drives the camera list screen under Robolectric. It covers adding cameras from the footer row
 * and the menu, refusing duplicates, editing, confirmed removal, the routing of each context-menu
 * item, the about, account and exit items, and the offline retry. Cameras come either from
 * database rows written before sign-in or from forms whose RESULT_OK is handed back to
 * MainActivity. The assertions check that the static devices and sessions lists, the stored rows
 * and the visible list texts agree.
 */
package com.garritia.afztc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
	private MainActivity main;

	/**
	 * Opens and closes its own DeviceDatabase on each call, so the check reads what was stored
	 * rather than the activity's in-memory list.
	 */
	private List<DeviceInfo> rows() {
		DeviceDatabase db = new DeviceDatabase(RuntimeEnvironment.getApplication());
		List<DeviceInfo> rows = db.getDevices();
		db.close();
		return rows;
	}

	/**
	 * Porch is stored before signIn, so the signed-in list starts with it as its only camera;
	 * later checks rely on its serial SN1.
	 */
	private void signInWithPorch() {
		DeviceDatabase db = new DeviceDatabase(RuntimeEnvironment.getApplication());
		db.insertDevice("Porch", "UID1", "", "", "admin", "pw", 3, 0, "SN1", "", "");
		db.close();
		main = TestSupport.signIn();
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.lstCameraList);
	}

	/** Builds the options menu and picks the item with that id. */
	private void menu(int id) {
		// PopupMenu only supplies an empty Menu, which onCreatePanelMenu fills as the activity's
		// options menu before the item is selected.
		Menu menu = new PopupMenu(main, null).getMenu();
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		TestSupport.idle();
	}

	/** Fills a form, taps its button and hands a RESULT_OK back to the camera list. */
	private <T extends Activity> T fill(Class<T> type, IntentForResult started, String... texts) {
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, started.intent).setup().get();
		List<EditText> fields = TestSupport.views(screen.getWindow().getDecorView(), EditText.class);
		// Texts fill the form's EditTexts in layout order; a null skips that field and keeps
		// whatever the form prefilled, such as the suggested nickname.
		for (int i = 0; i < texts.length; i++)
			if (texts[i] != null)
				fields.get(i).setText(texts[i]);
		TestSupport.views(screen.getWindow().getDecorView(), Button.class).get(0).performClick();
		// Only a RESULT_OK is passed back, so a refused form stays open and leaves the camera list
		// untouched.
		if (shadowOf(screen).getResultCode() == Activity.RESULT_OK)
			shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		TestSupport.idle();
		return screen;
	}

	private void add(String nickname, String uid, String serial) {
		// Position devices.size() is the row just past the cameras, the footer that starts the add
		// form; with no cameras it is position 0.
		list().performItemClick(null, MainActivity.devices.size(), 0);
		fill(AddDeviceMainActivity.class, shadowOf(main).getNextStartedActivityForResult(), nickname, uid, serial);
	}

	/** Long press on the first camera, then the context item at that position. */
	private AlertDialog choose(int position) {
		// The long-click listener must report the press as consumed; choose always long-presses
		// the first camera.
		assertTrue(list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, position, 0);
		TestSupport.idle();
		return menu;
	}

	private String alertText() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** Every session in MainActivity.sessions connects and every row reads Online. */
	private void waitAllOnline() throws Exception {
		String online = main.getString(R.string.state_connected) + "\n";
		TestSupport.waitFor(() -> {
			for (DeviceSession session : MainActivity.sessions)
				if (!session.isConnected())
					return false;
			// Splitting on the connected label plus newline with limit -1 keeps trailing empty
			// parts, so "A\nL\nB\nL\n" gives three parts, meaning two connected rows, and that
			// count must equal devices.size().
			return TestSupport.texts(main).split(online, -1).length - 1 == MainActivity.devices.size();
		});
	}

	private void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		TestSupport.idle();
	}

	@Test
	public void addFromTheFooterAndTheMenu() throws Exception {
		main = TestSupport.signIn();
		// With no cameras the footer sits at position 0, and the add form is started for result
		// with request code 0.
		list().performItemClick(null, 0, 0);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		// With the serial left empty, the form shows tips_uid_serial_empty and does not finish, so
		// nothing reaches the list.
		AddDeviceMainActivity refused = fill(AddDeviceMainActivity.class, started, null, "UID1", "");
		assertEquals(main.getString(R.string.tips_uid_serial_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		// The fourth text, pw, later reads back as the first row's viewPassword, while the
		// nickname stays the prefilled Camera1.
		fill(AddDeviceMainActivity.class, started, null, "UID1", "SN1", "pw");
		waitAllOnline();
		// Menu item 1 opens the same add form, prefilled with the nickname Camera2 for the second
		// camera.
		menu(1);
		AddDeviceMainActivity second = fill(AddDeviceMainActivity.class, shadowOf(main).getNextStartedActivityForResult(),
				null, "UID2", "SN2");
		assertEquals("Camera2", ((EditText) second.findViewById(R.id.txtNickname)).getText().toString());
		assertFalse(main.progressDialog.isShowing());
		assertTrue(TestSupport.texts(main).contains("Camera1\n"));
		assertEquals(2, MainActivity.sessions.size());
		waitAllOnline();
		List<DeviceInfo> rows = rows();
		assertEquals("Camera2 UID2 SN2", rows.get(1).nickname + " " + rows.get(1).uid + " " + rows.get(1).deviceSn);
		assertEquals("pw", rows.get(0).viewPassword);
	}

	@Test
	public void aListedSerialOrNicknameIsRefused() {
		signInWithPorch();
		// "sn1" differs from the stored SN1 only in case, so the serial check refuses it with
		// 8211.
		add("Other", "UID2", "sn1");
		assertEquals(main.getErrorMessage(8211), alertText());
		assertFalse(main.progressDialog.isShowing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A new serial with the nickname "porch" hits the nickname check instead, giving 8218.
		add("porch", "UID2", "SN2");
		assertEquals(main.getErrorMessage(8218), alertText());
		// Neither refusal adds a camera to memory or to the database.
		assertEquals(1, MainActivity.devices.size());
		assertEquals(1, rows().size());
	}

	@Test
	public void editRenamesTheCameraInTheListAndTheDatabase() {
		signInWithPorch();
		// Context item 0 starts the edit form with request code 2.
		choose(0);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		// An empty nickname is refused with a toast, and the form stays open.
		fill(EditDeviceActivity.class, started, "");
		assertEquals(main.getString(R.string.tips_nickname_empty), ShadowToast.getTextOfLatestToast());
		// Garage and pw2 finish the form, and both the list text and the stored row change.
		assertTrue(fill(EditDeviceActivity.class, started, "Garage", "pw2").isFinishing());
		assertTrue(TestSupport.texts(main).contains("Garage\n"));
		DeviceInfo row = rows().get(0);
		assertEquals("Garage pw2", row.nickname + " " + row.viewPassword);
	}

	@Test
	public void removeAsksFirstAndCancelKeepsTheCamera() throws Exception {
		// Garden is stored before Porch, so it is the first row, the one choose long-presses;
		// removing it must leave Porch.
		DeviceDatabase db = new DeviceDatabase(RuntimeEnvironment.getApplication());
		db.insertDevice("Garden", "UID2", "", "", "admin", "pw", 3, 0, "SN2", "", "");
		db.close();
		signInWithPorch();
		waitAllOnline();
		// Context item 6 asks for confirmation, and Cancel keeps both cameras.
		choose(6);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, MainActivity.devices.size());
		choose(6);
		assertEquals(main.getString(R.string.tips_remove_camera_confirm), alertText());
		// Confirming drops the camera from devices, sessions, the database and the visible list,
		// and the remaining camera still comes online.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, MainActivity.devices.size());
		assertEquals(1, MainActivity.sessions.size());
		assertEquals(1, rows().size());
		assertFalse(TestSupport.texts(main).contains("Garden"));
		waitAllOnline();
	}

	@Test
	public void contextMenuRoutesEachItem() {
		// Storage is reported as mounted before sign-in, because the snapshot and record routes
		// build their paths under the external directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signInWithPorch();
		String storage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/afztc/";
		// Each route gives the context item, the screen it starts, the extra to read and that
		// extra's expected value; items 4 and 5 both open PhotoThumbnailsActivity, on the Snapshot
		// and Record folders of SN1.
		Object[][] routes = { { 1, BaiduActivity.class, "DeviceSN", "SN1" }, { 2, DropboxActivity.class, "DeviceSN", "SN1" },
				{ 3, EventMainActivity.class, "DeviceSN", "SN1" },
				{ 4, PhotoThumbnailsActivity.class, "path", storage + "Snapshot/SN1" },
				{ 5, PhotoThumbnailsActivity.class, "path", storage + "Record/SN1" } };
		AlertDialog last = null;
		for (Object[] route : routes) {
			AlertDialog menu = choose((Integer) route[0]);
			// Each choose must open a new context-menu dialog rather than reuse the previous one.
			assertNotSame(last, menu);
			last = menu;
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
			assertEquals(route[3], intent.getStringExtra((String) route[2]));
		}
	}

	@Test
	public void aboutAndAccountFromTheMenu() {
		main = TestSupport.signIn();
		menu(2);
		AboutDialog about = (AboutDialog) ShadowDialog.getLatestDialog();
		assertEquals("About", shadowOf(about).getTitle().toString());
		assertEquals("AFZTC 1.0", alertText());
		// Item 4 starts the account screen, whose first two fields must show user1 and secret1.
		menu(4);
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
		List<EditText> fields = TestSupport.views(account.getWindow().getDecorView(), EditText.class);
		assertEquals("user1 secret1", fields.get(0).getText() + " " + fields.get(1).getText());
	}

	@Test
	public void exitAndBackShowTheExitDialogAndKeepTheList() {
		main = TestSupport.signIn();
		// Item 3 and the Back key must both raise the exit alert, and Cancel closes it.
		menu(3);
		assertEquals(main.getString(R.string.msg_exit_alert), alertText());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Resetting ShadowDialog makes the later alertText read a dialog raised by the Back key,
		// not the one just closed.
		ShadowDialog.reset();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
		assertEquals(main.getString(R.string.msg_exit_alert), alertText());
		assertFalse(main.isFinishing());
	}

	@Test
	public void withoutNetworkRetryShowsTheListOnceTheNetworkIsBack() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved first so that it can be restored partway through the test.
		NetworkInfo active = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		main = TestSupport.signIn();
		Button retry = (Button) main.findViewById(R.id.btnRetry);
		// While offline, Retry leaves no camera list in the layout.
		retry.performClick();
		assertNull(list());
		shadowOf(cm).setActiveNetworkInfo(active);
		// Once the network is back, Retry shows the list with its single footer.
		retry.performClick();
		assertNotNull(list());
		assertEquals(1, list().getFooterViewsCount());
	}
}
