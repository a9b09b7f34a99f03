/*
 * Connects a BrowserHistoryObserver to this service when the service is created, with the service
 * as its UrlChecker. Each URL lookup is passed to the shared SafeBrowsingLookup, using the
 * endpoint and API key read from SecurityPrefs. When a URL is found unsafe, the service opens
 * WarningDialog with the URL details as extras. A change to the "all_browser_observer" preference
 * detaches the observer and attaches it again. The preference listener is registered in onCreate
 * and removed in onDestroy.
 */
package com.renratro.android.safebrowsing.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.safebrowsing.LookupResult;
import com.renratro.android.safebrowsing.SafeBrowsingLookup;
import com.renratro.android.safebrowsing.activity.WarningDialog;
import com.renratro.android.safebrowsing.observer.BrowserHistoryObserver;
import com.renratro.android.safebrowsing.observer.UrlChecker;

/**
 * Background service that acts as the UrlChecker for a BrowserHistoryObserver. It looks up
 * visited URLs and opens WarningDialog for unsafe ones. It cannot be bound, because onBind returns
 * null.
 */
public class SafeBrowserService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener, UrlChecker {

	protected static PowerManager.WakeLock wakeLock = null;
	private SecurityPrefs settings;
	private BrowserHistoryObserver observer;

	private SafeBrowsingLookup urlCheckManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		settings = SecurityPrefs.getInstance(getApplicationContext());
		// Registering here lets onSharedPreferenceChanged restart the observer. onDestroy removes
		// the listener again so the preferences do not keep calling a destroyed service.
		settings.registerOnSharedPreferenceChangeListener(this);
		this.urlCheckManager = SafeBrowsingLookup.getInstance();
		observer = new BrowserHistoryObserver(getApplicationContext(), null);
		// From here on the observer calls back into lookup, onUnsafeUrlFound and getRedirectUrl.
		observer.attach(this);
	}

	@Override
	public void onDestroy() {
		// The observer is stopped before the listener is removed, so no preference change can
		// re-attach it partway through teardown.
		observer.stop();

		if (settings != null) {
			settings.unregisterOnSharedPreferenceChangeListener(this);
			settings = null;
		}

		super.onDestroy();
	}

	@Override
	public LookupResult lookup(String url) {
		SecurityPrefs prefs = SecurityPrefs.getInstance(getApplicationContext());
		LookupResult result = null;
		// If either the endpoint or the API key is unset, no lookup is made and null is returned,
		// so callers must accept a null LookupResult.
		if (prefs.getAmaSafeBrowsingUrl() != null && prefs.getSafeBrowserApiKey() != null) {
			result = this.urlCheckManager.lookup(url, prefs.getAmaSafeBrowsingUrl(), prefs.getSafeBrowserApiKey());
		}
		return result;

	}

	@Override
	public void onUnsafeUrlFound(String blockedUrl, String browserPackage, String threatType, String activityName) {
		Intent intent = new Intent(this.getApplicationContext(), WarningDialog.class);
		// The activity is started from an application context outside any task, which Android only
		// allows with FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// These extra keys are plain strings, so WarningDialog must read exactly the same keys.
		intent.putExtra("blockedurl", blockedUrl);
		intent.putExtra("browserpackage", browserPackage);
		intent.putExtra("activityname", activityName);
		intent.putExtra("browserthreattype", threatType);
		startActivity(intent);
	}

	@Override
	public String getRedirectUrl(String blockedUrl, String browserPackage) {
		// Gives the same blank page for every blocked URL and browser; both arguments are ignored.
		return "about:blank";
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("all_browser_observer")) {
			// Stopping and then attaching again makes the observer start over with the updated
			// preference value.
			observer.stop();
			observer.attach(this);
		}
	}

}
