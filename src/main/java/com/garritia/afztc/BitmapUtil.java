/*
 * Encodes a bitmap as PNG bytes in memory; PNG is lossless, so the quality value 100 is ignored.
 */
package com.garritia.afztc;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil
{
	public static byte[] toByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
