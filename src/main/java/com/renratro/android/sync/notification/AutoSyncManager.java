/*
 * Decides whether an incoming sync trigger may run, then either starts the sync backup service or
 * cancels the attempt and schedules a retry. onSyncIntent copies the SMS-supplied options from the
 * original intent into instance fields and resolves which content to sync. It records the sync
 * start, then checks battery and network, in that order. Each failed check goes through
 * cancelSync, which stores the failure in SyncSettings, broadcasts the cancellation and shows the
 * result. It then retries after 5, 10 and 20 minutes before falling back to the regular auto sync
 * schedule. Because buildSyncIntent, scheduleRetry and the reporting helpers read fields and the
 * reporter that onSyncIntent assigns, onSyncIntent must run first on the same instance.
 */
package com.renratro.android.sync.notification;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityMonitor;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.beans.SyncActivityBean;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.models.SyncResults.SyncCancellationReason;
import com.renratro.android.sync.models.SyncType;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.ui.activity.SyncHomeActivity;
import com.renratro.android.sync.util.AutoSyncAlarmScheduler;
import com.renratro.android.sync.util.SyncStrings;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.BatteryUtils;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.ServiceUtil;
import com.renratro.android.util.util.TimestampHelper;

import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AutoSyncManager
{
	private static final Logger log = LoggerFactory.a(AutoSyncManager.class);
	
	/**
	 * Retry delays in milliseconds (300000, 600000, 1200000), indexed by the persisted failure
	 * count. cancelSync only calls scheduleRetry with counts 0 to 2, so the index stays in range.
	 */
	protected static final int[] retryDelays = { 1000 * 60 * 5, 1000 * 60 * 10, 1000 * 60 * 20 };

    private SyncReporter reporter;
	
	/**
	 * Loaded from settings at the start of onSyncIntent; zero marks a fresh sync rather than a
	 * retry, and logSyncEvent compares it against 3.
	 */
	private int retryCount = 0;
	/**
	 * Stays true unless the original intent carries SYNC_START_ACTION, in which case the extra
	 * (default false) replaces it; the value persists on this instance across calls.
	 */
	private boolean autoSync = true;

    // Attributes related to SMS-triggered
    private String autoSyncType = null;
    /**
     * Forwarded to the service only for SMS-invoked syncs, but scheduleRetry passes both flags to
     * every retry alarm.
     */
    private boolean wipeFactoryAfterSync = false;
    private boolean wipeAfterSync = false;
	
	//was this sync triggered from sms
	private boolean smsInvoked = false;

    /**
     * intent supplies the battery state, while originalIntent is the trigger whose extras
     * configure the sync. If intent is null or the resolved content mask is zero, the method
     * returns without reporting, cancelling or retrying.
     */
    public final void onSyncIntent(Context context, Intent intent, Intent originalIntent)
    {
        // The flag defaults to false; when it is on and the server is marked down, the trigger is
        // consumed here with no reporting and no sync.
        if (ConfigurationManager.getInstance().get("handle_server_error", Boolean.class, false).booleanValue()
                && rescheduleOnError(context))
        {
            return;
        }

        // A null trigger leaves the SMS fields and autoSync as they were from any earlier call.
        if (originalIntent != null)
		{
			String action = originalIntent.getAction();

			if (AppConstants.SYNC_START_ACTION.equals(action))
			{
				smsInvoked = true;

				// Use auto sync settings if this intent came from an automatic sync/alarm
				autoSync = originalIntent.getBooleanExtra("com.renratro.android.extra.auto.sync", false);

				// A missing extra gives null, which resolveSyncFlags treats the same as an empty
				// string, falling through to settings.
				autoSyncType = originalIntent.getStringExtra("com.renratro.android.extra.auto.sync.type");
				wipeFactoryAfterSync = originalIntent.getBooleanExtra("com.renratro.android.extra.wipe.factory.after.sync", false);
                wipeAfterSync = originalIntent.getBooleanExtra("com.renratro.android.extra.wipe.after.sync", false);
			}
		}

        // The reporter must be assigned before reportSyncResults or logSyncEvent run, since both
        // use it without a null check.
        reporter = SyncReporter.getInstance(context);

		SyncSettings syncSettings = SyncSettings.create(context);
		retryCount = syncSettings.getAutoSyncNumberOfFailures();
		
		if(intent != null)
		{
			reporter.setBatteryLevel(BatteryUtils.getBatteryLevel(intent));
		}
		
		int syncFileTypes = resolveSyncFlags(context, autoSync, autoSyncType);
		
		log.a("sync content [" + syncFileTypes + "] flags [contact=1 audio=2 image=4 video=8]");
		
		if(intent != null && syncFileTypes != 0)
		{
            // Reporting happens before the battery and network checks, so a cancelled attempt
            // still has a start record; a zero failure count opens a new transaction id.
            reportSyncResults(context, retryCount == 0, syncFileTypes);
			//allow a sync when charging or when the battery level reaches the configured threshold.
			if(BatteryUtils.isChargingOrLevelAtLeast(intent, syncSettings.getBatteryLevelThresholdSync()))
			{
                // canSyncOnNetwork cancels and logs by itself on every failure, so a false result
                // needs no handling here.
                if(canSyncOnNetwork(context))
                {
                    startSyncService(context, originalIntent, false);
                }
			}
			else
			{
                // Cancel sync so that a retry gets scheduled
                cancelSync(context, SyncResults.SyncCancellationReason.LOW_BATTERY);

                // This runs after cancelSync has already raised the persisted failure count, but
                // logSyncEvent reads the field loaded earlier in this call.
                logSyncEvent(20000, "Low Battery", context);
			}
		}
    }

    /**
     * Returns true whenever the server is marked down, even when no retry time is stored (-1); in
     * that case no alarm is set and only the error dialog is shown. Any pending alarm is cancelled
     * first, so only one wake alarm remains. For example, a stored 120000 ms fires the alarm 3
     * minutes from now.
     */
    private static boolean rescheduleOnError(Context context)
    {
        boolean eventHandled = false;
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        if(appPrefs.isServerDown())
        {
            long time = appPrefs.getServerUnavailableRetryTime();
            if (time != -1)
            {
                Class alarmReceiver = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
                AutoSyncAlarmScheduler.cancelAlarm(context, alarmReceiver);
                AutoSyncAlarmScheduler.scheduleWakeAlarm(context, time + System.currentTimeMillis() + 60 *1000, alarmReceiver);
            }
            eventHandled = true;
            ServerRetryUtil.showApplicationErrorDialog(context);
        }
        return eventHandled;
    }

	/**
	 * Starts the Sync Service
	 * @param originalIntent The intent from which Sync was originally launched (e.g., an alarm or SMS)
	 * @param reporting Passed to the service as the auto sync reporting extra
	 * @return true if the sync service started, false if not
	 */
	public final boolean startSyncService(Context context, Intent originalIntent, boolean reporting)
	{
		// Stays false when the sync action type is disabled, when no service implementation is
		// registered, or when that service is already running.
		boolean success = false;
		FeatureLevels fl = new FeatureLevels(context);
		
		if(fl.isActionTypeEnabled("sync"))
		{
			Class<?> sync = ImplementationRegistry.getInstance().getImplementationClass(SyncBackupServiceBean.class);
			if(sync != null && !ServiceUtil.isServiceRunning(context, sync))
			{
                // The wake lock is taken before startService so the device stays awake while the
                // service starts.
                AppHelper.acquireWakeLock(context, AppConstants.WAKE_LOCK_TAG, 1);
				Intent intent = buildSyncIntent(context, sync, originalIntent, reporting); 
				context.startService(intent);
				
				success = true;
			}
		}
		return success;
	}

    /**
     * Always requests a full sync in the Sync direction with both error dialog flags on. The SMS
     * extras are added only when onSyncIntent saw SYNC_START_ACTION, so this depends on fields set
     * there.
     */
    protected Intent buildSyncIntent(Context context, Class<?> serviceClass, Intent originalIntent, boolean reporting)
    {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra("com.renratro.android.extra.full.sync", true);
        intent.putExtra("com.renratro.android.extra.auto.sync", autoSync);
        intent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", true);
        intent.putExtra("com.renratro.android.extra.battery.error.dialogs.on", true);
        intent.putExtra("com.renratro.android.extra.sync.direction", SyncDirection.Sync.name());

        // pass the SMS-supplied settings on to the Service
        if(smsInvoked)
        {
            intent.putExtra("com.renratro.android.extra.sms.invoked", true);
            intent.putExtra("com.renratro.android.extra.auto.sync.type", autoSyncType);
            intent.putExtra("com.renratro.android.extra.wipe.factory.after.sync", wipeFactoryAfterSync);
            intent.putExtra("com.renratro.android.extra.wipe.after.sync", wipeAfterSync);
        }

        intent.putExtra("com.renratro.android.extra.auto.sync.reporting", reporting);

        return intent;
    }

    /**
     * Uses the class registered for ActivityMonitor when there is one; otherwise it asks the
     * registry to resolve SyncActivityBean, passing SyncHomeActivity.
     */
    private Class<?> resolveSyncActivity()
    {
        Class<?> activityClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityMonitor.class);
        if(activityClass == null)
        {
            activityClass = ImplementationRegistry.getInstance().resolveImplementation(SyncActivityBean.class, SyncHomeActivity.class);
        }
        return activityClass;
    }

	/**
	 * Order matters here: the failure is written to settings first, and SyncResults is registered
	 * before the broadcast so receivers can look it up. The notification follows, and the retry
	 * decision comes last.
	 */
	public final void cancelSync(Context context, SyncCancellationReason cancelReason)
    {
        SyncNotificationManager syncNotificationManager = new SyncNotificationManager(context, resolveSyncActivity());
		log.c("AutoSync failed due to " + cancelReason.name());

		AppPrefs appPrefs = AppPrefs.getInstance(context);
		SyncSettings settings = SyncSettings.create(context);

        // Now sync is no longer in progress, so we should set the Last Completed Date to now.
        settings.setLastSyncCancellationReason(cancelReason.name());
        settings.setLastSyncTypeAutomatic(true);
        settings.setLastSyncSuccessful(false);
        settings.setLastSyncTime(new Date());
        settings.setSyncComplete(false);

        SyncResults syncResults = new SyncResults(context, false);
        
        ServiceRegistry.getInstance().register(SyncResults.class, syncResults);

        Intent syncCancellationIntent = new Intent(AppConstants.SYNC_CANCELLED_ACTION);
        context.sendBroadcast(syncCancellationIntent);
        
        if(syncNotificationManager != null)
        {
        	syncNotificationManager.showSyncResult(syncResults);
        }

        // scheduleRetry if the auto sync has only failed less than three times.
        int retryCount = settings.getAutoSyncNumberOfFailures();
        if(retryCount < 3)
        {
            scheduleRetry(context, appPrefs, retryCount, cancelReason);
        }
        else
        {
            log.c("AutoSync has failed 3 times, resulting in failure");
            //if auto sync has failed 3 times for ** any ** reason, there is a problem and we do not want to continue to retry.
            settings.setAutoSyncNumberOfFailures(0);

            // schedule the next regular auto sync instead
            Class<?> alarmReceiver = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
            AutoSyncAlarmScheduler.scheduleAutoSync(context, settings.getAutoSyncFrequency(), settings.getAutoSyncDayOfMonth(),
                    settings.getAutoSyncDayOfWeek(), settings.getAutoSyncTimeOfDay(), true, false, alarmReceiver);
        }
	}

    /**
     * Requires retryCount between 0 and 2. The alarm is set before the count is persisted as
     * retryCount + 1, which is the index the next cancel will use.
     */
    private void scheduleRetry(Context context, AppPrefs appPrefs, int retryCount, SyncCancellationReason cancelReason)
    {
        SyncSettings settings = SyncSettings.create(context);

        Class<?> alarmReceiver = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);

        AutoSyncAlarmScheduler.scheduleAlarmAt(context, System.currentTimeMillis() + retryDelays[retryCount], alarmReceiver, true, null, wipeAfterSync, wipeFactoryAfterSync);

        // Dividing by 60000 turns the delay into minutes, for example 600000 becomes 10.
        log.b("Scheduling AutoSync Retry for " + (retryDelays[retryCount] / 60000) + " minutes in the future.");

        settings.setAutoSyncNumberOfFailures(retryCount + 1);
    }

    /**
     * Check connectivity/settings to see if the device can sync on the network
     * @param context The Context to use for network calls
     * @return True if it is ok to sync now, false if we should cancel
     */
	public boolean canSyncOnNetwork(Context context)
	{
        boolean networkOk = false;
		SyncSettings settings = SyncSettings.create(context);
		
		NetworkUtil networkInformation = NetworkUtil.getNetworkConnectivity(context);
		
		if(networkInformation == NetworkUtil.AIRPLANE_MODE)
		{
            cancelSync(context, SyncCancellationReason.AIRPLANE_MODE);
			logSyncEvent(30000, "Not Connected", context);
		}
		else if(networkInformation == NetworkUtil.NOT_CONNECTED)
		{
			cancelSync(context, SyncCancellationReason.NETWORK_ERROR);
			// Airplane mode and no connection log the same code and text but store different
			// cancellation reasons.
			logSyncEvent(30000, "Not Connected", context);
		}
		//detect roaming
		else if(NetworkUtil.isNetworkRoaming(context)
							&& (networkInformation != NetworkUtil.WIFI_CONNECTED))
		{
			log.b("Network roaming detected while non-manual sync is in the background; cancelling sync...");
			

		
			cancelSync(context, SyncCancellationReason.NETWORK_ROAMING_DETECTED);
			
			logSyncEvent(20005, "Network Roaming Detected", context);
		}
        //automatic syncs must satisfy the user's connection preferences; other syncs skip this check
        else if(autoSync)
        {
            if(NetworkUtil.doesNetworkConnectionSatisfyUserPreferences(context, settings.getAutoSyncConnectionTypes(null)))
            {
                networkOk = true;
            }
            else
            {
                // Network Settings Conflict
                cancelSync(context, SyncCancellationReason.NETWORK_SETTINGS_CONFLICT);
                logSyncEvent(20004, "Network Settings Conflict", context);
            }
        }
        else
        {
            // Network requirements are OK, none of the error conditions have been met
            networkOk = true;
        }

        return networkOk;
	}

    /*
     * Reports the start of the sync transaction, starting a new transaction id when this is not a retry.
     */
    private void reportSyncResults(Context context, boolean isStartOfNextSync, int files)
    {
        String filesReported = SyncStrings.syncContentNames(files);
        String type = !autoSync ? SyncStrings.syncTypeName(SyncType.WEB) : SyncStrings.syncTypeName(SyncType.AUTOMATIC);

        TimestampHelper timestampHelper = TimestampHelper.getInstance();
        SyncSettings settings = SyncSettings.create(context);

        String tranId = timestampHelper.getTimestamp();

        if(isStartOfNextSync)
        {
            timestampHelper.reset();
            tranId = timestampHelper.getTimestamp();
            settings.setSyncTranscationId(tranId);
        }
        else
        {
            if(tranId.equals("nil"))
            {
                tranId = settings.getSyncTranscationId();  //fall back to the stored transaction ID
            }
        }

        // The last argument is true for retries, marking this record as a continuation of the
        // earlier transaction.
        reporter.recordSyncStart(type, SyncDirection.Sync.toString(), filesReported, tranId, !isStartOfNextSync);
    }

    /**
     * Determines the content types that should be synced.
     * @return The sync file types bitmask
     */
	protected int resolveSyncFlags(Context context, boolean autoSync, String autoSyncType)
    {
        int syncFileTypes;
        SyncSettings settings = SyncSettings.create(context);

        if(autoSyncType != null && autoSyncType.length() > 0)
        {
            AutoSyncFileTypes autoSyncFileTypes = AutoSyncFileTypes.generateAutoSyncFileTypesFromSMSString(autoSyncType);
            syncFileTypes = SyncMaskUtil.getFileTypeMask(autoSyncFileTypes);
        }
        else if(autoSync)
        {
            //get the autoSyncTypes set in settings
            AutoSyncFileTypes autosyncFileTypes = settings.getAutoSyncFileTypes();
            syncFileTypes = SyncMaskUtil.getFileTypeMask(autosyncFileTypes);
        }
        else
        {
            // Manual File Mode
            syncFileTypes = settings.getSyncContent();
        }
        return syncFileTypes;
    }
	
	/**
	 * Below three failures, code 30000 is recorded as an exception and every other code as a
	 * warning, both with the current network information. At three or more failures only a
	 * skipped-sync cancel record is written.
	 */
	private void logSyncEvent(int statusCode, String statusText, Context context)
	{

		if (retryCount < 3)
		{
			NetworkUtil.NetworkInformation info = NetworkUtil.getNetworkInformation(context);
			
			if (statusCode == 30000)
			{
				reporter.recordSyncException(statusCode, statusText, info, null, -1, null);
			}
			else
			{
				reporter.recordSyncWarning(statusCode, statusText, info);
			}
			
		}
		else
		{
			reporter.recordSyncCancel(null, "Skipped - Sync");
		}
	}    
}
