/*
 * Tests the web module screen. show() opens a module from the app config in MainActivity through
 * the options menu. The tests then drive the WebView through Robolectric's shadow (its recorded
 * loads, history, clients, download listener and JavaScript interface) to check loading, the menu,
 * load errors, state restore, link routing, downloads, file picking and the JavaScript bridge.
 * show() sets activity, fragment and webView, which route() and every test read, so it must run
 * first in each test.
 */
package com.wellaren.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ufc.live.updates.R;
import com.wellaren.AppTest;
import com.wellaren.activity.ExoMediaPlayerActivity;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.MediaPlayerActivity;
import com.wellaren.activity.WebActionActivity;
import com.wellaren.activity.WebBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WebFragmentTest extends AppTest {
	private MainActivity activity;
	private WebFragment fragment;
	private WebView webView;

	/** Shows the module at this index of the config through the module menu. */
	private void show(int index) {
		// Builds and sets up a fresh MainActivity on every call.
		show(index, Robolectric.buildActivity(MainActivity.class).setup());
	}

	private void show(int index, ActivityController<MainActivity> controller) {
		activity = controller.get();
		// The index is passed to findItem as a menu item id. Index 0 selects nothing and keeps the
		// module the activity starts with, which the restore test relies on after recreate().
		if (index > 0) {
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(index));
		}
		// Pending fragment transactions run before the lookup; otherwise findFragmentById could
		// still return the old fragment or none. The cast below fails if the module shown is not a
		// web module.
		activity.getSupportFragmentManager().executePendingTransactions();
		idle();
		fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		webView = activity.findViewById(R.id.web);
	}

	private void select(int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(id));
	}

	private static int icon(Menu menu, int id) {
		// Robolectric's drawable shadow gives the resource id the icon was made from, so the
		// theme's icon choice can be compared to R.drawable ids.
		return shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId();
	}

	@Test
	public void linkModuleLoadsItsAddressWithTheLanguageAndShowsTheAd() {
		show(1);
		assertEquals("https://example.org/news", shadowOf(webView).getLastLoadedUrl());
		// The language goes with the load as an extra Accept-Language header, not inside the URL.
		assertEquals("en-US,en;q=0.8", shadowOf(webView).getLastAdditionalHttpHeaders().get("Accept-Language"));
		ViewGroup ad = activity.findViewById(R.id.admob_web_toolbar);
		assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
		// Screen views are logged under the tag Tracker, and get(0) is the first such line.
		assertEquals("screen view: Web", ShadowLog.getLogsForTag("Tracker").get(0).msg);

		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		ProgressBar progress = activity.findViewById(R.id.web_progress);
		// Progress below 100 shows on the bar; at 100 the bar hides.
		chrome.onProgressChanged(webView, 40);
		assertEquals(40, progress.getProgress());
		chrome.onProgressChanged(webView, 100);
		assertEquals(ProgressBar.GONE, progress.getVisibility());
		chrome.onReceivedTitle(webView, "Today's news");
		// The page title received by the chrome client becomes the action bar title.
		assertEquals("Today's news", activity.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void htmlModuleLoadsItsHtmlAtTheBaseAddress() {
		show(2);
		assertEquals("http://wellaren_base", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(app.dataManager.getWeb(3).getData(), shadowOf(webView).getLastLoadDataWithBaseURL().data);
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.admob_web_toolbar)).getChildCount());
	}

	@Test
	public void menuFollowsHistoryLoadStateAndTheme() {
		show(1);
		Menu menu = menu(activity);
		assertFalse(menu.findItem(R.id.menu_backward).isVisible());
		assertFalse(menu.findItem(R.id.menu_cancel).isVisible());
		assertEquals(R.drawable.holo_light_navigation_back, icon(menu, R.id.menu_backward));
		assertEquals(R.drawable.ic_refresh_black_24dp, icon(menu, R.id.menu_refresh));

		// Two history entries let the WebView go back, and onPageStarted marks a load as running,
		// so the back and cancel items become visible.
		shadowOf(webView).pushEntryToHistory("https://example.org/news");
		shadowOf(webView).pushEntryToHistory("https://example.org/sport");
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.org/sport", null);
		menu = menu(activity);
		assertTrue(menu.findItem(R.id.menu_backward).isVisible());
		assertTrue(menu.findItem(R.id.menu_cancel).isVisible());

		select(R.id.menu_backward);
		// Going back leaves a forward entry, so the forward item appears.
		assertTrue(menu(activity).findItem(R.id.menu_forward).isVisible());

		app.themeManager.theme.PrimaryBgColor = "DARK";
		// The icon follows the theme as it is when the menu is built again, so setting
		// PrimaryBgColor to DARK gives the dark forward icon.
		assertEquals(R.drawable.holo_dark_navigation_forward, icon(menu(activity), R.id.menu_forward));
	}

	@Test
	public void loadErrorShowsPageNotFoundAndRefreshLoadsTheContentAgain() {
		show(1);
		webView.loadUrl("https://example.org/gone");
		// The error replaces the page with a local "Page not found" document and toasts the
		// error's description.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "Host not found", "https://example.org/gone");
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>Page not found</h1>"));
		assertEquals("Host not found", ShadowToast.getTextOfLatestToast());

		// The first refresh after an error loads the module's own address again instead of
		// reloading the error page. The second refresh, with a real page loaded, calls reload()
		// once.
		select(R.id.menu_refresh);
		assertEquals("https://example.org/news", shadowOf(webView).getLastLoadedUrl());
		select(R.id.menu_refresh);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	@Test
	public void stateIsSavedAndRestored() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		show(1, controller);
		shadowOf(webView).pushEntryToHistory("https://example.org/news");
		shadowOf(webView).pushEntryToHistory("https://example.org/sport");
		// recreate() carries the saved state into a new MainActivity. show(0) selects nothing, so
		// the restored WebView has its history back and loads its last entry.
		show(0, controller.recreate());
		assertTrue(webView.canGoBack());
		assertEquals("https://example.org/sport", shadowOf(webView).getLastLoadedUrl());
	}

	private Intent route(String url) {
		// Marks the page as loaded before routing. The assertion then requires the client to take
		// over the link itself, and the Intent it started is returned.
		fragment.pageLoaded = true;
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		// getNextStartedActivity consumes the recorded Intent, so each route() call sees only its
		// own.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static void assertScreen(Class<?> screen, String url, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("URL"));
	}

	@Test
	public void linksGoToTheirScreensAndApps() {
		show(1);
		// Registers mp4 in Robolectric's MimeTypeMap so that the .mp4 link at the end has a known
		// type.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
		assertView("https://example.org/latest.rss", route("https://example.org/latest.rss"));
		assertView("https://www.facebook.com/sharer.php?u=x", route("https://www.facebook.com/sharer.php?u=x"));
		// A scheme-relative link gets http: in front before it is viewed.
		assertView("http://redirect.disqus.com/url?u=x", route("//redirect.disqus.com/url?u=x"));
		assertView("market://details?id=org.example", route("market://details?id=org.example"));
		// The app's wellaren.youtube: scheme becomes vnd.youtube:, and the id is also passed as
		// VIDEO_ID.
		Intent youtube = route("wellaren.youtube:abc123");
		assertView("vnd.youtube:abc123", youtube);
		assertEquals("abc123", youtube.getStringExtra("VIDEO_ID"));
		assertScreen(ExoMediaPlayerActivity.class, "https://example.org/v.m3u8", route("wellaren.video:https://example.org/v.m3u8"));
		// Audio goes to the media manager rather than into the Intent, hence the null URL extra
		// and video set to false.
		assertScreen(MediaPlayerActivity.class, null, route("wellaren.audio:https://example.org/a.mp3"));
		assertEquals("https://example.org/a.mp3", app.mediaManager.url);
		assertFalse(app.mediaManager.video);
		assertScreen(WebBrowserActivity.class, "http:///page.html", route("http://wellaren_base/page.html"));
		assertView("tel:5551234", route("wtai://wp/mc;5551234"));
		Intent dial = route("tel:5550000");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		Intent mail = route("mailto:team@example.org");
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// An intent: link is sent to a market search for the package it names.
		assertView("market://search?q=pname:org.example.scanner",
				route("intent://scan/#Intent;scheme=zxing;package=org.example.scanner;end"));
		// With a known video type the mp4 goes to WebActionActivity, while a plain page opens in
		// the browser screen.
		assertScreen(WebActionActivity.class, "https://example.org/clip.mp4", route("https://example.org/clip.mp4"));
		assertScreen(WebBrowserActivity.class, "https://example.org/about", route("https://example.org/about"));
	}

	@Test
	public void downloadWithThePermissionIsEnqueuedInTheDownloadFolder() {
		show(1);
		// The permission is granted and downloads are set to Wi-Fi only, so the request below is
		// limited to NETWORK_WIFI.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("download_wifi_only", true).commit();
		shadowOf(webView).getDownloadListener().onDownloadStart("https://example.org/files/report.pdf", "agent", null, "application/pdf", 1000);

		ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, manager.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
		// The title and the file name are the last path segment of the address, report.pdf.
		assertEquals("report.pdf", request.getTitle().toString());
		assertEquals(app.fileManager.getFileUri("report.pdf"), request.getDestination());
		assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
		assertEquals("Downloading: report.pdf", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applicationLinkWithoutThePermissionAsksForIt() {
		show(1);
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		// Without the storage permission, routing a pdf link asks for it and enqueues nothing.
		route("https://example.org/files/report.pdf");
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickedFileReachesThePageAndACancelGivesNothing() {
		show(1);
		// A one-element array, so the lambda can store what it receives.
		Uri[][] received = new Uri[1][];
		ValueCallback<Uri[]> callback = value -> received[0] = value;
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

		chrome.onShowFileChooser(webView, callback, null);
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// An OK result with data reaches the page as a one-element Uri array.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Download/photo.jpg")));
		assertArrayEquals(new Uri[] { Uri.parse("file:///sdcard/Download/photo.jpg") }, received[0]);

		chrome.onShowFileChooser(webView, callback, null);
		// A cancel still answers the callback, with null, which overwrites the Uri from the first
		// pick.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(received[0]);
	}

	@Test
	public void javaScriptBridgeToastsAndTellsTheTheme() {
		show(1);
		// The bridge is registered under the name WellaRen, which page scripts use to call it.
		WebFragment.JsBridge bridge = (WebFragment.JsBridge) shadowOf(webView).getJavascriptInterface("WellaRen");
		assertEquals("LIGHT", bridge.getDisplayTheme());
		bridge.showToast("Hello from the page");
		assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
	}
}
