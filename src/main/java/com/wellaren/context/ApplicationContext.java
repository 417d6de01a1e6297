package com.wellaren.context;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.ufc.live.updates.R;
import com.wellaren.data.Module;
import com.wellaren.helper.Tracker;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.DataManager;
import com.wellaren.manager.FileManager;
import com.wellaren.manager.ForumRepository;
import com.wellaren.manager.MediaManager;
import com.wellaren.manager.Preferences;
import com.wellaren.manager.ThemeManager;

import java.util.Map;

/**
 * The application: creates the app's parts from its config.
 */
public final class ApplicationContext extends Application {
	public DataManager dataManager;
	public ThemeManager themeManager;
	public Map<String, Module> moduleSettings;
	public ForumRepository forumRepository;
	public CredentialStore credentialStore;
	public FileManager fileManager;
	public Preferences preferences;
	public Tracker tracker;
	public MediaManager mediaManager;
	public String userAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		dataManager = new DataManager(this);
		themeManager = new ThemeManager(dataManager.theme);
		moduleSettings = dataManager.moduleSettings;
		forumRepository = new ForumRepository(dataManager);
		credentialStore = new CredentialStore(this);
		fileManager = new FileManager(this);
		preferences = new Preferences(this);
		tracker = new Tracker();
		mediaManager = new MediaManager();
		userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ") " + getString(R.string.app_name);
	}

	/** The screens start activities from here too, and outside an activity that needs a new task. */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
