/*
 * Decides whether to start background sync, and starts it. startSetupSyncIfReady checks the
 * network, battery and charging preferences and passes the result on as doSync.
 * startSetupSyncThread proceeds only when the realtime service is not running, real-time sync is
 * on and setup is done; it then claims the static syncInProgress flag under lock and runs a worker
 * thread. The worker picks categories from the file-type mask and the granted permissions, may
 * refresh server storage usage and counts pending items. It then clears the flag, records a start
 * result, starts RealtimeSyncService and, when asked and there is work, calls startSync.
 */
package com.renratro.android.sync.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.callbacks.NullSyncManagerCallback;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.http.RetryingGateway;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.service.RealtimeSyncService;
import com.renratro.android.sync.service.SyncBackupService;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.BatteryUtils;
import com.renratro.android.util.util.ServiceUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * {@link #startSetupSyncIfReady(Context)} starts setup sync based on user preferences
 * scanning, determining and starts sync service if user's preferences are met.
 * 
 * {@link #resetSync(Context)} Resets sync
 * 
 */
public class SyncScheduler {

    private static Logger logger = LoggerFactory.a(SyncScheduler.class);
    /**
     * Public so that other code can synchronize on the same monitor; it guards syncInProgress.
     */
    public static final Object lock = new Object();
    /**
     * Set true before the worker thread starts and cleared in its finally block, so at most one
     * setup scan runs at a time.
     */
    private static boolean syncInProgress = false;

    /**
     * Guarded by {@link #lock}
     * 
     * @return true if syncInProgress;
     */
    public static boolean isSyncInProgress() {
        // Within this class it is read only inside synchronized(lock), which makes the
        // check-and-set in startSetupSyncThread atomic.
        return syncInProgress;
    }

    /**
     * Stop existing {@link RealtimeSyncService} and call {@link #startSetupSyncIfReady(Context)} to recompute
     * setup sync scanning and start
     */
    public static void resetSync(Context context) {

        // The realtime service must be stopped first, because startSetupSyncThread does nothing
        // while RealtimeSyncService is running.
        if (ServiceUtil.isServiceRunning(context, RealtimeSyncService.class)) {
            context.stopService(new Intent(context, RealtimeSyncService.class));
        }

        startSetupSyncIfReady(context);
    }

    public static void startSetupSyncIfReady(Context context) {
        // A failed condition does not skip setup; the scan and the service start still happen, and
        // only the backup sync itself is suppressed.
        boolean syncConditionMet = isSyncConditionMet(context);
        startSetupSyncThread(context, syncConditionMet);
    }

    /**
     * Scans data, starts the {@link RealtimeSyncService} and starts a sync when doSync is set
     */
    public static void startSetupSyncThread(final Context context, final boolean doSync, final boolean refreshStorageInfo) {
        // Uses the SyncSettings class of this package, named in full, rather than the imported
        // app.prefs one, to read the real-time switch.
        if (!ServiceUtil.isServiceRunning(context, RealtimeSyncService.class) && com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync()) {
            AppPrefs prefs = AppPrefs.getInstance(context);
            if (prefs.isSetupDone()) {

                // A caller arriving while a setup thread is running returns silently, so its
                // doSync request is dropped rather than queued.
                synchronized (lock) {
                    if (isSyncInProgress()) {
                        // sync already in progress
                        return;
                    }

                    // indicate sync in progress
                    syncInProgress = true;
                }

                logger.a("Starting setup sync", new Object[0]);
                // separate thread for setup sync
                new Thread() {
                    @Override
                    public void run() {
                        // Settings are created inside the worker thread, so they reflect
                        // preferences at the time the thread runs.
                        SyncSettings settings = SyncSettings.create(context);
                        // Generate a bit mask from the enabled file types.
                        int fileTypeMask = SyncMaskUtil.getFileTypeMask(settings.getAutoSyncFileTypes());
                        boolean isSyncContacts = PermissionUtil.hasPermission(context, Manifest.permission_group.CONTACTS);
                        boolean hasFileSyncPermissions = PermissionUtil.hasPermission(context, Manifest.permission_group.STORAGE);

                        // Select which categories to sync based on the flags of the mask, and
                        // whether the needed permissions are granted.
                        boolean includeContacts = ((fileTypeMask & 1) == 1) && isSyncContacts;
                        // Uses the same bits as SyncProgressCodes.fromFlags (4 for images, 8 for
                        // videos), and both file categories also require the storage permission
                        // group.
                        boolean includeImages = ((fileTypeMask & 4) == 4) && hasFileSyncPermissions;
                        boolean includeVideos = ((fileTypeMask & 8) == 8) && hasFileSyncPermissions;

                        // Do not do a manifest scan if the user does not have the correct permissions
                        // If the user does not sync files, then assume that we've scanned the file manifest already.
                        boolean hasScannedFileManifest = !(includeImages || includeVideos);


                        // Computed before the try block so it can be recorded once scanning
                        // finishes; for example, contacts allowed with no file types gives 60, and
                        // nothing allowed gives 30.
                        int syncProgressCode = SyncProgressCodes.computeProgress(includeContacts, includeImages, includeVideos);


                        // The finally block clears the flag even if the storage refresh or the
                        // pending count throws; the exception then ends the thread before the
                        // service start below.
                        try {
                            // mark real time sync start result
                            settings.setLatestSyncStartResult(130);


                            // get the storage usage from the server.
                            logger.a("Setup sync scanning first", new Object[0]);

                            // The server storage refresh needs three things: file sync enabled in
                            // the REST config, at least one file category included, and
                            // refreshStorageInfo set (the two-argument overload passes true).
                            if (RetryingGateway.RestApiConfig.getInstance().isFileSyncEnabled() && !hasScannedFileManifest && refreshStorageInfo) {
                                logger.a("Getting updated storage info from Server...", new Object[0]);

                                SyncUtils.updateMediaStorageUsage(context, MediaFileApi.create(context, new NullSyncManagerCallback()));
                            }

                            // Counts pending items for the raw mask, not for the
                            // permission-filtered categories.
                            PendingCountHelper.countPendingItems(context, fileTypeMask);
                        } finally {
                            synchronized (SyncScheduler.lock) {
                                // indicate sync done
                                syncInProgress = false;
                            }
                        }

                        // Update the sync result to the enabled sync types.
                        settings.setLatestSyncStartResult(syncProgressCode);

                        // Runs after the flag is cleared and regardless of doSync, so the realtime
                        // service starts even when no sync follows.
                        context.startService(new Intent(context, RealtimeSyncService.class));

                        logger.a("doSync=" + doSync + " includeContacts=" + includeContacts + " includeImages=" + includeImages
                                + " includeVideos=" + includeVideos, new Object[0]);
                        // A sync needs both doSync and at least one permitted category; otherwise
                        // the result 20 overwrites the progress code stored just above.
                        if (doSync && (includeContacts || includeImages || includeVideos)) {
                            startSync(context);
                        } else {
                            // mark sync start result
                            settings.setLatestSyncStartResult(20);

                            logger.a("Not starting sync as caller specified doSync to false", new Object[0]);
                        }
                    }
                }.start();
            }
        }
    }

    public static void startSetupSyncThread(final Context context, final boolean doSync) {
        // Defaults refreshStorageInfo to true.
        startSetupSyncThread(context, doSync, true);
    }

    public static void startSync(Context context) {
        logger.a("Starting sync..", new Object[0]);
        // The backup service class is resolved through ImplementationRegistry, so the concrete
        // service depends on what is registered for SyncBackupServiceBean.
        Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(SyncBackupServiceBean.class);
        Intent intent = new Intent(context, clazz);

        SyncDirection direction = SyncDirection.Sync;

        // Requests a full sync for as long as the full contact sync has not been marked complete.
        intent.putExtra("com.renratro.android.extra.full.sync", !SyncSettings.create(context).isFullContactSyncComplete());
        // The same Sync direction is sent as both the actual and the user-intended direction.
        intent.putExtra("com.renratro.android.extra.sync.direction", direction.toString());
        intent.putExtra("com.renratro.android.extra.sync.user.intended.direction", direction.toString());
        // Marks the run as automatic and lets the service cancel it on low battery.
        intent.putExtra("com.renratro.android.extra.auto.sync", true);
        intent.putExtra("com.renratro.android.extra.cancel.sync.low.battery", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        context.startService(intent);
    }

    public static boolean stopSyncService(Context context) {
        Class<?> syncService = ImplementationRegistry.getInstance().getImplementationClass(SyncBackupServiceBean.class);

        // Falls back to SyncBackupService when nothing is registered; the result is
        // Context.stopService's, true only if a matching running service was stopped.
        if (syncService == null) {
            syncService = SyncBackupService.class;
        }

        return context.stopService(new Intent(context, syncService));
    }

    public static boolean isSyncServiceRunning(Context context) {
        // Unlike stopSyncService, there is no fallback class here if the registry returns none.
        Class<?> syncService = ImplementationRegistry.getInstance().getImplementationClass(SyncBackupServiceBean.class);

        return ServiceUtil.isServiceRunning(context, syncService);
    }

    public static boolean isSyncConditionMet(Context context) {
        SyncSettings syncSettings = SyncSettings.create(context);
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the current sticky
        // battery intent without keeping any receiver registered.
        Intent batteryChanged = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean networkSatisfied = NetworkUtil.doesNetworkConnectionSatisfyUserPreferences(context,
                syncSettings.getAutoSyncConnectionTypes(null));
        // The sticky battery intent and the user's threshold from settings are both passed to
        // BatteryUtils.
        boolean batteryMeetsThreshold = BatteryUtils.isChargingOrLevelAtLeast(batteryChanged,
                syncSettings.getBatteryLevelThresholdSync());

        boolean chargeStateSatisfied = true;

        // The charging check is applied only when backup-when-charging is enabled; otherwise this
        // condition stays true.
        if (syncSettings.isBackupWhenCharging()) {
            chargeStateSatisfied = BatteryUtils.isCharging(context);
        }

        logger.a(String.format("networkSatisfied %b, batteryMeetsThreshold %b, chargeStateSatisfied %b",
                networkSatisfied, batteryMeetsThreshold, chargeStateSatisfied), new Object[0]);

        // All three conditions must hold; any single failure makes startSetupSyncIfReady skip the
        // sync.
        return networkSatisfied && batteryMeetsThreshold && chargeStateSatisfied;
    }

    public static boolean hasContactsPermission(Context context) {
        // Before Android M (API 23), permissions are granted at install time, so no runtime check
        // is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return PermissionUtil.hasPermission(context, Manifest.permission_group.CONTACTS);
    }

}
