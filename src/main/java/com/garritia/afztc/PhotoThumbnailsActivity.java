/*
 * Lists the regular files of the directory named by the "path" extra, newest first, as rows of
 * name plus thumbnail, and opens a tapped file in an outside viewer. A missing directory gives an
 * empty list, and subdirectories are skipped rather than descended. Thumbnails are decoded each
 * time a row is bound and are never cached. isVideo decides both the thumbnail route and the MIME
 * type sent to the viewer.
 */
package com.garritia.afztc;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoThumbnailsActivity extends ListActivity
{
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_thumbnails);
		File[] list = new File(getIntent().getStringExtra("path")).listFiles();
		// listFiles returns null when the path is not a readable directory, and that case leaves
		// files empty.
		if (list != null) {
			for (File file : list) {
				if (file.isFile())
					files.add(file);
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are swapped to give descending order: modification times 200 and
				// 100 put the 200 file first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		setListAdapter(new ArrayAdapter<File>(this, R.layout.thumbnail_row, R.id.txtFileName, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				File file = getItem(position);
				((TextView) row.findViewById(R.id.txtFileName)).setText(file.getName());
				((ImageView) row.findViewById(R.id.imgThumbnail)).setImageBitmap(thumbnail(file));
				return row;
			}
		});
	}

	private static boolean isVideo(File file) {
		return file.getName().toLowerCase().endsWith(".mp4");
	}

	private static Bitmap thumbnail(File file) {
		if (isVideo(file))
			return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of each side, so a 4000x3000 photo becomes 1000x750.
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type follows only the extension: .mp4 opens as video and anything else as
		// image.
		intent.setDataAndType(Uri.fromFile(file), isVideo(file) ? "video/*" : "image/*");
		startActivity(intent);
	}
}
