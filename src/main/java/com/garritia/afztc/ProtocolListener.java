/*
 * Picks Dropbox keys out of GetDropbox_main replies and hands them to saveCloudCredentials; other
 * messages, and a DROPBOX object lacking either key, are dropped.
 */
package com.garritia.afztc;

import org.json.JSONException;
import org.json.JSONObject;

import wsc.MessageListener;

public class ProtocolListener implements MessageListener
{
	private final MainActivity activity;

	public ProtocolListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSessionMessage(String session, String message) {
		try {
			JSONObject json = new JSONObject(message);
			if (!"GetDropbox_main".equals(json.optString("DESCRIPT")))
				return;
			// PARAMETER and NETWORK are required, so if either is absent a JSONException is thrown
			// and only logged; DROPBOX is optional.
			JSONObject dropbox = json.getJSONObject("PARAMETER").getJSONObject("NETWORK").optJSONObject("DROPBOX");
			if (dropbox == null || !dropbox.has("ACCESS_KEY") || !dropbox.has("ACCESS_SECRET"))
				return;
			final String key = dropbox.getString("ACCESS_KEY");
			final String secret = dropbox.getString("ACCESS_SECRET");
			// The save is queued on eventHandler instead of running on the listener's calling
			// thread.
			activity.eventHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.saveCloudCredentials(key, secret);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
