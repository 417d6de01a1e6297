package com.wellaren.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One module of the app's config: a web module has its Web, a forum module its forum's address.
 */
public final class Module {
	public final long id;
	public final String title;
	public final boolean IsShowAd;
	public final Web web;
	public final String forumUrl;
	private final String guid;

	public Module(JSONObject json) throws JSONException {
		id = json.getLong("id");
		guid = json.getString("Guid");
		title = json.getString("title");
		IsShowAd = json.optBoolean("IsShowAd");
		web = json.has("Web") ? new Web(json.getJSONObject("Web")) : null;
		forumUrl = json.optString("Forum", null);
	}

	public String getGuid() {
		return guid;
	}
}
