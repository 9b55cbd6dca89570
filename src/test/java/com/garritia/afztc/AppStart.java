/*
 * Starts the account screen under Robolectric with native graphics, prints its class name and
 * visible texts, and saves a PNG screenshot of it.
 */
package com.garritia.afztc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command of the README: the launcher screen, its texts and a PNG screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
		TestSupport.idle();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + TestSupport.texts(activity));
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and drawing the root view paints the
		// whole window into it.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The "screenshot" system property overrides the default path; the quality value 100 has
		// no effect on lossless PNG.
		String path = System.getProperty("screenshot", "target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(path)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + path);
	}
}
