package com.garritia.afztc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil
{
	/** 4 Wi-Fi, 3 mobile, 0 any other or no active network. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null)
			return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 4;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return 3;
		return 0;
	}

	// A camera has a main (HD) stream when its serial starts with "HD", ignoring case.
	public static boolean isMainStreamSupported(String serial) {
		return serial.regionMatches(true, 0, "HD", 0, 2);
	}
}
