/*
 * Checks the photo thumbnail list opened from a camera's context menu. It expects a folder's files
 * listed newest first by modification time, with a thumbnail, and each file opened by an
 * ACTION_VIEW intent whose type follows the file name. An empty folder must show the no-snapshot
 * tip instead. The helpers reuse SessionEventsTest.signInWithTwo and choose, so camera row 0 is
 * SN1.
 */
package com.garritia.afztc;

import static org.junit.Assert.*;
import static com.garritia.afztc.SessionEventsTest.*;
import static com.garritia.afztc.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoThumbnailsTest {
	/**
	 * Picks context item number item on row 0 and builds the screen from the intent that
	 * MainActivity started.
	 */
	private ListActivity open(MainActivity main, int item) {
		choose(main, item);
		return Robolectric.buildActivity(PhotoThumbnailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Clicks a row and returns the intent it started, or null if it started none.
	 */
	private Intent tap(ListActivity screen, int position) {
		screen.getListView().performItemClick(null, position, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void filesListNewestFirstOpenByTypeAndAnEmptyFolderSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = signInWithTwo().get();
		File dir = new File(Environment.getExternalStorageDirectory(), "afztc/Snapshot/SN1");
		dir.mkdirs();
		String[] names = { "old.jpg", "clip.mp4", "new.jpg" };
		for (int i = 0; i < names.length; i++) {
			File file = new File(dir, names[i]);
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Every file, clip.mp4 too, holds an 8x8 JPEG, so only the name tells the list
				// that it is a video.
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// The times are 1e9, 2e9 and 3e9 ms, so newest first gives new.jpg, clip.mp4, old.jpg.
			file.setLastModified(1000000000L * (i + 1));
		}

		ListActivity snapshots = open(main, 4);
		String texts = texts(snapshots), none = main.getString(R.string.tips_no_snapshot_found);
		assertTrue(texts.contains("new.jpg\nclip.mp4\nold.jpg\n") && !texts.contains(none));
		assertNotNull(((ImageView) snapshots.getListView().getChildAt(0).findViewById(R.id.imgThumbnail)).getDrawable());
		Intent image = tap(snapshots, 0);
		assertEquals(Intent.ACTION_VIEW + " image/* " + new File(dir, "new.jpg"),
				image.getAction() + " " + image.getType() + " " + image.getData().getPath());
		assertEquals("video/*", tap(snapshots, 1).getType());

		// Context item 5 reads a folder that holds nothing here, so its screen shows the
		// no-snapshot tip.
		assertTrue(texts(open(main, 5)).contains(none));
	}
}
