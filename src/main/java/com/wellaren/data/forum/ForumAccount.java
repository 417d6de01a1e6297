package com.wellaren.data.forum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account of one forum module: what the forum reported of its config, the signed-in user and
 * the statistics.
 */
public final class ForumAccount {
	public final long moduleId;
	public Config forumConfig;
	public User user;
	public ForumStatistics statistics;

	public ForumAccount(long moduleId) {
		this.moduleId = moduleId;
	}

	/** The forum's flags, each "1" when on. */
	public static final class Config {
		public final String signUpEnabled;
		public final String peopleForGuests;
		public final String searchForGuests;
		public final String messagesEnabled;
		public final String conversationsEnabled;

		public Config(JSONObject json) {
			signUpEnabled = json.optString("signUpEnabled", null);
			peopleForGuests = json.optString("peopleForGuests", null);
			searchForGuests = json.optString("searchForGuests", null);
			messagesEnabled = json.optString("messagesEnabled", null);
			conversationsEnabled = json.optString("conversationsEnabled", null);
		}
	}

	public static final class User {
		public final long userId;
		public final String userName;
		public final String avatarUrl;
		public final boolean restricted;

		public User(JSONObject json) throws JSONException {
			userId = json.getLong("userId");
			userName = json.getString("userName");
			avatarUrl = json.optString("avatarUrl", null);
			restricted = json.optBoolean("restricted");
		}
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isSearchAllowed() {
		return forumConfig != null && "1".equals(forumConfig.searchForGuests);
	}

	public boolean hasMessages() {
		return forumConfig != null && "1".equals(forumConfig.messagesEnabled);
	}

	public boolean hasConversations() {
		return forumConfig != null && "1".equals(forumConfig.conversationsEnabled);
	}

	public boolean isRestricted() {
		return user != null && user.restricted;
	}
}
