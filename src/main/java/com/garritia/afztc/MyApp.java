/*
 * Keeps the account's user id and secret in the private "account" preferences; the getters return
 * an empty string when unset, and setAccount writes both synchronously with commit.
 */
package com.garritia.afztc;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApp extends Application
{
	private SharedPreferences prefs() {
		return getSharedPreferences("account", MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs().getString("user_id", "");
	}

	public String getSecret() {
		return prefs().getString("secret", "");
	}

	public void setAccount(String userId, String secret) {
		prefs().edit().putString("user_id", userId).putString("secret", secret).commit();
	}
}
