/*
 * Runs as an IntentService that reacts to package install, replace and removal broadcasts, and to
 * catalog, recheck and external-apps actions. For each user app it hashes the APK, asks the server
 * for its rating, records the app in the installed-app database and queues events. onCreate builds
 * the preferences, broadcast manager, feature levels and event queue, and stops the service if the
 * queue cannot be opened or neither feature is enabled. onHandleIntent picks a handler by action
 * and then sends a privacy UI update, and handleFirstTimeApp and handleAppReplaced do the per-app
 * work. The static pendingUninstallPackages list is filled by addPendingUninstall and drained in
 * handlePackageRemoved.
 */
package com.renratro.android.app_assist.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app_assist.CategoryManager;
import com.renratro.android.app_assist.InstalledApp;
import com.renratro.android.app_assist.alarm.AlarmScheduler;
import com.renratro.android.app_assist.database.AppsDbConstants;
import com.renratro.android.app_assist.database.InstalledAppDatabase;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.service.beans.DestroyCompatibleService;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.res.R;
import com.renratro.android.security.event.EventMessages;
import com.renratro.android.security.event.EventQueue;
import com.renratro.android.security.http.ServerClient;
import com.renratro.android.security.model.GlobalApplicationInfo;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.util.CursorUtil;
import com.renratro.android.util.util.Md5Util;
import com.renratro.android.util.util.PackageUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AppEventService extends IntentService implements
		DestroyCompatibleService {
	private static final Logger logger = LoggerFactory.a(AppEventService.class);

	/**
	 * Assigned at the start of each onHandleIntent, so the public handlers that use it rely on an
	 * intent having been handled first; before that it is null.
	 */
	private InstalledAppDatabase appDatabase;
	private AppPrefs userSettings;

	private EventQueue eventQueue;

	private LocalBroadcastManager broadcastManager;

	/**
	 * Static, so entries outlive a single service instance within the process; each entry is
	 * removed when a matching removal broadcast arrives.
	 */
	public static List<String> pendingUninstallPackages = new LinkedList<String>();

	private FeatureLevels subscriptionFeatures;
	private IAnalyticsDispatcher analyticsDispatcher;

	public AppEventService() {
		super("AppEventService");
	}

	@Override
	public void onCreate() {
		analyticsDispatcher = Analytics.Instance
				.createDispatcher("AppEventService");
		userSettings = AppPrefs.getInstance(getApplicationContext());
		broadcastManager = LocalBroadcastManager
				.getInstance(getApplicationContext());
		subscriptionFeatures = new FeatureLevels(getApplicationContext());
		// The fields above are set before super.onCreate, so they are ready before any intent
		// reaches onHandleIntent.
		super.onCreate();

		try {
			eventQueue = EventQueue
					.getInstance(getApplicationContext());
		} catch (IOException e) {
			logger.d(
					"Failed to instantiate event queue due to unexpected IO exception.  The service will now close.",
					e);
			// stopSelf only requests a stop and does not leave onCreate, so the subscription check
			// below still runs and eventQueue stays null.
			stopSelf();
		}

		if (!subscriptionFeatures.isThreatScanOrAppAssistEnabled()) {
			logger.b("Stopping service as does not have subscription privileges.");
			stopSelf();
		}
	}

	@Override
	public void onHandleIntent(Intent intent) {
		String action = intent.getAction();

		// Fetched for every intent, so each handler below can use the database.
		appDatabase = InstalledAppDatabase.getInstance(getApplicationContext());

		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			handlePackageRemoved(intent);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			handlePackageAdded(intent);
		} else if ("recheckServer".equals(action)) {
			logger.a("Attempting to recheck app rating updates from server.");
			SecurityPrefs securitySettings = SecurityPrefs.getInstance(getApplicationContext());
			Intent easterEggScanStartIntent = new Intent(
					"showAppsProgressUpdate");
			LocalBroadcastManager.getInstance(getApplicationContext())
					.sendBroadcast(easterEggScanStartIntent);
			securitySettings.setIntermediateAppCatalog(true);
			recheckServer(intent);
			securitySettings.setIntermediateAppCatalog(false);
			easterEggScanStartIntent = new Intent(
					"hideAppsProgressUpdate");
			LocalBroadcastManager.getInstance(getApplicationContext())
					.sendBroadcast(easterEggScanStartIntent);
		} else if (AppConstants.ACTION_THREAT_UNINSTALLED.equals(action)) {
			String uninstallThreatPackage = intent
					.getStringExtra("com.renratro.android.extra.uninstall.threat.package");

			if (uninstallThreatPackage != null) {
				// Recorded so that the later removal broadcast for this package calls
				// onUninstallFinished.
				addPendingUninstall(uninstallThreatPackage);
			}
		} else if (AppConstants.ACTION_APP_CATALOG.equals(action)) {
			catalogApps();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
				&& DeviceRegistrationHelper.isExternalAppsAvailableAction(getApplicationContext(), action)) {
			SecurityPrefs securitySettings = SecurityPrefs.getInstance(getApplicationContext());
			Intent easterEggScanStartIntent = new Intent(
					"showAppsProgressUpdate");
			LocalBroadcastManager.getInstance(getApplicationContext())
					.sendBroadcast(easterEggScanStartIntent);
			securitySettings.setIntermediateAppCatalog(true);
			rescanPendingApps(intent);
			securitySettings.setIntermediateAppCatalog(false);
			easterEggScanStartIntent = new Intent(
					"hideAppsProgressUpdate");
			LocalBroadcastManager.getInstance(getApplicationContext())
					.sendBroadcast(easterEggScanStartIntent);
		}

		// Sent after every intent, whichever branch ran, including actions that matched no branch.
		Intent intentPrivacyUpdate = new Intent(
				"com.renratro.android.app_assist.privacy.action_update_ui");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
				intentPrivacyUpdate);
	}

	/**
	 * method to fetch all the apps from the server to do a cataloging of apps
	 */
	private void catalogApps() {
		// The started flag is set first and cleared on both success and failure. If cataloging is
		// already complete, the scan is skipped and totalApps stays 0. Any exception marks the
		// catalog incomplete, so the next catalog action tries again.
		SecurityPrefs securitySettings = SecurityPrefs.getInstance(getApplicationContext());
		boolean success = false;

		// Set application cataloging running true
		securitySettings.setAppCatalogStarted(true);

		analyticsDispatcher.dispatch("AppCataloging_Started");

		int totalApps = 0;
		try {
			if (!securitySettings.isAppCatalogComplete()) {
				totalApps = catalogInstalledApps();
			}

			// Set application cataloging successful
			securitySettings.setAppCatalogComplete(true);
			// Set application cataloging running false
			securitySettings.setAppCatalogStarted(false);
			success = true;

			analyticsDispatcher.dispatch("AppCataloging_Completed");
		} catch (Exception e) {
			String message = "Cataloging of apps not successful.  [AccountID: "
					+ userSettings.getAccountIdentifier() + "] [Handshake token: <redacted>] [Server url: "
					+ userSettings.getAmaBaseServerUrl() + "]"
					+ " [Security server url: " + securitySettings.getAmaSecurityUrl() + "]"
					+ " [SessionId " + userSettings.getSecuritySessionId() + "]";
			if (logger.i()) {
				logger.d(message, e);
			}

			securitySettings.setAppCatalogComplete(false);
			securitySettings.setAppCatalogStarted(false);
			success = false;

			analyticsDispatcher.dispatch("AppCataloging_Failed",
					new Extra("OriginalException", e
							.toString()), new Extra(
							"ErrorMessage", message));
		}

		// The error flag is the inverse of success. With 40 installed packages, a successful run
		// sends progress 41 and the complete flag.
		sendCatalogResult(!success, totalApps);
	}

	/**
	 * Exactly one of the error and complete booleans is set. The count travels under the max
	 * progress key, which is written twice with the same value.
	 */
	private void sendCatalogResult(boolean error, int progress) {
		Intent myIntent = new Intent(
				AppConstants.ACTION_APP_CATALOG_PROGRESS);
		myIntent.putExtra(
				"com.renratro.android.extra.max.progress", progress);
		myIntent.putExtra(
				"com.renratro.android.extra.max.progress", progress);
		if (error) {
			myIntent.putExtra(
					"com.renratro.android.extra.progress.error.boolean",
					true);
		} else {
			myIntent.putExtra(
					"com.renratro.android.extra.progress.complete.boolean",
					true);
		}
		broadcastManager.sendBroadcast(myIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Reads every package, including those flagged as uninstalled, and skips this app, packages
	 * with no ApplicationInfo and packages with no label. Progress counts only the packages that
	 * reach handleFirstTimeApp. The max is size plus one, so the final broadcast always ends at
	 * the top. Example: with 10 packages and 2 skipped, progress goes 1 to 8 of 11, then 11 of 11.
	 */
	private int catalogInstalledApps() throws RequestFailedException {
		PackageInfo packageInfo;
		PackageManager packageManager = this.getPackageManager();
		List<PackageInfo> packagesInfo = packageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		List<PackageInfo> packages = new ArrayList<PackageInfo>();
		int progress = 1;
		int max = packagesInfo.size() + 1;
		// adding a fudge factor of 1 onto the max.

		for (PackageInfo info : packagesInfo) {
			if (!PackageUtils.isOwnPackage(info.applicationInfo, this)) {

				if (info.applicationInfo == null) {
					logger.c("PackageManager could not find ApplicationInfo for package: [ "
							+ info.packageName + " ]");
					continue;
				}

				if (packageManager.getApplicationLabel(info.applicationInfo) == null) {
					logger.c("PackageManager could not find ApplicationLabel for package: [ "
							+ info.packageName + " ]");
					continue;
				}

				packageInfo = info;
				// send is false, so no per-app event is queued here. The handled packages are
				// reported together in one list event after the loop, and an exception from this
				// call ends the catalog and reaches catalogApps' catch.
				boolean handledFirstTimeApp = handleFirstTimeApp(false, packageInfo);
				sendProgress(progress++, max);
				if (true == handledFirstTimeApp) {
					packages.add(info);
				}
			}
		}

		// Ensure that max progress gets sent out
		Intent myIntent = new Intent(
				AppConstants.ACTION_APP_CATALOG_PROGRESS);
		myIntent.putExtra(
				"com.renratro.android.extra.max.progress",
				max);
		myIntent.putExtra(
				"com.renratro.android.extra.progress", max);
		broadcastManager.sendBroadcast(myIntent);

		// A single appInstalled event carries the whole list and is queued even when the list is
		// empty.
		String eventData = EventMessages.appInstalledListEvent(packages, packageManager);
		try {
			eventQueue.addEvent("appInstalled",
					eventData);
		} catch (IOException e) {
			EventQueue.logFailure(logger,
					eventData, e);
		}

		// Returns the same value sent as the final progress.
		return max;
	}

	protected void sendProgress(int currentProgress, int max) {
		Intent myIntent = new Intent(
				AppConstants.ACTION_APP_CATALOG_PROGRESS);
		myIntent.putExtra(
				"com.renratro.android.extra.max.progress", max);
		myIntent.putExtra("com.renratro.android.extra.progress",
				currentProgress);
		broadcastManager.sendBroadcast(myIntent);
	}

	/**
	 * Rescans every package recorded in the app database against the server.
	 * If no package is recorded, the scheduled rescan is cancelled.
	 */
	private void recheckServer(Intent intent) {

		// Builds a list of unique package names from the unranked and unviewed database queries.
		// Each name is looked up with its permissions and passed to rescanApp, and this app's own
		// package is skipped.
		Cursor c;
		Vector<String> packages = new Vector<String>();
		String packageName = null;

		c = appDatabase.getUnrankedApps();

		// On an empty cursor moveToFirst leaves it after the last row, so the body never runs.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

			int columnIdx = c
					.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE);
			packageName = c.getString(columnIdx);

			if (!packages.contains(packageName)) {
				// The Vector.contains check keeps a package that appears in both queries from
				// being rescanned twice.
				packages.addElement(packageName);
			}
		}

		CursorUtil.close(c);

		c = appDatabase.getUnviewedApps();

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

			int columnIdx = c
					.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE);
			packageName = c.getString(columnIdx);

			if (!packages.contains(packageName)) {
				packages.addElement(packageName);
			}
		}

		CursorUtil.close(c);

		PackageManager pm;
		PackageInfo pi;
		for (int i = 0; i < packages.size(); i++) {
			packageName = packages.elementAt(i);
			pm = getPackageManager();
			pi = null;
			try {
				// If the lookup fails, pi stays null and rescanApp returns false without
				// contacting the server.
				pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			} catch (PackageManager.NameNotFoundException e) {
				logger.d("Failed to lookup application: " + packageName, e);
			}

			// Trimmed and case-insensitive, so a name that differs from this app's only in case or
			// spaces is still skipped.
			if (!packageName.trim().equalsIgnoreCase(this.getPackageName())) {
				rescanApp(true, pi);
			}
		}

		// Alarms are cancelled only when both queries returned nothing; failed lookups still count
		// as packages.
		if (packages.size() == 0) {
			AlarmScheduler.cancelAlarms(getApplicationContext());
		}
	}

	/**
	 * Returns true only for a user app whose hash was computed and whose server fetch returned
	 * true; the database row is then updated. Non-user apps return false without a server call. A
	 * RequestFailedException clears the intermediate flag and broadcasts the hide intent.
	 */
	public boolean rescanApp(boolean scanForAppRating,
			PackageInfo packageInfo) {

		PackageManager pm = getPackageManager();
		if (pm == null || packageInfo == null) {
			return false;
		} else {
			// Concatenating the label with an empty string turns the CharSequence into a String; a
			// null label becomes the text "null".
			InstalledApp installedApp = new InstalledApp(
					packageInfo.applicationInfo, false,
					0,
					packageInfo.packageName, pm
							.getApplicationLabel(packageInfo.applicationInfo)
							+ "");

			boolean cataloged = false;

			if (PackageUtils.isUserApp(packageInfo.applicationInfo,
					getApplicationContext())) {

				String hashForApp = null;

				try {
					hashForApp = hashFile(packageInfo.applicationInfo.sourceDir);
				} catch (Exception e) {
					logger.c("Failed to generate hash for ["
							+ packageInfo.applicationInfo.sourceDir + "]");
				}

				if (hashForApp != null) {
					installedApp.setHash(hashForApp);
					try {
						if (fetchAppInfo(installedApp,
								getServerClient(),
								getAmaSecurityUrl(),
								getSessionId())) {
							appDatabase.updateApp(installedApp,
									getPackageName());
							cataloged = true;
						}
					} catch (RequestFailedException e) {
						SecurityPrefs securitySettings = SecurityPrefs
								.getInstance(getApplicationContext());
						securitySettings.setIntermediateAppCatalog(false);
						// Broadcast intent such that Activity can
						// remove progress
						Intent easterEggScanFinishIntent = new Intent(
								"hideAppsProgressUpdate");
						LocalBroadcastManager.getInstance(getApplicationContext())
								.sendBroadcast(easterEggScanFinishIntent);
					}
				} else {
					logger.c("Failed to get hash for app: "
							+ packageInfo.applicationInfo.sourceDir);
				}
			}
			return cataloged;
		}
	}

	/**
	 * Handle when a new Intent is issued via {@link android.content.Intent#ACTION_PACKAGE_ADDED
	 * ACTION_PACKAGE_ADDED}
	 */
	private void handlePackageAdded(Intent intent) {
		// The data URI has the form "package:name", so "package:com.example.app" gives
		// "com.example.app".
		String packageName = intent.getData().getSchemeSpecificPart();

		PackageManager packageManager = this.getPackageManager();

		boolean isUpdate = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			logger.d("Failed to lookup application: " + packageName, e);
		}
		if (packageInfo != null) {
			// The replacing extra is read only when the lookup succeeded, so a failed lookup is
			// logged and nothing else is done.
			isUpdate = intent.getBooleanExtra("android.intent.extra.REPLACING",
					false);
		}

		if (packageInfo == null) {
			logger.c("New Installed App has NULL package info.");
		} else if (isUpdate) {
			handleAppReplaced(packageInfo,
					getServerClient(),
					getAmaSecurityUrl(),
					getSessionId(), eventQueue,
					packageName);
		} else if (!packageName.trim().equalsIgnoreCase(
				this.getPackageName())) {
			try {
				logger.a("Handling newly installed app " + packageName);
				handleFirstTimeApp(true, packageInfo);
			} catch (RequestFailedException e) {
				logger.c("Request failed when handling new app installation.", e);
			}
		}
	}

	private void handlePackageRemoved(Intent intent) {
		// Acts only after setup is done, when a feature is enabled and when the removal is not
		// part of a replace; replaces arrive again as an added broadcast.
		if (userSettings.isSetupDone()) {
			if (subscriptionFeatures.isThreatScanOrAppAssistEnabled()
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				String packageData = intent.getDataString();
				String[] packageDataElements = packageData.split(":");
				// We want this element because it is the second column in
				// packageData
				String packageName = packageDataElements[1];
				InstalledApp installedApp = appDatabase.findByPackage(packageName);
				if (installedApp != null) {
					String actionId = intent
							.getStringExtra("com.renratro.android.extra.intent.actionid");
					String eventData;
					if (actionId != null) {
						// The action id, when present, is included in the event, so the removal
						// can be matched to the action that started it.
						eventData = EventMessages.appRemovedWithActionEvent(
								installedApp.getHash(), packageName,
								installedApp.getApplicationName(), "", actionId);
					} else {
						eventData = EventMessages.appRemovedEvent(
								installedApp.getHash(), packageName,
								installedApp.getApplicationName(), "");
					}

					try {
						eventQueue.addEvent("appRemoved", eventData);
					} catch (IOException e) {
						EventQueue
								.logFailure(logger, eventData, e);
					}

					// The row is deleted after the event is built, so the event still has the
					// stored hash and name.
					appDatabase.deleteByPackage(packageName);
				} else {
					logger.c("Unknown application removed. How was this possible?");
					// For an unknown package the event has an empty hash and name and only the
					// package name is filled in.
					String eventData = EventMessages.appRemovedEvent("", packageName,
							"", "");
					try {
						eventQueue.addEvent("appRemoved", eventData);
					} catch (IOException e) {
						EventQueue
								.logFailure(logger, eventData, e);
					}
				}

				if (pendingUninstallPackages.contains(packageName)) {
					// remove(Object) drops only the first match, so a package added twice stays
					// pending once.
					pendingUninstallPackages.remove(packageName);
					onUninstallFinished();
				}
			}
		}
	}

	/**
	 * Reprocesses the packages that handleFirstTimeApp put on the ignored list when their APK file
	 * could not be found. A package leaves the list only when handleFirstTimeApp returns true. A
	 * failed lookup keeps it there for a later pass.
	 */
	private void rescanPendingApps(Intent intent) {

		PackageManager pm;
		PackageInfo pi;

		String packageName = null;
		Vector<String> packages = new Vector<String>();

		Cursor cursor = appDatabase.getIgnoredPackages();

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

			int columnIdx = cursor
					.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE);
			packageName = cursor.getString(columnIdx);

			packages.addElement(packageName);
		}

		CursorUtil.close(cursor);

		for (int i = 0; i < packages.size(); i++) {
			try {
				packageName = packages.elementAt(i);
				pm = this.getPackageManager();

				pi = pm.getPackageInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				// send is true, so each package handled now also queues its own appInstalled
				// event.
				if (handleFirstTimeApp(true, pi)) {
					appDatabase.removeIgnoredPackage(packageName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				logger.d("Failed to lookup application: " + packageName, e);
			} catch (RequestFailedException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendAppUpdatedEvent(PackageInfo pi) {
		String eventData = EventMessages.appUpdatedEvent(pi,
				getPackageManager());

		try {
			eventQueue.addEvent("appUpdated", eventData);
		} catch (IOException e) {
			EventQueue.logFailure(logger,
					eventData, e);
		}
	}

	/**
	 * Queries the server for the rating details of the application and
	 * records the application in the app database.
	 * 
	 * @param send
	 *            Whether to send the installed app event to the server
	 */
	public boolean handleFirstTimeApp(boolean send,
			PackageInfo installedPackage) throws RequestFailedException {
		PackageManager pm = getPackageManager();
		boolean scannedForAppRating = false;

		InstalledApp thisApp = new InstalledApp(
				installedPackage.applicationInfo, false,
				0,
				installedPackage.packageName, pm
						.getApplicationLabel(installedPackage.applicationInfo)
						+ "");

		if (PackageUtils.isUserApp(
				installedPackage.applicationInfo, getApplicationContext())) {

			String hashForApp = null;

			try {
				hashForApp = hashFile(installedPackage.applicationInfo.sourceDir);
			} catch (FileNotFoundException e) {
				logger.a(
						"File not found.  May have been uninstalled.  [Package Name: "
								+ installedPackage.packageName + "]", e);
				try {
					appDatabase.addIgnoredPackage(installedPackage.packageName);
				} catch (SQLiteConstraintException e1) {
					logger.a("Failed to insert non unique app name into sql db.");
				}
			} catch (IOException e) {
				logger.d(
						"IOException occured, unable to generate hash for app. [Package Name: "
								+ installedPackage.packageName + "]", e);
			}
			logger.a(installedPackage.packageName + " hash = " + hashForApp);

			if (hashForApp != null) {
				thisApp.setHash(hashForApp);

				try {
					// If we were unable to successfully scan for this app,
					// enqueue it to rescan at a later time.
					if (!fetchAppInfo(thisApp,
							getServerClient(),
							getAmaSecurityUrl(),
							getSessionId())) {
						// A false result from the server schedules a later rating pass instead of
						// failing the install.
						AlarmScheduler
								.rescheduleAppRatings(getApplicationContext());
					}
				} catch (RequestFailedException e) {
					logger.c("Failed to get app info.", e);
					AlarmScheduler
							.rescheduleAppRatings(getApplicationContext());
				} finally {
					// Add to database
					appDatabase.insertApp(thisApp, getPackageName());
				}
				// True whenever a hash was obtained, whatever the server returned.
				scannedForAppRating = true;
			} else {
				logger.c("Failed to get hash for app: "
						+ installedPackage.applicationInfo.sourceDir);
			}
		}

		// Dispatch alert if the app was handled
		// and if the flag was set to dispatch alert
		if (scannedForAppRating && send) {
			sendAppInstalledEvent(installedPackage, pm, eventQueue, getApplicationContext());
		}

		SecurityPrefs securitySettings = SecurityPrefs.getInstance(getApplicationContext());
		// For example, an app labelled "Notes" is stored as "Notes" followed by the install
		// message string.
		String recentEventMsg = thisApp.getApplicationName() + " " + getString(getInstallEventMessageId());
		securitySettings.setLastAppAssistEvent(recentEventMsg);
		return scannedForAppRating;
	}

	/**
	 * Works only when requestedPermissions is non-null, so an app that requests no permissions
	 * skips the database and events but still sets the last-event message. Whether the app is
	 * excluded after the fetch, and whether it already has a row, decide the steps below.
	 */
	public boolean handleAppReplaced(PackageInfo packageInfo,
			ServerClient rtServerClient, String serverURL, String countryCode,
			EventQueue eventQueue,
			String packageName) {
		PackageManager pm = getPackageManager();
		final boolean doNotBroadcast = false;
		boolean scannedForAppRating = false;
		InstalledApp thisApp = new InstalledApp(
				packageInfo.applicationInfo, doNotBroadcast,
				0,
				packageInfo.packageName, pm
						.getApplicationLabel(packageInfo.applicationInfo)
						+ "");
		if (packageInfo.requestedPermissions != null) {
			String hash = null;
			try {
				// If hashing fails, the hash stays null and the server is still queried with it.
				hash = hashFile(packageInfo.applicationInfo.sourceDir);
				thisApp.setHash(hash);
			} catch (Exception e) {
				logger.d("Failed to generate hash for app "
						+ packageInfo.applicationInfo.sourceDir);
			}

			try {
				// Update the GlobalApplicationInfo from Server.
				// If we were unable to successfully scan for this app,
				// enqueue it to rescan at a later time.
				if (!fetchAppInfo(thisApp,
						rtServerClient, serverURL,
						countryCode)) {
					AlarmScheduler
							.rescheduleAppRatings(getApplicationContext());
				}

				boolean uninstallApp = thisApp.isExcluded();

				boolean oldSystem = false;
				if (appDatabase
						.findByPackage(packageInfo.applicationInfo.packageName) != null) {
					oldSystem = true;
				}

				boolean appReplacedNewSystem = false;
				boolean appReplacedOldSystem = false;

				// Excluded and already stored: the row is removed below and an appRemoved event is
				// queued.
				if (uninstallApp && oldSystem) {
					appReplacedNewSystem = true;
				}

				// Not excluded and not stored: updated as below, then inserted with an
				// appInstalled event. Excluded and not stored leads to no database change or
				// event.
				if (!uninstallApp && !oldSystem) {
					appReplacedOldSystem = true;
				}

				if (!uninstallApp) {
					appDatabase.updateApp(thisApp, getPackageName());
					sendAppUpdatedEvent(packageInfo);
				}

				if (appReplacedOldSystem) {
					// Adding new apps
					appDatabase.insertApp(thisApp, getAppName());
					sendAppInstalledEvent(packageInfo,
							pm, eventQueue,
							getApplicationContext());
				}

				if (appReplacedNewSystem) {
					// Reloaded before deletion, so the removal event and the message at the end
					// use the stored hash and name.
					thisApp = appDatabase.findByPackage(packageInfo.packageName);
					appDatabase.deleteByPackage(packageInfo.packageName);
					sendAppRemovedEvent(packageInfo,
							pm, eventQueue, thisApp,
							serverURL, countryCode);
				}
				scannedForAppRating = true;
			} catch (RequestFailedException e) {
				logger.d("Failed to get info for app. [App hash: " + thisApp.getHash()
						+ "]", e);
				// A server failure leaves the database untouched and returns false, with a later
				// rating pass scheduled.
				AlarmScheduler
						.rescheduleAppRatings(getApplicationContext());
			}
		}

		SecurityPrefs securitySettings = SecurityPrefs.getInstance(getApplicationContext());
		String recentEventMsg = thisApp.getApplicationName() + " " + getString(getUpdateEventMessageId());
		securitySettings.setLastAppAssistEvent(recentEventMsg);
		return scannedForAppRating;
	}

	private String hashFile(String sourceDir) throws FileNotFoundException, IOException {
		// Returns the MD5 hex digest of the APK at sourceDir; a missing file gives
		// FileNotFoundException, which handleFirstTimeApp uses to put the package on the ignored
		// list.
		return Md5Util.hexDigest(new FileInputStream(sourceDir));
	}

	public void sendAppInstalledEvent(PackageInfo packageInfo, PackageManager pm,
			EventQueue eventQueue, Context context) {
		String eventData = EventMessages.appInstalledEvent(packageInfo, pm);

		if (logger.f()) {
			logger.a("Sending installed app event to server:\n" + eventData);
		}

		try {
			eventQueue.addEvent("appInstalled", eventData);
		} catch (IOException e) {
			EventQueue.logFailure(logger,
					eventData, e);
		}
	}

	/**
	 * Fetches the {@link GlobalApplicationInfo} of the installed app from the
	 * server and stores its privacy details on the app.
	 * 
	 * @throws RequestFailedException
	 *             when the request to the server fails
	 */
	private boolean fetchAppInfo(InstalledApp applicationInfo,
			ServerClient rtServerClient, String serverURL, String countryCode)
			throws RequestFailedException {
		GlobalApplicationInfo response = null;

		boolean unRatedApp = false;
		try {
			response = rtServerClient.fetchAppInfo(applicationInfo.getHash(), serverURL,
					countryCode, applicationInfo.getApplicationName());
		} catch (RequestFailedException e) {
			// Sets applicationInfo to default
			// values.
			logger.d("Failed to get app info", e);
			response = new GlobalApplicationInfo();
			CategoryManager.applyCategories(applicationInfo, null);
			throw e;
		}

		// A null response also gets null categories and returns false, which callers treat as a
		// reason to schedule a rescan.
		if (response != null) {
			applicationInfo.setPrivacyImpact(response.getPrivacyColorGuage());

			String privacyDetails = response.getPrivacyDetails();

			applicationInfo.setDetails(privacyDetails);

			CategoryManager.applyCategories(applicationInfo, response.getPrivacyCategoryString());
			// The result is isCategorized after the server's category string is applied, so true
			// means the response gave the app a category.
			unRatedApp = applicationInfo.isCategorized();
		} else {
			logger.a(applicationInfo.getApplicationName()
					+ " doesn't have App Rating present from Server.");
			CategoryManager.applyCategories(applicationInfo, null);
		}
		return unRatedApp;
	}

	public void sendAppRemovedEvent(PackageInfo packageInfo, PackageManager pm,
			EventQueue eventQueue,
			InstalledApp thisApp, String serverURL, String countryCode) {
		String eventData = EventMessages.appRemovedEvent(thisApp.getHash(),
				packageInfo.packageName, thisApp.getApplicationName(), "");

		try {
			eventQueue.addEvent("appRemoved", eventData);
		} catch (IOException e) {
			EventQueue.logFailure(logger,
					eventData, e);
		}
	}

	public static void addPendingUninstall(String packageName) {
		// Called from the threat-uninstalled action; the entry is cleared when the package's
		// removal broadcast arrives.
		pendingUninstallPackages.add(packageName);
	}

	private String getAmaSecurityUrl() {
		// Read from preferences on each call, so a changed URL takes effect on the next request.
		return SecurityPrefs.getInstance(getApplicationContext()).getAmaSecurityUrl();
	}

	private String getSessionId() {
		return userSettings.getSecuritySessionId();
	}

	/**
	 * Records the finished app uninstallation as the most recent event.
	 */
	private void onUninstallFinished() {
		// Called only when a removed package was on the pending list.
		SecurityPrefs.getInstance(getApplicationContext()).setLastSecurityEvent(getUninstallEventMessage());
	}

	private ServerClient getServerClient() {
		return ServerClient.getInstance(getApplicationContext());
	}

	/**
	 * Return a String representation of our app name.
	 * 
	 * @return We generally return {@link com.renratro.android.res.R.string#APP_NAME
	 *         R.string.APP_NAME}
	 */
	private String getAppName() {
		return getString(R.string.APP_NAME);
	}

	/**
	 * Return a String representation of recentEvent app uninstall
	 * 
	 * @return We generally return {@link com.renratro.android.res.R.string#recent_event_app_uninstall
	 *         R.string.recent_event_app_uninstall}
	 */
	private String getUninstallEventMessage() {
		return getString(R.string.recent_event_app_uninstall);
	}

	/**
	 * Return the string resource id of recentEvent app install
	 * 
	 * @return We generally return {@link com.renratro.android.res.R.string#recent_event_app_install
	 *         recent_event_app_install}
	 */
	private int getInstallEventMessageId() {
		return R.string.recent_event_app_install;
	}

	/**
	 * Return the string resource id of recentEvent app update
	 * 
	 * @return We generally return {@link com.renratro.android.res.R.string#recent_event_app_update
	 *         recent_event_app_update}
	 */
	private int getUpdateEventMessageId() {
		return R.string.recent_event_app_update;
	}
}
