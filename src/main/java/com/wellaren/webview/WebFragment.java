/*
 * Shows one module's web content in a WebView and decides where every link the page opens should
 * go. onCreate looks up the Web and Module records for the "ModuleId" argument. onViewCreated then
 * configures the WebView, downloads, a script bridge, cookies and ads, and loads either a URL
 * (type "Link") or inline HTML based at baseUrl. The nested PageWebViewClient routes each URL to
 * this view, another activity, a download or an external app; it shares the pageLoaded,
 * navigationStarted, loadFailed and lastUrl flags with the options menu. ChromeWebClient drives
 * the progress bar and title, and starts file pickers whose results come back through
 * onActivityResult with request code 1.
 */
package com.wellaren.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wellaren.activity.ExoMediaPlayerActivity;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.MediaPlayerActivity;
import com.wellaren.activity.WebActionActivity;
import com.wellaren.activity.WebBrowserActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.core.ThemeConfig;
import com.wellaren.data.Module;
import com.wellaren.data.Web;
import com.wellaren.helper.AdHelper;
import com.wellaren.helper.LocaleHelper;
import com.wellaren.util.FileUtils;
import com.wellaren.util.MimeUtils;
import com.ufc.live.updates.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public final class WebFragment extends Fragment {
	private WebView webView;
	/**
	 * Base URL for inline HTML loads, so relative links resolve under it; shouldOverrideUrlLoading
	 * intercepts and rewrites links that begin with it.
	 */
	private String baseUrl = "http://wellaren_base";
	private ApplicationContext appContext;
	private Long moduleId;
	private Web web;
	/**
	 * Pending upload callbacks: this one is used by the older openFileChooser overloads, the next
	 * by onShowFileChooser. onActivityResult answers and then clears both.
	 */
	private ValueCallback<Uri> filePathCallback;
	private ValueCallback<Uri[]> filePathsCallback;
	private Module module;
	private ProgressBar progressBar;
	/**
	 * Set by onReceivedError once the built-in error page has replaced the content, so refresh
	 * reloads the original content instead of calling reload.
	 */
	private boolean loadFailed;
	private AdHelper adManager;
	private ViewGroup adContainer;
	/**
	 * Shared load state: pageLoaded is false while a page loads, and navigationStarted marks a
	 * link followed before the current page finished. While either shows loading, the menu offers
	 * cancel instead of refresh.
	 */
	boolean pageLoaded = true;
	boolean navigationStarted = false;
	/**
	 * Last URL routed by shouldOverrideUrlLoading. The same URL arriving again is swallowed until
	 * onResume clears this.
	 */
	private String lastUrl;

	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context
		appContext = (ApplicationContext) getActivity().getApplicationContext();

		// param
		moduleId = getArguments().getLong("ModuleId");
		web = appContext.dataManager.getWeb(moduleId);
		module = appContext.dataManager.getModule(moduleId);

		// title
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);

		// option menu
		this.setHasOptionsMenu(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_toolbar, null);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Any exception here is logged and ends the setup, so later steps such as the initial load
		// or the ad may not run.
		try {
			progressBar = (ProgressBar) view.findViewById(R.id.web_progress);
			progressBar.setMax(100);

			webView = (WebView) view.findViewById(R.id.web);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
				webView.getSettings().setDomStorageEnabled(true);
			}
			// Form data and passwords are not stored. Scripts run but cannot open windows on their
			// own, and zoom, plugins, multiple windows and geolocation are off.
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setSavePassword(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
			webView.getSettings().setUserAgentString(appContext.userAgent);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
			webView.getSettings().setSupportMultipleWindows(false);
			webView.getSettings().setLoadWithOverviewMode(false);
			webView.getSettings().setGeolocationEnabled(false);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				webView.getSettings().setDisplayZoomControls(false);
			}
			webView.getSettings().setUseWideViewPort(false);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setWebChromeClient(new ChromeWebClient((AppCompatActivity) getActivity()));
			webView.setWebViewClient(new PageWebViewClient());
			webView.setFocusableInTouchMode(true);
			webView.setFocusable(true);
			webView.setHorizontalScrollBarEnabled(false);
			// Requests focus on touch down and up so the WebView holds focus. Returning false
			// leaves the event to the WebView's own handling.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			webView.setDownloadListener(new DownloadListener() {
				@TargetApi(Build.VERSION_CODES.GINGERBREAD)
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
						long contentLength) {
					// DownloadManager is unavailable below Gingerbread, so there the URL goes to
					// whatever app handles ACTION_VIEW.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} else {
						String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
						// Without storage permission the permission is requested with code 123,
						// and this download is not retried by this code.
						if (EasyPermissions.hasPermissions(getActivity(), perms)) {
							appContext.fileManager.ensureDownloadFolder(); // check is download folder exists
							DownloadManager downloadManager = (DownloadManager) appContext
									.getSystemService(Context.DOWNLOAD_SERVICE);
							DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

							// The file name comes from the url and mime type; it sets the
							// destination, the notification title and the toast text.
							String fileFullName = appContext.fileManager.getFileName(null, url, mimetype);

							request.setDestinationUri(appContext.fileManager.getFileUri(fileFullName));
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							} else {
								request.setShowRunningNotification(true);
							}
							// The Wi-Fi-only preference limits the allowed networks; roaming is
							// always refused.
							if (appContext.preferences.isDownloadWifiOnly()) {
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
							} else {
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
										| DownloadManager.Request.NETWORK_MOBILE);
							}
							request.setAllowedOverRoaming(false);
							request.setTitle(fileFullName);
							request.setDescription(url);
							request.setMimeType(mimetype);

							downloadManager.enqueue(request);
							Toast.makeText(appContext, getString(R.string.downloading) + ": " + fileFullName,
									Toast.LENGTH_LONG).show();

						} else {
							EasyPermissions.requestPermissions(getActivity(), 123, perms);
						}
					}
				}
			});
			// Page scripts reach the bridge under the name WellaRen, for example
			// WellaRen.getDisplayTheme().
			webView.addJavascriptInterface(new JsBridge(getActivity()), "WellaRen");
			// allow cookies for this webview
			try {
				// The sync manager instance is created before the cookie manager is used.
				// Third-party cookies are enabled only on API 21 and later, and a failure is
				// logged without stopping the load.
				CookieSyncManager.createInstance(getActivity());
				CookieManager cookieManager = CookieManager.getInstance();
				if (Build.VERSION.SDK_INT >= 21) {
					cookieManager.setAcceptThirdPartyCookies(webView, true);
				}
				CookieSyncManager.getInstance().sync();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			// When recreated, the history saved by onSaveInstanceState is restored and the initial
			// load is skipped.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				// For "Link" the data is a URL, loaded with an Accept-Language header from
				// LocaleHelper; any other type treats the data as HTML.
				if (web.getType().equals("Link")) {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept-Language", LocaleHelper.getAcceptLanguage(appContext));
					webView.loadUrl(web.getData(), headers);
				} else {
					webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
				}
				loadFailed = false;
			}

			// ad
			if (appContext.moduleSettings.get(module.getGuid()).IsShowAd) {
				adContainer = (ViewGroup) getView().findViewById(R.id.admob_web_toolbar);
				if (adManager == null)
					adManager = new AdHelper(getActivity());

				adManager.show(adContainer);
				appContext.tracker.trackScreen("Web");
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@SuppressLint("NewApi")
	public final class JsBridge {
		Context context;

		/** Instantiate the interface and set the context */
		JsBridge(Context c) {
			context = c;
		}

		@JavascriptInterface
		public void showToast(String toast) {
			// Shows the text passed by the page as a short toast, using the context given at
			// construction.
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public String getDisplayTheme() {
			// Returns the current theme's PrimaryBgColor, read at each call, so a theme change is
			// seen on the next call.
			return appContext.themeManager.theme.PrimaryBgColor;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onPause() {
		super.onPause();
		// webView is null if the view was never created. Below HONEYCOMB, onPause is looked up by
		// name and invoked reflectively, and a failure is only printed.
		if (webView != null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				webView.onPause();
			} else {
				try {
					Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
							.invoke(webView, (Object[]) null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onResume() {
		// Clearing lastUrl lets a link that was opened before leaving be opened again.
		lastUrl = null;
		if (webView != null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null)
							.invoke(webView, (Object[]) null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// The cast means the host activity must be MainActivity. It enables the up arrow in the
		// action bar.
		ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		super.onResume();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_backward:
			// Each action invalidates the menu so onPrepareOptionsMenu recomputes which items are
			// visible.
			webView.goBack();
			getActivity().supportInvalidateOptionsMenu();
			break;

		case R.id.menu_forward:
			webView.goForward();
			getActivity().supportInvalidateOptionsMenu();
			break;

		case R.id.menu_refresh:
			// After a failure the view holds the error page, so the original URL or HTML is loaded
			// again and the flag is cleared. Otherwise a link is reloaded and inline HTML is
			// reloaded from data.
			if (loadFailed) {
				if (web.getType().equals("Link")) {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept-Language", LocaleHelper.getAcceptLanguage(appContext));
					webView.loadUrl(web.getData(), headers);
				} else {
					webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
				}
				loadFailed = false;
			} else {
				if (web.getType().equals("Link")) {
					webView.reload();
				} else {
					webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
				}
			}
			getActivity().supportInvalidateOptionsMenu();
			break;

		case R.id.menu_cancel:
			webView.stopLoading();
			getActivity().supportInvalidateOptionsMenu();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.web_fragment_option_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		// Back and forward are shown only while the WebView has history in that direction.
		if (webView != null && webView.canGoBack())
			menu.findItem(R.id.menu_backward).setVisible(true);
		else
			menu.findItem(R.id.menu_backward).setVisible(false);

		if (webView != null && webView.canGoForward())
			menu.findItem(R.id.menu_forward).setVisible(true);
		else
			menu.findItem(R.id.menu_forward).setVisible(false);

		// Cancel replaces refresh while a page is loading or a link was followed during a load.
		if (!pageLoaded || navigationStarted) {
			menu.findItem(R.id.menu_cancel).setVisible(true);
			menu.findItem(R.id.menu_refresh).setVisible(false);
		} else {
			menu.findItem(R.id.menu_cancel).setVisible(false);
			menu.findItem(R.id.menu_refresh).setVisible(true);
		}

		MenuItem mi1 = menu.findItem(R.id.menu_refresh);
		MenuItem mi2 = menu.findItem(R.id.menu_cancel);
		MenuItem mi3 = menu.findItem(R.id.menu_forward);
		MenuItem mi4 = menu.findItem(R.id.menu_backward);

		// Icons follow the theme mode, with light icons for DARK and dark icons otherwise.
		if (appContext.themeManager.getThemeMode() == ThemeConfig.Mode.DARK) {
			mi1.setIcon(R.drawable.ic_refresh_white_24dp);
			mi2.setIcon(R.drawable.holo_dark_navigation_cancel);
			mi3.setIcon(R.drawable.holo_dark_navigation_forward);
			mi4.setIcon(R.drawable.holo_dark_navigation_back);
		} else {
			mi1.setIcon(R.drawable.ic_refresh_black_24dp);
			mi2.setIcon(R.drawable.holo_light_navigation_cancel);
			mi3.setIcon(R.drawable.holo_light_navigation_forward);
			mi4.setIcon(R.drawable.holo_light_navigation_back);
		}

		// This check overrides the refresh visibility set above. For example, inline HTML never
		// shows refresh, and a loading link shows both cancel and refresh.
		if (web.getType().equals("Link")) {
			menu.findItem(R.id.menu_refresh).setVisible(true);
		} else {
			menu.findItem(R.id.menu_refresh).setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saves the back-forward list into outState; onViewCreated restores it from there.
		webView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the one used by every picker in ChromeWebClient. A cancelled pick or a
		// missing intent delivers null so the page still gets an answer; otherwise the content URI
		// is turned into a file URI through FileUtils.getPath.
		if (requestCode == 1) {
			if (filePathCallback != null) {
				Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
				if (result != null) {
					String path = FileUtils.getPath(getActivity(), result);
					Uri uri = Uri.fromFile(new File(path));
					filePathCallback.onReceiveValue(uri);
				} else {
					filePathCallback.onReceiveValue(null);
				}
			}

			if (filePathsCallback != null) {
				Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
				if (result != null) {
					String path = FileUtils.getPath(getActivity(), result);
					Uri uri = Uri.fromFile(new File(path));
					filePathsCallback.onReceiveValue(new Uri[] { uri });
				} else {
					filePathsCallback.onReceiveValue(null);
				}
			}

			filePathCallback = null;
			filePathsCallback = null;
		}
	}

	final class PageWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Shows the error description and replaces the content with an inline page-not-found
			// page built from string resources.
			Toast.makeText(appContext, description, Toast.LENGTH_SHORT).show();
			loadFailed = true;
			webView.loadDataWithBaseURL(
					baseUrl,
					"<html><head><meta charset=\"utf-8\"> <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> <title>"
							+ getString(R.string.page_not_found)
							+ "</title> <style type=\"text/css\"> body{padding-top:40px;background-color:#F7F7F7;-webkit-font-smoothing:antialiased;font-style:normal;font-family:sans-serif} .material404{background-color:#757575;box-shadow:0px 4px 6px rgba(187, 187, 187, 1);padding:25px;} .container{width:95%;vertical-align:middle;} div.material404 h1{color:#FFFFFF;font-size:1.75em;} div.material404 p{color:#FFFFFF;font-size:1.4em;} @media only screen and (min-width : 990px) { .container{width:80%;}div.material404 h1{color:#FFFFFF;font-size:3em;}div.material404 p{color:#FFFFFF;font-size:2.0em;} } </style> </head> <body> <center> <div class=\"container\"> <center><div class=\"material404\"><h1>"
							+ getString(R.string.page_not_found) + "</h1> <br /> <p>"
							+ getString(R.string.page_not_found_desc)
							+ "<br></p></div></center> <br /> </div> </center> </body> </html>", "text/html",
					"UTF-8", "");
			return;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link followed before the current page finished marks navigationStarted; any
			// intercepted link then counts as loading.
			if (!pageLoaded) {
				navigationStarted = true;
			}
			pageLoaded = false;
			// A URL ending in simple-loading.html is consumed and never loaded.
			if (url.endsWith("simple-loading.html"))
				return true;

			if (url.endsWith("/latest.rss")) {
				Intent ii = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(ii);
				return true;
			}

			if (url.contains("//redirect.disqus.com") || url.startsWith("https://www.facebook.com/sharer.php")
					|| url.startsWith("https://twitter.com/intent/tweet?url=") || url.equals("http://disqus.com/")
					|| url.equals("http://disqus.com/account/")
					|| url.startsWith("http://docs.disqus.com/kb")) {
				if (url.startsWith("//")) {
					url = "http:" + url;
				}

				Intent ii = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(ii);
				return true;
			}

			if (url == null)
				return false;

			// A repeat of the last routed URL is consumed, for example a double tap on the same
			// link.
			if (lastUrl != null && lastUrl.equals(url)) {
				return true;
			}
			lastUrl = url;

			try {
				// market: links go to whichever app handles the store scheme.
				if (url != null && url.startsWith("market://")) {
					Intent ii = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(ii);
					return true;
				}

				try {
					// Example: "wellaren.youtube:abc123" opens "vnd.youtube:abc123" with VIDEO_ID
					// "abc123". A bare prefix with no id falls through to the later checks.
					if (url.startsWith("wellaren.youtube:")) {
						if (url.startsWith("wellaren.youtube:")
								&& url.length() > "wellaren.youtube:".length()) {
							String id = url.substring("wellaren.youtube:".length());
							String uriString = "vnd.youtube:" + id;
							Uri uri = Uri.parse(uriString);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.putExtra("VIDEO_ID", id);
							startActivity(intent);
							return true;
						}
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				try {
					if (url.startsWith("wellaren.video:")) {
						url = url.replace("wellaren.video:", "");

						Intent mediaPlayerActivity = new Intent(appContext, ExoMediaPlayerActivity.class);
						mediaPlayerActivity.putExtra("URL", url);
						appContext.startActivity(mediaPlayerActivity);
						return true;
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
					return true;
				}

				try {
					if (url.startsWith("wellaren.audio:")) {
						// The stripped URL is passed to the media manager as both arguments of
						// setMedia, marked as audio, and MediaPlayerActivity is opened.
						url = url.replace("wellaren.audio:", "");
						appContext.mediaManager.setMedia(url, url);
						appContext.mediaManager.setVideo(false);

						Intent mainMediaPlayerActivity = new Intent(getActivity(), MediaPlayerActivity.class);
						startActivity(mainMediaPlayerActivity);
						return true;
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
					return true;
				}

				try {
					if (url.startsWith("http://wellaren_base")) {
						Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
						intent.putExtra("URL", url.replace("http://wellaren_base", "http://"));
						getActivity().startActivity(intent);
						return true;
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				try {
					if (url.startsWith("wtai://wp/")) {
						if (url.startsWith("wtai://wp/mc;")) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
									+ url.substring(13)));
							appContext.startActivity(intent);
							return true;
						}
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
					return false;
				}

				try {
					if (url.startsWith("tel:")) {
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
					return false;
				}

				// let it be loaded by the webpage
				if (url.startsWith("about:"))
					return false;

				if (url.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);
					return true;
				}

				// A link followed during a load is loaded straight into this WebView with the
				// Accept-Language header, skipping the routing below.
				if (navigationStarted) {
					try {
						Map<String, String> headers = new HashMap<String, String>();
						headers.put("Accept-Language", LocaleHelper.getAcceptLanguage(appContext));
						view.loadUrl(url, headers);
						return true;
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}

				// only for other then http and https
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					Intent intent = null;

					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						Log.w("Browser", "Bad URI " + url + ": " + ex.getMessage());
						return false;
					}
					try {
						// If no activity resolves and the intent names a package, a store search
						// for that package opens instead.
						if (appContext.getPackageManager().resolveActivity(intent, 0) == null) {
							String packagename = intent.getPackage();
							if (packagename != null) {
								Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:"
										+ packagename));
								search.addCategory(Intent.CATEGORY_BROWSABLE);
								appContext.startActivity(search);
								return true;
							}
						}
					} catch (Exception ex) {
						ErrorLogger.log(ex);
						return false;
					}

					if (intent != null) {
						// The BROWSABLE category is added and any explicit component and selector
						// are cleared, so the system picks the target activity.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							intent.setSelector(null);
						}
					}
					try {
						// startActivityIfNeeded with -1 returns false when this activity would
						// handle the intent itself. In that case, or when no activity is found,
						// control falls to the ACTION_VIEW fallback at the end.
						if (getActivity().startActivityIfNeeded(intent, -1)) {
							return true;
						}
					} catch (ActivityNotFoundException ex) {
						ErrorLogger.log(ex);
					}
				}

				// check the mime type
				if (url.startsWith("http://") || url.startsWith("https://")) {
					// The MIME type from MimeUtils decides the target. Video, audio or image URLs
					// open in WebActionActivity; for example, application/pdf is downloaded, and
					// application/xhtml+xml or unknown types open in WebBrowserActivity.
					String mime = MimeUtils.getMimeType(url);
					if (mime != null && (mime.contains("video") || mime.contains("audio") || mime.contains("image"))) {
						Intent intent = new Intent(getActivity(), WebActionActivity.class);
						intent.putExtra("URL", url);
						getActivity().startActivity(intent);
					} else {
						if (mime != null && mime.contains("application") && !mime.contains("xhtml")
								&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
							if (EasyPermissions.hasPermissions(getActivity(), perms)) {
								appContext.fileManager.ensureDownloadFolder(); // check is download
																				// folder exists
								DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(
										Context.DOWNLOAD_SERVICE);
								DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

								String fileFullName = appContext.fileManager.getFileName(null, url, mime);

								request.setDestinationUri(appContext.fileManager.getFileUri(fileFullName));
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								} else {
									request.setShowRunningNotification(true);
								}
								if (appContext.preferences.isDownloadWifiOnly()) {
									request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
								} else {
									request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
											| DownloadManager.Request.NETWORK_MOBILE);
								}
								request.setAllowedOverRoaming(false);
								request.setTitle(fileFullName);
								request.setDescription(url);
								request.setMimeType(mime);

								downloadManager.enqueue(request);
								Toast.makeText(appContext, getString(R.string.downloading) + ": " + fileFullName,
										Toast.LENGTH_LONG).show();

							} else {
								EasyPermissions.requestPermissions(getActivity(), 123, perms);
							}
						} else {
							Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
							intent.putExtra("URL", url);
							getActivity().startActivity(intent);
							return true;
						}
					}
					// Every http or https link is consumed here; none of them loads in this
					// WebView unless navigationStarted handled it above.
					return true;
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			// standard browser method
			try {
				// Fallback for anything still unhandled: ACTION_VIEW on the raw URL, and false if
				// no app takes it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getActivity().startActivity(intent);
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Marks loading and refreshes the menu, which is skipped when the fragment is
			// detached.
			pageLoaded = false;
			if (getActivity() != null) {
				getActivity().supportInvalidateOptionsMenu();
			}

			if (url.equals("http://wellaren_base")) {
				return;
			} else if (url.startsWith("http://comment")) {
				loadContent(view);
				return;
			} else if (url.startsWith("http://disqus.com/_ax/google/complete/")) {
				// google/facebook login
				super.onPageStarted(view, url, favicon);
				return;
			} else if (url.startsWith("http://disqus.com/_ax/facebook/complete/")) {
				// google/facebook login
				super.onPageStarted(view, url, favicon);
				return;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only a load with no link followed mid-load counts as finished. For example, a link
			// tapped during load A makes A's finish just clear navigationStarted without a menu
			// refresh; the next finish sets pageLoaded and refreshes the menu.
			if (!navigationStarted) {
				pageLoaded = true;
			}
			if (!pageLoaded || navigationStarted) {
				navigationStarted = false;
			} else if (getActivity() != null) {
				getActivity().supportInvalidateOptionsMenu();
			}

			// On logout, all cookies are dropped, the content is reloaded, and history is cleared
			// so Back cannot return to the account pages.
			if (url.startsWith("http://disqus.com/logout")) {
				CookieManager.getInstance().removeAllCookie();
				loadContent(view);
				webView.clearHistory();
				return;
			} else if (url.startsWith("http://disqus.com/next/login-success/")
					|| url.startsWith("http://disqus.com/_ax/twitter/complete/")) {
				// login completed
				loadContent(view);
				webView.clearHistory();
				return;
			}
		}

		private void loadContent(WebView view) {
			// Reloads the module content in the same way as onViewCreated; failures are only
			// logged.
			try {
				if (web.getType().equals("Link")) {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept-Language", LocaleHelper.getAcceptLanguage(appContext));
					view.loadUrl(web.getData(), headers);
				} else {
					view.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	final class ChromeWebClient extends WebChromeClient {
		private final FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		private ProgressBar progressView;
		private AppCompatActivity activity;
		private ApplicationContext appContext;

		public ChromeWebClient(AppCompatActivity activity) {
			this.activity = activity;
			this.appContext = (ApplicationContext) this.activity.getApplicationContext();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// These openFileChooser overloads are not overrides. Each keeps the callback and opens
			// a picker for any type, ignoring acceptType and capture.
			filePathCallback = uploadMsg;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			filePathCallback = uploadMsg;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
			filePathCallback = uploadMessage;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);

		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true means this code will answer the callback, which onActivityResult
			// does.
			filePathsCallback = filePathCallback;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
			return true;
		}

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public View getVideoLoadingProgressView() {
			// Created on first request and reused for later videos.
			if (progressView == null)
				progressView = new ProgressBar(appContext);

			return progressView;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Example: 40 shows the bar at 40; 100 hides it and resets it to 0 for the next load.
			if (newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
				progressBar.setProgress(0);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			try {
				// Empty titles are ignored so the previous title stays, and exceptions are logged.
				if (!TextUtils.isEmpty(title)) {
					((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
}
