/*
 * Runs a full sync and then an optional threat scan, chosen by three boolean start extras, and
 * reports progress to a sync progress dialog through local broadcasts. For a sync, it starts and
 * binds the sync service resolved from the registry and gets that service's events through a
 * callback. The callback turns progress into dialog broadcasts and error events into a
 * close-with-message broadcast followed by stopSelf. The threat scan is started by a
 * SyncCompleteBroadcastReceiver registered on each start, which acts on the first
 * ACTION_SYNC_COMPLETE and starts the scan only when that broadcast lacks the with-errors flag. A
 * stop receiver, live from onCreate to onDestroy, lets other components cancel the run.
 */
package com.renratro.android.common.ui.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.sync.notification.SyncNotificationManager;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.service.SyncServiceConnection;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;
import com.renratro.android.util.util.SizeUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * The start flags are kept in fields because the sync callback and finishSync read them long after
 * onStartCommand returns, so a second start overwrites them for a run already in progress.
 */
public class SyncAndScanService extends Service {
    private static final Logger logger = LoggerFactory
            .a(SyncAndScanService.class);

    // extras for the Service when it's started
    private static final String DOSYNC_EXTRA = "syncandscanservice.dosync";
    /**
     * These keys are read only in onStartCommand, and a missing extra counts as false, so a caller
     * must set at least one of the do-sync and do-threat-scan flags or the service stops itself at
     * once.
     */
    private static final String DOTHREATSCAN_EXTRA = "syncandscanservice.dothreatscan";
    /**
     * False or absent selects Restore, and only true selects Backup.
     */
    private static final String ISBACKUPDIRECTION_EXTRA = "syncandscanservice.isbackupdirection";

    /**
     * Action the stop receiver listens for, public so other components can broadcast it locally to
     * cancel a run.
     */
    public static final String stopAction = AppConstants.ACTION_STOP_SYNC_AND_SCAN;

    /**
     * Created on each sync start and set to null by unbindSyncService, so null means there is
     * nothing left to unbind.
     */
    private SyncServiceConnection syncServiceConnection;

    private boolean doSync;
    private boolean doThreatScan;
    private SyncDirection syncDirection;

    /**
     * Kept in a field because onProgressUpdate asks it for the current sync stage.
     */
    private SyncManagerCallback syncCallback;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the service
     * instance.
     */
    private BroadcastReceiver stopReceiver;

    @Override
    public void onCreate() {
        // Registered before any start command arrives, so a stop request can be received for the
        // whole run.
        registerStopReceiver();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        logger.a("Stopping SyncAndService..o", new Object[0]);
        // Pairs with the registration in onCreate; the SyncCompleteBroadcastReceiver instances are
        // not unregistered here but remove themselves when they see a completion.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.b("Sync and Scan Service started.");
        // Each start replaces the flags of any earlier start.
        doSync = intent.getBooleanExtra(DOSYNC_EXTRA, false);
        doThreatScan = intent.getBooleanExtra(DOTHREATSCAN_EXTRA, false);
        // For example, an intent whose only extra is the do-sync flag set to true gives doSync
        // true, doThreatScan false and direction Restore.
        syncDirection = intent.getBooleanExtra(ISBACKUPDIRECTION_EXTRA, false) ? SyncDirection.Backup
                : SyncDirection.Restore;

        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(getApplicationContext());
        // A new receiver on each start; it carries this start's scan flag and removes itself after
        // the first ACTION_SYNC_COMPLETE it sees.
        SyncCompleteBroadcastReceiver syncCompleteBroadcastReceiver = new SyncCompleteBroadcastReceiver(
                doThreatScan);

        if (doSync) {
            // Registered before the sync starts, so any completion sent during the run reaches it,
            // including the with-errors one from handleSyncFinished.
            lbm.registerReceiver(syncCompleteBroadcastReceiver,
                    new IntentFilter(AppConstants.ACTION_SYNC_COMPLETE));
            syncCallback = createSyncCallback();
            syncServiceConnection = new SyncServiceConnection(syncCallback);

            // The concrete sync service class comes from the registry; the same lookup is repeated
            // in handleSyncFinished to find and stop it.
            Class<?> syncServiceClass = ImplementationRegistry.getInstance()
                    .getImplementationClass(SyncBackupServiceBean.class);

            Intent i = new Intent(this, syncServiceClass);
            i.putExtra("com.renratro.android.extra.full.sync", true);
            i.putExtra("com.renratro.android.extra.sync.direction", syncDirection.toString());

            // Written before startService so the setting is already stored when the sync service
            // starts.
            SyncSettings.create(getApplicationContext()).setSyncContent(
                    SyncMaskUtil.getFileTypeMask(
                            AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS));

            // Started explicitly and then bound with flags 0, so the binding does not create the
            // service, and the started service keeps running until stopService even after it is
            // unbound.
            startService(i);
            bindService(i, syncServiceConnection, 0);

            sendSyncStartedBroadcast();
        } else if (doThreatScan) {
            // No sync on this path; the receiver is registered first so that the completion sent
            // by sendCompletionAndStop, which carries no with-errors flag, starts the threat scan.
            lbm.registerReceiver(syncCompleteBroadcastReceiver,
                    new IntentFilter(AppConstants.ACTION_SYNC_COMPLETE));
            // Tells listeners that the sync step was skipped before completion is reported.
            lbm.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_SKIPPED));

