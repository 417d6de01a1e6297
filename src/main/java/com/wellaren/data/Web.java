package com.wellaren.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of a web module: a "Link" with its address, or HTML.
 */
public final class Web {
	private final String type;
	private final String data;

	public Web(JSONObject json) throws JSONException {
		type = json.getString("type");
		data = json.getString("data");
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
