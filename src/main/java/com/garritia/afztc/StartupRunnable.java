package com.garritia.afztc;

import com.widvs.IOTC.Session;

public class StartupRunnable implements Runnable
{
	public StartupRunnable(MainActivity activity) {
	}

	@Override
	public void run() {
		for (Object session : MainActivity.sessions) {
			((Session) session).connect();
		}
	}
}