            sendCompletionAndStop();
        }

        // Both flags false, including a start with no extras at all, leaves nothing to do.
        if (!doSync && !doThreatScan) {
            // got an invalid request for
            // this service.
            stopSelf();
        }

        // The system does not recreate this service after killing it unless a new start command is
        // pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * Completion without the with-errors extra is read as false by the receiver and so counts as a
     * successful sync; this service then stops.
     */
    private void sendCompletionAndStop() {
        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(getApplicationContext());
        lbm.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_COMPLETE));
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through start commands.
        return null;
    }

    /**
     * Sent after the sync service has been started and bound.
     */
    private void sendSyncStartedBroadcast() {
        Intent syncStartedBroadcastIntent = new Intent(
                AppConstants.ACTION_SYNC_STARTED);
        LocalBroadcastManager.getInstance(
                getApplicationContext()).sendBroadcast(
                syncStartedBroadcastIntent);
    }

    /**
     * Maps sync service events onto local broadcasts: error events close the dialog with a message
     * and stop this service, completion goes through finishSync, and progress events become dialog
     * updates tagged with a group type. Methods with empty bodies ignore their events.
     */
    private SyncManagerCallback createSyncCallback() {
        return new SyncManagerCallback() {

            @Override
            public void onStateChanged(SyncManagerCallback.SyncState syncState) {
                // do nothing
            }

            @Override
            public void onStartAbstract() {
                // Handled like a stop request: completion is reported with errors, so no threat
                // scan follows, and a running sync service is unbound and stopped; unlike the stop
                // receiver, this path does not call stopSelf.
                handleSyncFinished();
            }

            @Override
            public void onStarted() {
                // do nothing
            }

            @Override
            public void onAirplaneMode() {
                showErrorAndStop(getString(
                        ResourceIds.StringIds.airplane_mode_detected));
            }

            @Override
            public void onLoginFailed() {
                showErrorAndStop(getString(
                        ResourceIds.StringIds.login_failed_message_simple));
            }

            @Override
            public void onSyncFailed(String reason, int code) {
                showErrorAndStop(getString(
                        ResourceIds.StringIds.sync_failed_message_simple));
            }

            @Override
            public void onStorageLimitReached() {
                SyncSettings settings = SyncSettings.create(getApplicationContext());
                String totalSpace = SizeUtils.formatBytes(
                        settings.getFileStorageLimit(), null, 1);
                String usedSpace = SizeUtils.formatBytes(
                        settings.getAttemptedWebStorageExceededBytes(), null, 1);

                // The storage-limit message holds placeholder strings for total and used storage,
                // which are replaced by the formatted file storage limit and the formatted
                // attempted size.
                String errorMsg = getString(
                        ResourceIds.StringIds.storage_limit_exceeded_message)
                        .replace(getString(ResourceIds.StringIds.totalstorage),
                                totalSpace).replace(
                                getString(ResourceIds.StringIds.usedstorage),
                                usedSpace);

                showErrorAndStop(errorMsg);
            }

            @Override
            public void onPhoneStorageLimitReached() {
                showErrorAndStop(getString(
                        ResourceIds.StringIds.phone_storage_limit_exceeded_message));
            }

            @Override
            public void onSdCardNotAvailable() {
                showErrorAndStop(getString(
                        ResourceIds.StringIds.sdcard_not_available_dialog_message));
            }

            @Override
            public void onNetworkSettingsError(String currentConnectionType) {
                String msg = getString(
                        ResourceIds.StringIds.connection_settings_error_dialog_continue_message);

                // The two placeholders are filled in opposite ways by the two branches: a type
                // such as Wi-Fi lowercases to wi-fi and puts the Wi-Fi text in the connection slot
                // and the mobile text in the current-connection slot, while a type containing
                // mobile does the reverse. Any other type leaves both placeholders as they are.
                if (currentConnectionType.toLowerCase().matches(".*wi-fi.*")) {
                    msg = msg.replace(
                            getString(ResourceIds.StringIds.connection),
                            getString(ResourceIds.StringIds.wifi_connection))
                            .replace(
                                    getString(
                                            ResourceIds.StringIds.current_connection),
                                    getString(ResourceIds.StringIds.mobile_connection));
                } else if (currentConnectionType.toLowerCase().matches(".*mobile.*")) {
                    msg = msg.replace(
                            getString(ResourceIds.StringIds.connection),
                            getString(ResourceIds.StringIds.mobile_connection))
                            .replace(
                                    getString(
                                            ResourceIds.StringIds.current_connection),
                                    getString(ResourceIds.StringIds.wifi_connection));
                }
                showErrorAndStop(msg);
            }

            @Override
            public void onTotalAbstract(int batteryLevel) {
                SyncSettings settings = SyncSettings.create(getApplicationContext());
                // The message is formatted with the current battery level and then the configured
                // sync threshold.
                showErrorAndStop(
                        getString(ResourceIds.StringIds.low_battery_dialog_message,
                                batteryLevel,
                                settings.getBatteryLevelThresholdSync()));
            }

            @Override
            public void onBatteryDying() {

                String message = getString(
                        ResourceIds.StringIds.sync_dying_battery);
                showErrorAndStop(message);

            }

            @Override
            public void onSyncComplete(SyncDirection direction) {
                // Normal end of a sync; finishSync decides whether a threat scan follows.
                finishSync();
            }

            @Override
            public void onProgressAbstract(int progressCount, int totalFiles) {
            }

            @Override
            public void setTimeRemaining(String description) {
            }

            @Override
            public void setStatusMessage(SyncManagerCallback.SyncState syncState,
                    String progressMessage) {
                // Only messages containing pending, in any letter case, are forwarded, and the
                // rest are dropped; getGroupType throws for any state other than the contact,
                // photo and video syncs.
                if (null != progressMessage
                        && progressMessage.toLowerCase().contains("pending")) {
                    Intent intent = new Intent("allsyncprogressdialogactivity.action.updatemessage");
                    int groupType = getGroupType(syncState);
                    intent.putExtra("allsyncprogressdialogactivity.extra.syncgrouptype", groupType);
                    intent.putExtra(
                            "allsyncprogressdialogactivity.extra.progressmessage",
                            progressMessage);
                    LocalBroadcastManager.getInstance(
                            getApplicationContext()).sendBroadcast(intent);
                }

            }

            @Override
            public void onProgressUpdate(SyncManagerCallback.SyncState syncState,
                    ProgressType progressType, int itemsCompleted,
                    int totalItemsToSync) {
                // Item counts are forwarded only during the Transfer stage reported by the
                // callback.
                SyncManagerCallback.SyncStage stage = syncCallback.getSyncStage();
                if (SyncManagerCallback.SyncStage.Transfer.equals(stage)) {
                    Intent itemsCompletedIntent = null;
                    // End sends the complete-progress intent without counts; otherwise counts are
                    // sent only when the total is above zero, so a zero or negative total sends
                    // nothing.
                    if (ProgressType.End.equals(progressType)) {
                        itemsCompletedIntent = new Intent(
                                "allsyncprogressdialogactivity.extra.showcompleteprogress");
                    } else if (totalItemsToSync > 0) {
                        itemsCompletedIntent = new Intent(
                                "allsyncprogressdialogactivity.action.updateitemscompleted");
                        itemsCompletedIntent.putExtra(
                                "allsyncprogressdialogactivity.extra.currentitemcount",
                                itemsCompleted);
                        itemsCompletedIntent.putExtra(
                                "allsyncprogressdialogactivity.extra.maxitemcount",
                                totalItemsToSync);
                    }
                    // Null here means neither case matched, for example a progress type other than
                    // End with totalItemsToSync 0.
                    if (null != itemsCompletedIntent) {
                        int groupType = getGroupType(syncState);
                        itemsCompletedIntent.putExtra(
                                "allsyncprogressdialogactivity.extra.syncgrouptype",
                                groupType);
                        LocalBroadcastManager.getInstance(
                                getApplicationContext()).sendBroadcast(
                                itemsCompletedIntent);
                    }
                }
            }

            @Override
            public void onStateProgress(SyncManagerCallback.SyncState syncState,
                    int progressCount,
                    int totalFiles) {
                // Sent on every call, with no stage or total check, unlike onProgressUpdate.
                Intent progressIntent = new Intent(
                        "allsyncprogressdialogactivity.action.updateprogress");
                int groupType = getGroupType(syncState);
                progressIntent.putExtra("allsyncprogressdialogactivity.extra.syncgrouptype",
                        groupType);
                progressIntent.putExtra("allsyncprogressdialogactivity.extra.progresscount",
                        progressCount);
                progressIntent.putExtra("allsyncprogressdialogactivity.extra.totalcount",
                        totalFiles);
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .sendBroadcast(progressIntent);
            }

            @Override
            public void onTotalCount(SyncManagerCallback.SyncState syncState,
                    int totalFilesToTransfer) {
                // do nothing
            }

            // Contact, photo and video syncs map to 1, 2 and 3; any other state, including null,
            // throws, and the exception propagates out of the calling callback method.
            private int getGroupType(SyncManagerCallback.SyncState syncState) {
                int groupType = 0;
                if (SyncManagerCallback.SyncState.Contact_Sync.equals(syncState)) {
                    groupType = 1;
                } else if (SyncManagerCallback.SyncState.Photos_Sync.equals(syncState)) {
                    groupType = 2;
                } else if (SyncManagerCallback.SyncState.Videos_Sync.equals(syncState)) {
                    groupType = 3;
                } else {
                    throw new RuntimeException("Unknown Sync State : "
                            + syncState);
                }
                return groupType;
            }

            @Override
            public void onNetworkFailure(final boolean showError) {
                // Without showError the failure is ignored and the service keeps running.
                if (showError) {
                    showErrorAndStop(getString(
                            ResourceIds.StringIds.connection_error_during_continue_final_message));
                }
            }
        };
    }

    /**
     * Registers listener for stop action
     */
    private void registerStopReceiver() {
        // On the stop action it reports completion with errors, tears down a running sync service
        // and stops this service.
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // The filter holds only this action, so the check is a guard.
                if (stopAction.equals(action)) {
                    handleSyncFinished();
                    stopSelf();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(stopAction);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(stopReceiver, intentFilter);

    }

    private void handleSyncFinished() {

        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(getApplicationContext());
        Intent finish = new Intent(AppConstants.ACTION_SYNC_COMPLETE);
        // The with-errors flag makes any waiting SyncCompleteBroadcastReceiver skip the threat
        // scan.
        finish.putExtra("com.renratro.android.extra.synccomplete.witherrors", true);
        lbm.sendBroadcast(finish);

        Class<?> syncServiceClass = ImplementationRegistry.getInstance()
                .getImplementationClass(SyncBackupServiceBean.class);
        // Teardown happens only while the sync service runs, otherwise only the completion
        // broadcast goes out; unbinding comes before stopService because a still-bound service is
        // not destroyed by stopService until its bindings are released.
        if (ServiceUtil.isServiceRunning(getApplicationContext(),
                syncServiceClass)) {

            // unbind service
            unbindSyncService();

            // stop service
            Intent i = new Intent(this, syncServiceClass);
            stopService(i);

            // Removes the sync notification, which happens only on this teardown path.
            SyncNotificationManager.cancelNotification(this);
        }
    }

    private void unbindSyncService() {
        // The null check and reset make a second call a no-op.
        if (syncServiceConnection != null) {
            syncServiceConnection.unbind(this, true);
            syncServiceConnection = null;
        }
    }

    /**
     * With a threat scan requested, the dialog is closed with the scan indication and a completion
     * without errors is broadcast, which starts the scan through the receiver; without it, the
     * dialog is closed with the sync direction. The service stops in both cases.
     */
    private void finishSync() {
        if (doThreatScan) {
            sendCloseBroadcast(true);
            sendCompletionAndStop();
        } else {
            sendCloseBroadcast(false);
        }
        stopSelf();
    }

    /**
     * Closes the dialog with the message and stops; no completion broadcast is sent, so no threat
     * scan starts from this path.
     */
    private void showErrorAndStop(String error) {
        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(getApplicationContext());
        Intent showErrorIntent = new Intent("allsyncprogressdialogactivity.action.closeonly");
        showErrorIntent.putExtra("allsyncprogressdialogactivity.extra.errormessage",
                error);
        lbm.sendBroadcast(showErrorIntent);
        stopSelf();
    }

    private void sendCloseBroadcast(boolean showScanCompleted) {
        Intent closeBroadcastIntent = new Intent("allsyncprogressdialogactivity.action.close");
        closeBroadcastIntent.putExtra(
                "alsyncprogressdialogactivity.extra.showthreatscan",
                showScanCompleted);
        // The direction is attached only when the scan-completed indication is off, that is, for a
        // sync-only run.
        if (!showScanCompleted) {
            closeBroadcastIntent.putExtra("com.renratro.android.extra.sync.direction",
                    syncDirection.toString());
        }
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(closeBroadcastIntent);
    }
}
