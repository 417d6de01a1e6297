package com.wellaren.data.forum;

import org.json.JSONObject;

/**
 * The counts a forum reports; null where it reports none.
 */
public final class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;

	public ForumStatistics(JSONObject json) {
		totalThreads = count(json, "totalThreads");
		totalPosts = count(json, "totalPosts");
		totalMembers = count(json, "totalMembers");
		activeMembers = count(json, "activeMembers");
		totalOnline = count(json, "totalOnline");
		guestOnline = count(json, "guestOnline");
	}

	private static Long count(JSONObject json, String name) {
		return json.has(name) ? json.optLong(name) : null;
	}
}
