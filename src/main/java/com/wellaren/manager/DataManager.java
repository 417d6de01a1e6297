package com.wellaren.manager;

import android.content.Context;

import com.wellaren.core.ThemeConfig;
import com.wellaren.data.Module;
import com.wellaren.data.Web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads the app's config, assets/config.json: the theme and the modules.
 */
public final class DataManager {
	public final ThemeConfig theme = new ThemeConfig();
	public final List<Module> modules = new ArrayList<Module>();
	/** The modules by Guid. */
	public final Map<String, Module> moduleSettings = new HashMap<String, Module>();

	public DataManager(Context context) {
		try (InputStream in = context.getAssets().open("config.json")) {
			JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			JSONObject themeJson = config.getJSONObject("theme");
			theme.PrimaryBgColor = themeJson.getString("PrimaryBgColor");
			theme.ActionBarBgColor = themeJson.getString("ActionBarBgColor");
			JSONArray modulesJson = config.getJSONArray("modules");
			for (int i = 0; i < modulesJson.length(); i++) {
				Module module = new Module(modulesJson.getJSONObject(i));
				modules.add(module);
				moduleSettings.put(module.getGuid(), module);
			}
		} catch (Exception ex) {
			throw new IllegalStateException("The app's config can't be read", ex);
		}
	}

	public Module getModule(long moduleId) {
		for (Module module : modules) {
			if (module.id == moduleId) {
				return module;
			}
		}
		return null;
	}

	public Web getWeb(long moduleId) {
		return getModule(moduleId).web;
	}
}
