/*
 * Shows or removes the ongoing global notification with id 1000 based on stored preferences.
 * updateGlobalNotification reads them through a BasePrefs bound to the given context. Auto-scan
 * counts as disabled only when the scan frequency is NEVER and both media-change scanning and safe
 * browsing are off. The notification is shown only when auto-scan is enabled and security_trayicon
 * is "true"; in every other case it is cancelled.
 */
package com.renratro.android.security.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.app.prefs.BasePrefs;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class GlobalNotificationController {

	/** Logger */
	private static final Logger log = LoggerFactory.a(GlobalNotificationController.class);

	private NotificationHelper notificationHelper;

	public GlobalNotificationController() {
		notificationHelper = InstanceRegistry.getInstance().get(NotificationHelper.class);
	}

	public void updateGlobalNotification(Context context) {
		// Get the state from preferences
		BasePrefs prefs = new BasePrefs();
		prefs.setContext(context);

		boolean disabled = isAutoScanDisabled(prefs);
		// Values are stored as strings, so "true" in any letter case turns the icon on, while
		// anything else, including a missing key, turns it off.
		boolean displayIcon = Boolean.parseBoolean(prefs.getString("security_trayicon", "false"));
		log.a("Security Settings Disabled=" + disabled + " Display Icon=" + displayIcon);

		// This condition and the one below are exact opposites, so each call takes exactly one
		// branch.
		if (disabled || !displayIcon) {
			// Remove the global notification
			log.a("Removing security global notification.");
			final NotificationManager notificationService =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// 1000 is the same id that NotificationHelper.showGlobalNotification posts with.
			notificationService.cancel(1000);
		}
		if (!disabled && displayIcon) {
			// Add
			log.a("Displaying security global notification.");

			Class<?> mainClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
			notificationHelper.showGlobalNotification(context.getApplicationContext(), mainClass);
		}
	}

	private static boolean isAutoScanDisabled(SharedPreferences prefs) {
		String frequency = prefs.getString("security_scan_frequency", AutoSyncFrequency.NEVER.name());
		// An empty frequency counts as NEVER; valueOf below throws IllegalArgumentException for a
		// name that matches no AutoSyncFrequency constant.
		if (frequency == null || frequency.isEmpty()) {
			frequency = AutoSyncFrequency.NEVER.name();
		}

		boolean scanOnMediaChange = Boolean.parseBoolean(prefs.getString(
				"security_scan_if_media_changed",
				"false"));

		boolean safeBrowser = Boolean.parseBoolean(prefs.getString("security_safe_browser", "false"));

		// Example: frequency NEVER, media change "false" and safe browser "true" give false, so
		// the notification can still be shown.
		return AutoSyncFrequency.valueOf(frequency) == AutoSyncFrequency.NEVER && !scanOnMediaChange && !safeBrowser;
	}

}
