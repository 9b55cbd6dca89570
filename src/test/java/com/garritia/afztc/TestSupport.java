package com.garritia.afztc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Drives the app as a person would: sign in on the launcher, then the camera list. */
final class TestSupport {
	private TestSupport() {
	}

	/** Fills the launcher's two fields, taps its button and returns the screen that it starts. */
	static Intent submitSignIn(String userId, String password) {
		// Static lists outlive a test; earlier tests' timers must not see stale sessions.
		MainActivity.sessions.clear();
		LanActivity.sessionList.clear();
		LanActivity.deviceList.clear();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		List<EditText> fields = views(account.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText(userId);
		fields.get(1).setText(password);
		views(account.getWindow().getDecorView(), Button.class).get(0).performClick();
		idle();
		return shadowOf(account).getNextStartedActivity();
	}

	static MainActivity signIn() {
		return Robolectric.buildActivity(MainActivity.class, submitSignIn("user1", "secret1")).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads of the app or the stand-ins). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		if (!condition.call())
			throw new AssertionError("condition not reached");
	}

	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** The texts that a screen shows, in layout order. */
	static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (TextView view : views(activity.getWindow().getDecorView(), TextView.class))
			if (view.isShown())
				sb.append(view.getText().length() > 0 ? view.getText() : "[" + view.getHint() + "]").append('\n');
		return sb.toString();
	}
}
