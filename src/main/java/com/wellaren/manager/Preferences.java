package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings.
 */
public final class Preferences {
	private final SharedPreferences preferences;

	public Preferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Downloads wait for Wi-Fi; off by default. */
	public boolean isDownloadWifiOnly() {
		return preferences.getBoolean("download_wifi_only", false);
	}
}
