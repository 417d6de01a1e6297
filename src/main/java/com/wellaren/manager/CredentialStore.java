package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumAccount;

/**
 * Keeps the forum user name and password of each forum account; null removes them.
 */
public final class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumAccount account) {
		return preferences.getString("userName" + account.moduleId, null);
	}

	public void setUserName(ForumAccount account, String userName) {
		preferences.edit().putString("userName" + account.moduleId, userName).apply();
	}

	public String getPassword(ForumAccount account) {
		return preferences.getString("password" + account.moduleId, null);
	}

	public void setPassword(ForumAccount account, String password) {
		preferences.edit().putString("password" + account.moduleId, password).apply();
	}
}
