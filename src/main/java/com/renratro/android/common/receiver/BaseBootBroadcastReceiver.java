/*
 * Restores background work when the broadcast arrives by re-reading stored preferences and server
 * configuration, then restarting alarms and services to match. onReceive first handles a pending
 * multi-user lock or erase. Then, only when setup is done, it reschedules server retries, polls
 * the action queue, schedules auto-sync and location alarms, fires boot triggers, checks for a
 * phone-number change, and starts services per enabled feature level. Subclasses supply the five
 * abstract scheduling and start steps. The static helpers can also be called without a receiver
 * instance.
 */
package com.renratro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityTracker;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.common.features.TriggerListener;
import com.renratro.android.common.notification.ProactiveNotificationScheduler;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.service.PhoneNumberChangeService;
import com.renratro.android.common.service.beans.GenericSyncService;
import com.renratro.android.common.service.beans.LocationService;
import com.renratro.android.common.service.beans.LockFeedbackReceiver;
import com.renratro.android.common.service.beans.ReportingService;
import com.renratro.android.common.service.beans.SafeBrowsingService;
import com.renratro.android.common.service.beans.StorageService;
import com.renratro.android.common.service.beans.ThreatStatusService;
import com.renratro.android.common.util.AlarmUtil;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.alarm.AlarmScheduler;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseBootBroadcastReceiver extends BroadcastReceiver {

	protected static final Logger logger = LoggerFactory.a(BaseBootBroadcastReceiver.class);

	/**
	 * Assigned at the start of onReceive and read by updateLastSyncTime, which therefore depends
	 * on onReceive having run first.
	 */
	protected AppPrefs preferences;

	protected abstract void scheduleAutoSync(Context context);

	protected abstract void startAutoSyncService(Context context);

	protected abstract void startLocationSync(Context context);

	protected abstract void startBackupCheck(Context context);

	protected abstract void startSecurityService(Context context);

	/**
	 * Runs only when a ReportingService implementation is registered. Each of seven configuration
	 * keys is read as a String defaulting to null and passed, under its own key name, to the
	 * TriggerListener with Trigger.BOOT. Listeners therefore receive null for unset keys.
	 */
	protected void registerBootTriggers(Context context) {
		Class<?> clsReceiverBeans = ImplementationRegistry.getInstance().resolveImplementation(ReportingService.class, null);
		if (clsReceiverBeans != null) {
			TriggerListener triggerListener = InstanceRegistry.getInstance().get(TriggerListener.class);

			String A = ConfigurationManager.getInstance().get("QuickQuestion", String.class, null);
			String B = ConfigurationManager.getInstance().get("EnablePssReportsAndroid", String.class, null);
			String C = ConfigurationManager.getInstance().get("SendPersistedReportsInterval", String.class, null);
			String D = ConfigurationManager.getInstance().get("CollectBatteryStatusItemInterval", String.class, null);
			String E = ConfigurationManager.getInstance().get("CollectNetworkUsageInterval", String.class, null);
			String F = ConfigurationManager.getInstance().get("Mobile_Report_IsEnabled_accelerometer", String.class, null);
			String G = ConfigurationManager.getInstance().get("CollectAppStartInterval", String.class, null);

			triggerListener.dispatchTrigger("QuickQuestion", A, Trigger.BOOT);
			triggerListener.dispatchTrigger("EnablePssReportsAndroid", B, Trigger.BOOT);
			triggerListener.dispatchTrigger("SendPersistedReportsInterval", C, Trigger.BOOT);
			triggerListener.dispatchTrigger("CollectBatteryStatusItemInterval", D, Trigger.BOOT);
			triggerListener.dispatchTrigger("CollectNetworkUsageInterval", E, Trigger.BOOT);
			triggerListener.dispatchTrigger("Mobile_Report_IsEnabled_accelerometer", F, Trigger.BOOT);
			triggerListener.dispatchTrigger("CollectAppStartInterval", G, Trigger.BOOT);
		}
	}

	/**
	 * Targets ACTION_SYNC_ALARM at this app's BaseAlarmReceiver implementation and passes the GPS
	 * auto-sync interval as the frequency. For an interval of 900000 ms read at time T, the first
	 * occurrence is T + 900000.
	 */
	protected void scheduleRecurringAlarm(Context context) {
		// Create a recurring alarm
		Class<?> clsReceiverBase = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);

		Intent intent = new Intent(AppConstants.ACTION_SYNC_ALARM, null, context, clsReceiverBase);
		LocationPrefs locationPrefs = LocationPrefs.getInstance(context);
		long frequency = locationPrefs.getGpsAutoSyncIntervalMs();
		// Add frequency to the current time to get the next occurrence of this
		// alarm
		final long nextTime = System.currentTimeMillis() + frequency;
		// Update the next backup time to keep it in sync with the real one.
		locationPrefs.setGpsNextBackupTime(nextTime);
		AlarmScheduler.scheduleAlarm(context, intent, nextTime, frequency);
	}

	/**
	 * NEW_TASK is required because a receiver Context is not an Activity. SINGLE_TOP and
	 * REORDER_TO_FRONT bring an existing tracker forward instead of stacking another.
	 */
	protected void launchStartupActivity(Context context) {
		Class<?> clsActivityTracker = ImplementationRegistry.getInstance().getImplementationClass(ActivityTracker.class);

		Intent activityTrackerIntent = new Intent(context, clsActivityTracker);
		activityTrackerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activityTrackerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activityTrackerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		context.startActivity(activityTrackerIntent);
	}

	protected void startStatusService(Context context) {
		Class<?> clsStatusService = ImplementationRegistry.getInstance().getImplementationClass(ThreatStatusService.class);

		Intent threatStatusService = new Intent(context, clsStatusService);
		context.startService(threatStatusService);
	}

	/**
	 * ShowSafeBrowsing defaults to true, so the service starts unless configuration turns it off.
	 */
	protected void startSafeBrowsingService(Context context) {
		boolean useSafeBrowsing = ConfigurationManager.getInstance().get("ShowSafeBrowsing", Boolean.class, true);
		if (useSafeBrowsing) {
			Class<?> clsSafeBrowsing = ImplementationRegistry.getInstance().getImplementationClass(SafeBrowsingService.class);

			Intent safeBrowsingIntent = new Intent(context, clsSafeBrowsing);
			context.startService(safeBrowsingIntent);
		}
	}

	/**
	 * Needs both a registered StorageService and the storage permission group; if either is
	 * missing, the start is skipped silently.
	 */
	protected void startStorageService(Context context) {
		Class<?> clsStorageService = ImplementationRegistry.getInstance().resolveImplementation(StorageService.class, null);
		if ((clsStorageService != null) && (PermissionUtil.hasPermission(context, "android.permission-group.STORAGE"))) {
			Intent storageService = new Intent(context.getApplicationContext(), clsStorageService);
			context.startService(storageService);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must be assigned first, because handleLockAndEraseIfEnabled and updateLastSyncTime below
		// read it.
		preferences = AppPrefs.getInstance(context);

		logger.a("BaseBootBroadcastReceiver" , new Object[0]);
		// This and the lock and erase handling run before the setup check, so both happen even on
		// a device that is not set up.
		AlarmUtil.startMultiProfileMonitor(context);

		if (preferences.isMultiUserSupported()) {
			handleLockAndEraseIfEnabled(context, preferences);
		}

		if (preferences.isSetupDone()) {
			updateLastSyncTime(context);

			// Defaults to true. The second poll also needs both Genesis action flags.
			boolean doPollActionQueueOnProvisionedAccount = ConfigurationManager.getInstance().get(
					"doPollActionQueueOnProvisionedAccount", Boolean.class, true);
			if (doPollActionQueueOnProvisionedAccount) {
				AppHelper.pollGlobalMessenger(context);
				ActionRestClient.ActionFlags flags = ActionRestClient.ActionFlags.getInstance();
				if (flags.getUseGenesisApiForActionEvents() && flags.getUseGenesisApiForMobileRecoveryEventActions()) {
					AppHelper.pollGlobalMessengerForApi(context);
				}
			}

			SyncSettings syncSettings = SyncSettings.create(context);
			AutoSyncFrequency frequency = syncSettings.getAutoSyncFrequency();

			// A null frequency is treated like NEVER and schedules nothing.
			if ((frequency != AutoSyncFrequency.NEVER) && (frequency != null)) {
				// start auto sync
				scheduleAutoSync(context);
			}

			LocationPrefs locationPrefs = LocationPrefs.getInstance(context);
			if (locationPrefs.isLocationEnabled()) {
				scheduleRecurringAlarm(context);
			}

			registerBootTriggers(context);

			// AppHelper compares the stored phone number and application state; on a change,
			// PhoneNumberChangeService is started under a wake lock.
			if (AppHelper.isPhoneNumberChanged(context, preferences.getPhonenumber(), preferences.getApplicationState())) {
				Intent phoneNumberChange = new Intent(context, PhoneNumberChangeService.class);
				AppHelper.acquireWakeLock(context, AppConstants.WAKE_LOCK_PHONE_NUMBER_CHANGE, 1);
				context.startService(phoneNumberChange);
			}

			FeatureLevels fl = new FeatureLevels(context);
			if (fl != null) {
				if (fl.isActionTypeEnabled("sync")) {
					// Only the sync service depends on shouldStartServices; the security service
					// starts whenever the sync action type is enabled.
					if (shouldStartServices(context)) {
						startSyncService(context);
					}
					startSecurityService(context);
				}
				// Threat scan gates several independent starts. startLocationSync always runs
				// here, while each of the others depends on its own stored setting.
				if (fl.isThreatScanEnabled()) {
					// Defaults to false, so the location service starts unless configuration
					// disables it. The backup branch reads the same key to gate the storage
					// service.
					boolean disableGlobalLocationSyncServices = ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false);
					if (!disableGlobalLocationSyncServices) {
						startLocationService(context);
					}
					SecurityPrefs securityPrefs = SecurityPrefs.getInstance(context);
					startLocationSync(context);
					if (securityPrefs.getSecurityScanFrequency() != AutoSyncFrequency.NEVER) {
						startAutoSyncService(context);
					}
					// A null check-in time skips the backup check.
					if (securityPrefs.getThreatCheckinTimeMillis() != null) {
						startBackupCheck(context);
					}
					if (preferences.isRemediationNeeded()) {
						launchStartupActivity(context);
					}
					if (securityPrefs.isThreatScanInProgress()) {
						startStatusService(context);
					}
					if (securityPrefs.isSecuritySafeBrowser()) {
						startSafeBrowsingService(context);
					}
				}
				if (fl.isActionTypeEnabled("backup")) {
					boolean disableGlobalLocationSyncServices = ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false);
					if (!disableGlobalLocationSyncServices) {
						startStorageService(context);
					}
				}
			}

			// Defaults to false, so proactive notifications run only when configuration turns them
			// on.
			boolean enableProactiveNotifications = ConfigurationManager.getInstance().get("EnableProactiveNotifications", Boolean.class, false);
			if (enableProactiveNotifications) {
				startProactiveNotifications(context);
			}
		}
	}

	/**
	 * Returns true only when it adds the lock state to preferences. Any erase command schedules an
	 * ACTION_ERASE alarm with 5000 as its delay argument. If the command contains wipefactoryonly
	 * and the user is not partial, the state becomes -1, which skips locking. Otherwise the lock
	 * state is added, and the registered LockFeedbackReceiver is enabled. That happens only when
	 * the 0x1000 bit is clear and AppHelper reports no unlocking flag. Example: no erase command,
	 * a clear 0x1000 bit and no unlocking flag give true.
	 */
	public static boolean handleLockAndEraseIfEnabled(Context context, AppPrefs preferences) {
		logger.a("handleLockAndEraseIfEnabled", new Object[0]);
		boolean lock = false;

		int applicationState = GlobalSettingsHelper.getLockState(context);
		String eraseCommand = GlobalSettingsHelper.getEraseCommand(context);

		if (eraseCommand != null) {
			if (!GlobalSettingsHelper.isPartialUser(context) && eraseCommand.contains("wipefactoryonly")) {
				applicationState = -1;
			}

			logger.a("Adding erase command", new Object[0]);
			AlarmUtil.scheduleWebActionAlarm(context, AppConstants.ACTION_ERASE, 5000);
		}

		// -1 comes either from the factory-only erase above or straight from getLockState; both
		// skip locking.
		if (applicationState != -1) {
			boolean isUnlocking = AppHelper.isFlagOneSet(preferences.getApplicationState());
			// Either the 0x1000 bit set in the current state or the unlocking flag prevents adding
			// the lock state.
			if (((preferences.getApplicationState() & 0x1000) != 0x1000) && !isUnlocking) {
				preferences.addApplicationState(applicationState);

				// enable the lock feedback component
				Class<?> clsLockFeedbackReceiver = ImplementationRegistry.getInstance().resolveImplementation(LockFeedbackReceiver.class, null);
				if (clsLockFeedbackReceiver != null) {
					AppHelper.enableComponent(context, clsLockFeedbackReceiver.getName());
				}
				lock = true;
			}
		}

		return lock;
	}

	/**
	 * Schedules the sync-command alarm only on multi-user devices with a pending sync command.
	 * BaseAlarmReceiver then runs the registered ContextHandler once setup is done.
	 */
	public static void scheduleEraseCheck(Context context) {
		AppPrefs preferences = AppPrefs.getInstance(context);
		if (preferences.isMultiUserSupported() && GlobalSettingsHelper.getSyncCommand(context) != null) {
			AlarmUtil.scheduleWebActionAlarm(context, AppConstants.ACTION_SYNC_COMMAND, 5000);
		}
	}

	protected void startLocationService(Context context) {
		Class<?> clsGetLocationService = ImplementationRegistry.getInstance().getImplementationClass(LocationService.class);

		Intent locationIntent = new Intent(context, clsGetLocationService);
		context.startService(locationIntent);
	}

	protected void startSyncService(Context context) {
		Class<?> clsGenericSyncService = ImplementationRegistry.getInstance().getImplementationClass(GenericSyncService.class);

		Intent intent = new Intent(AppConstants.ACTION_GENERIC_SYNC, null, context, clsGenericSyncService);
		context.startService(intent);
	}

	/**
	 * Called only inside onReceive's isSetupDone branch, so in practice the result hinges on
	 * whether the app catalog is still incomplete.
	 */
	private boolean shouldStartServices(Context context) {
		boolean startServices = false;
		AppPrefs prefs = AppPrefs.getInstance(context);
		SecurityPrefs sp = SecurityPrefs.getInstance(context);
		if (prefs.isSetupDone() && !sp.isAppCatalogComplete()) {
			startServices = true;
		}
		return startServices;
	}

	private void startProactiveNotifications(Context context) {
		ProactiveNotificationScheduler.schedule(context, true);
		ProactiveNotificationScheduler.startNotificationService(context);
	}

	/**
	 * Acts only while the server is marked down. A negative stored retry time is replaced with the
	 * current time; for example, a stored -1 becomes System.currentTimeMillis() before the retry
	 * alarm is scheduled.
	 */
	private void updateLastSyncTime(Context context) {
		if (preferences.isServerDown()) {
			long retryTime = preferences.getServerUnavailableRetryTime();
			if (retryTime < 0) {
				retryTime = System.currentTimeMillis();
			}
			ServerRetryUtil.scheduleRetryAlarm(context, retryTime);
		}
	}
}
