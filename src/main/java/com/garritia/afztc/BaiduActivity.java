/*
 * Parent's cloud-key form with its own service, label, preferences file and title, set in an
 * initializer that runs before onCreate reads them.
 */
package com.garritia.afztc;

public class BaiduActivity extends DropboxActivity
{
	{
		service = "BAIDU";
		descript = "SetBaidu";
		prefsName = "iCloudCam_Baidu";
		titleId = R.string.optBaidu;
	}
}
