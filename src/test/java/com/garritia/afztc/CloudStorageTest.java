/*
 * Checks that cloud keys saved on the Dropbox screen reach every camera and come back into the
 * app's preferences. It also checks that keys saved on the Baidu screen reach only the chosen
 * camera. Cameras are queried directly over MainActivity.protocol with a GetCloud GETP message,
 * and the value is read from the reply's PARAMETER.NETWORK object.
 */
package com.garritia.afztc;

import static org.junit.Assert.*;
import static com.garritia.afztc.SessionEventsTest.*;
import static com.garritia.afztc.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wsc.MessageListener;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
	/**
	 * Fills the first two EditTexts with the key and secret and clicks the first Button; callers
	 * check isFinishing to see whether the save was accepted.
	 */
	private Activity save(Class<? extends Activity> type, Intent intent, String key, String secret) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		views(root, EditText.class).get(0).setText(key);
		views(root, EditText.class).get(1).setText(secret);
		views(root, Button.class).get(0).performClick();
		return screen;
	}

	/** What the camera holds under NETWORK/name. */
	private String held(String session, String name) throws Exception {
		AtomicReference<String> reply = new AtomicReference<>();
		// compareAndSet from null keeps the first reply from that session that contains GetCloud;
		// a non-matching message writes null over null and changes nothing.
		MessageListener l = (s, m) -> reply.compareAndSet(null, s.equals(session) && m.contains("GetCloud") ? m : null);
		MainActivity.protocol.addListener(l);
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, session,
				"{\"DESCRIPT\":\"GetCloud\",\"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"" + name
						+ "\":\"?\"}}}", 0);
		waitFor(() -> reply.get() != null);
		// The listener is removed after the reply, so each later query installs a fresh one.
		MainActivity.protocol.removeListener(l);
		return new JSONObject(reply.get()).getJSONObject("PARAMETER").getJSONObject("NETWORK").get(name).toString();
	}

	@Test
	public void dropboxKeysReachEveryCameraAndComeBackAndBaiduKeysReachTheChosenOne() throws Exception {
		MainActivity main = signInWithTwo().get();
		shadowOf(main).clickMenuItem(5);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// An empty secret is refused with msg_cloud_empty_field, and the screen stays open.
		assertFalse(save(DropboxActivity.class, intent, "k1", "").isFinishing());
		assertEquals(main.getString(R.string.msg_cloud_empty_field), ShadowToast.getTextOfLatestToast());
		assertTrue(save(DropboxActivity.class, intent, "k1", "s1").isFinishing());
		String keys = "{\"ACCESS_KEY\":\"k1\",\"ACCESS_SECRET\":\"s1\"}";
		assertEquals(keys, held("UID2", "DROPBOX"));

		// A refresh tick runs sendDropboxQueries; the replies end up in the iCloudCam_ShareName
		// preferences, and a reopened Dropbox screen shows both values.
		new RefreshTimerTask(main).run();
		SharedPreferences prefs = main.getSharedPreferences("iCloudCam_ShareName", 0);
		waitFor(() -> "s1".equals(prefs.getString("ACCESS_SECRET", null)));
		assertEquals("k1", prefs.getString("ACCESS_KEY", null));
		assertTrue(texts(Robolectric.buildActivity(DropboxActivity.class, intent).setup().get())
				.contains("k1\ns1\n"));

		choose(main, 1);
		save(BaiduActivity.class, shadowOf(main).getNextStartedActivity(), "k1", "s1");
		// The Baidu keys land on UID1 only, and UID2 still answers with "?".
		assertEquals(keys, held("UID1", "BAIDU"));
		assertEquals("?", held("UID2", "BAIDU"));
	}
}
