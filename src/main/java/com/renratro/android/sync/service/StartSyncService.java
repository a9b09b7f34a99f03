/*
 * Handles one start request by deciding whether an automatic backup can begin now. It runs only
 * when setup is done and neither a sync service nor a setup scan is running. It then works out
 * which of contacts, photos and videos are both enabled in the auto-sync mask and permitted, and
 * which of those have pending items. Finally it either starts the sync through SyncScheduler, or
 * stores a numeric result code in the settings and sends a local ACTION_SYNC_START_RESULT
 * broadcast. The broadcast carries no extras, so receivers have to read the code back from the
 * settings.
 */
package com.renratro.android.sync.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.util.SyncProgressCodes;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.util.BatteryUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class StartSyncService extends Service {
    private static final Logger LOGGER = LoggerFactory.a(StartSyncService.class);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.a("Starting StartSyncService.");

        // All three conditions are read once up front and logged together, so a skipped start
        // shows which one blocked it.
        boolean setupComplete = AppPrefs.getInstance(getApplicationContext()).isSetupDone();
        boolean syncRunning = SyncScheduler.isSyncServiceRunning(getApplicationContext());
        boolean setupSyncScanRunning = SyncScheduler.isSyncInProgress();
        if (setupComplete && !syncRunning && !setupSyncScanRunning) {
            LOGGER.a("setupComplete=" + setupComplete + " syncRunning=" + syncRunning + " setupSyncScanRunning=" + setupSyncScanRunning);
            SyncSettings settings = SyncSettings.create(getApplicationContext());

            // The selected file types are reduced to one int mask, and each backup type is tested
            // against a single bit of it.
            int autoSyncFileTypes =
                    SyncMaskUtil.getFileTypeMask(settings.getAutoSyncFileTypes());

            boolean hasContactsPermission = PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission_group.CONTACTS);
            boolean hasReadStoragePermission =
                    PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission_group.STORAGE);

            // turn off photo/video/contact backup if no permission is granted
            boolean contactBackupEnabled = ((autoSyncFileTypes &
                    1) == 1) && hasContactsPermission;
            // Photos and videos both depend on the storage permission group, so denying it turns
            // both off together.
            boolean photoBackupEnabled =
                    ((autoSyncFileTypes & 4) == 4) &&
                            hasReadStoragePermission;
            boolean videoBackupEnabled =
                    ((autoSyncFileTypes & 8) == 8) &&
                            hasReadStoragePermission;

            // The same intent instance is sent on every path that records a result code.
            Intent status = new Intent(AppConstants.ACTION_SYNC_START_RESULT);

            // Code 30 is stored when nothing is enabled, and no pending counts are read in that
            // case.
            if (!contactBackupEnabled && !photoBackupEnabled && !videoBackupEnabled) {
                settings.setLatestSyncStartResult(30);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(status);
                LOGGER.b("All Photo/Video/Contact are turned off or permissions are disabled");
            } else {

                // Skipped media count as pending too; for example 0 pending plus 2 skipped images
                // gives 2, so photos count as pending whenever photo backup is enabled.
                boolean contactsPending = contactBackupEnabled & settings.getNumPendingContacts() > 0;
                boolean photosPending = photoBackupEnabled &
                        (settings.getNumPendingImages() + settings.getNumSkippedImages()) > 0;
                boolean videosPending = videoBackupEnabled &
                        (settings.getNumPendingVideos() + settings.getNumSkippedVideos()) > 0;

                // The code is computed before the branch, but it is only used when nothing is
                // pending.
                int startResultCode =
                        SyncProgressCodes.computeProgress(contactsPending, photosPending, videosPending);
                if (!contactsPending && !photosPending && !videosPending) {
                    // A stored value of 0 is replaced with the freshly computed code; a stored
                    // value that fails validation is replaced with 20; any other value is reported
                    // again unchanged.
                    int result = settings.getLastSyncStartResult();
                    if (result == 0) {
                        settings.setLastSyncStartResult(startResultCode);
                        result = startResultCode;
                    } else if (!SyncProgressCodes.isValidProgress(result)) {
                        settings.setLastSyncStartResult(20);
                        result = 20;
                    }
                    settings.setLatestSyncStartResult(result);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(status);
                    LOGGER.b("Photo/Video/Contact has no pending item for backup");
                } else {

                    // For any type other than ALL_TYPES, only a WiFi connection allows a backup.
                    AutoSyncConnectionTypes connectionType = settings.getAutoSyncConnectionTypes(null);
                    // Is connected to WiFi ?
                    boolean canBackup =
                            (NetworkUtil.getNetworkConnectivity(getApplicationContext()) == NetworkUtil.WIFI_CONNECTED);

                    if (connectionType == AutoSyncConnectionTypes.ALL_TYPES && (canBackup || NetworkUtil.isMobileDataConnected(getApplicationContext()))) {
                        // Connected to WiFi or mobile data (and mobile data
                        // auto sync is turned on)
                        canBackup = true;
                    }
                    // Defaults to true, so charging state matters only when the charging-only
                    // setting is on.
                    boolean isCharging = true;
                    if (settings.isBackupWhenCharging()) {
                        isCharging = BatteryUtils.isCharging(getApplicationContext());
                    }
                    // Registering a null receiver for the sticky battery action returns the latest
                    // battery status intent without keeping a listener.
                    boolean isBatteryAbove = BatteryUtils.isChargingOrLevelAtLeast(getApplicationContext().registerReceiver(null,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED)), settings.getBatteryLevelThresholdSync());
                    if (canBackup && isCharging && isBatteryAbove) {

                        SyncScheduler.startSync(getApplicationContext());
                        LOGGER.b("Sync has Started");
                    } else {
                        StringBuilder messageBuilder = new StringBuilder("Unable to start sync.");
                        int errorCode;

                        // The checks run in a fixed order: network (10), then battery level (110),
                        // then charging (120). For example, on WiFi while unplugged, with charging
                        // required and the level below the threshold, the result is 110 and not
                        // 120.
                        if (!canBackup) {
                            errorCode = 10;
                            messageBuilder.append(" Network Pending");
                        } else if (!isBatteryAbove) {
                            errorCode = 110;
                            messageBuilder.append(" Battery Low");
                        } else if (!isCharging) {
                            errorCode = 120;
                            messageBuilder.append(" Not Charging");
                        } else {
                            errorCode = 20;
                            messageBuilder.append("Backup Pending");
                        }
                        LOGGER.c(messageBuilder.toString());
                        // The code is stored before the broadcast, so listeners reading the
                        // settings see the new value.
                        settings.setLatestSyncStartResult(errorCode);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(status);
                    }
                }
            }
        } else
            LOGGER.a("Sync not started: setupComplete=" + setupComplete + " syncRunning=" + syncRunning +
                    " setupSyncScanRunning=" + setupSyncScanRunning);
        // NOT_STICKY stops the system from restarting this service after it is killed, so each
        // check needs a fresh start request.
        return Service.START_NOT_STICKY;
    }
}
