/*
 * Checks the sign-in screen. Filled fields must start MainActivity and store the user id, and the
 * list then shows the stored camera plus one add footer. An empty field must start nothing and
 * show a toast.
 */
package com.garritia.afztc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Test
	public void signInOpensTheStoredCamerasAndTheAddFooter() {
		new DeviceDatabase(RuntimeEnvironment.getApplication()).insertDevice("Porch", "UID1", "", "", "admin", "pw",
				3, 0, "SN1", "", "");
		Intent next = TestSupport.submitSignIn("user1", "secret1");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("user1", ((MyApp) RuntimeEnvironment.getApplication()).getUserId());

		MainActivity main = TestSupport.signIn();
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		assertEquals(1, MainActivity.devices.size());
		assertEquals(1, list.getFooterViewsCount());
		assertTrue(TestSupport.texts(main).contains("Porch"));
	}

	@Test
	public void anEmptyFieldIsRefused() {
		// A null intent means no screen started, and either empty field is refused.
		assertNull(TestSupport.submitSignIn("user1", ""));
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertNull(TestSupport.submitSignIn("", "secret1"));
	}
}
