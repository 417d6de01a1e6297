package com.wellaren.manager;

import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.helper.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Talks to the forums of the forum modules over HTTP and keeps one account per module. There is
 * one session, for the forum last looked up. A call the forum does not answer throws.
 */
public final class ForumRepository {
	public String session;
	public String sessionCookies;

	private final DataManager dataManager;
	private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();
	private String forumUrl;

	public static final class LoadResult<T> {
		public boolean success;
		public T data;
		public String message;
	}

	public ForumRepository(DataManager dataManager) {
		this.dataManager = dataManager;
	}

	/** The account of a forum module; every fetch fills this same object. */
	public synchronized ForumAccount getAccount(long moduleId) {
		lookUp(moduleId);
		ForumAccount account = accounts.get(moduleId);
		if (account == null) {
			account = new ForumAccount(moduleId);
			accounts.put(moduleId, account);
		}
		return account;
	}

	public boolean hasSession() {
		return session != null;
	}

	public void fetchForumConfig(long moduleId) throws IOException, JSONException {
		JSONObject json = call(moduleId, "config", null);
		if (!json.optBoolean("success")) {
			throw new IOException(json.optString("message"));
		}
		getAccount(moduleId).forumConfig = new ForumAccount.Config(json);
	}

	/** Signs in on the forum last looked up; a refused sign-in leaves no session. */
	public void signIn(String userName, String password) throws IOException, JSONException {
		HttpURLConnection connection = open(forumUrl + "signin", "user=" + encode(userName) + "&password=" + encode(password));
		JSONObject json = read(connection);
		if (json.optBoolean("success")) {
			session = json.getString("session");
			sessionCookies = HttpCookie.parse(connection.getHeaderField("Set-Cookie")).get(0).toString();
		} else {
			session = null;
			sessionCookies = null;
		}
	}

	/** The signed-in user, or none when the forum knows no session. */
	public void fetchUser(long moduleId) throws IOException, JSONException {
		ForumAccount account = getAccount(moduleId);
		JSONObject json = call(moduleId, "user", null);
		account.user = json.optBoolean("success") ? new ForumAccount.User(json) : null;
	}

	/** True when the forum ended the session. */
	public boolean signOut(long moduleId) {
		try {
			return call(moduleId, "signout", "").optBoolean("success");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public void refreshAccount(long moduleId) throws IOException, JSONException {
		fetchForumConfig(moduleId);
		if (hasSession()) {
			fetchUser(moduleId);
		}
	}

	public LoadResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		ForumAccount account = getAccount(moduleId);
		JSONObject json = call(moduleId, "statistics", null);
		LoadResult<ForumStatistics> result = new LoadResult<ForumStatistics>();
		result.success = json.optBoolean("success");
		result.message = json.optString("message", null);
		if (result.success) {
			result.data = account.statistics = new ForumStatistics(json);
		}
		return result;
	}

	private JSONObject call(long moduleId, String path, String form) throws IOException, JSONException {
		return read(open(lookUp(moduleId) + path, form));
	}

	private String lookUp(long moduleId) {
		return forumUrl = dataManager.getModule(moduleId).forumUrl;
	}

	private HttpURLConnection open(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (sessionCookies != null) {
			connection.setRequestProperty("Cookie", sessionCookies);
		}
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		return connection;
	}

	private static JSONObject read(HttpURLConnection connection) throws IOException, JSONException {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		try (Scanner scanner = new Scanner(in, "UTF-8")) {
			return new JSONObject(scanner.useDelimiter("\\A").next());
		}
	}

	private static String encode(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
