/*
 * Routes the two snapshot menu entries, both under external storage /afztc/ and keyed by deviceSn.
 * Entry 0 opens the Snapshot folder in PhotoThumbnailsActivity, and entry 1 passes the newest
 * Record file to openVideoFile.
 */
package com.garritia.afztc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

public class SnapshotMenuClickListener implements AdapterView.OnItemClickListener
{
	private final LanLiveViewActivity activity;
	private final Dialog dialog;

	public SnapshotMenuClickListener(LanLiveViewActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/afztc/";
		// The dialog closes first, so every position dismisses it, including positions with no
		// action.
		dialog.dismiss();
		if (position == 0) {
			Intent intent = new Intent(activity, PhotoThumbnailsActivity.class);
			intent.putExtra("path", root + "Snapshot/" + activity.deviceSn);
			intent.putExtra("dev_uid", activity.getIntent().getStringExtra("dev_uid"));
			activity.startActivity(intent);
		} else if (position == 1) {
			// The newest recording; none found opens nothing.
			File newest = null;
			File[] files = new File(root + "Record/" + activity.deviceSn).listFiles();
			if (files != null) {
				for (File f : files) {
					// Strict > keeps the first listed file on a tie; a null result from listFiles
					// counts as no files.
					if (newest == null || f.lastModified() > newest.lastModified())
						newest = f;
				}
			}
			activity.openVideoFile(newest != null ? newest.getAbsolutePath() : "");
		}
	}
}
