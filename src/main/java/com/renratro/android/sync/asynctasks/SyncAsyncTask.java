/*
 * Runs one backup session as an Android AsyncTask. Before the work starts, it registers receivers
 * for retry and cancel requests, condition checks, connectivity and battery changes. The
 * background thread first honours a cached server-down flag and may provision the account
 * silently. It then runs each SyncTask from the options in order, probing the server with a HEAD
 * request and retrying immediately or waiting while the retry budget allows. Receivers and the
 * inner SyncCallback set shared flags that later turn a failure into a specific SyncStatus.
 * Progress and state go into the service's result bundle and are posted as ProgressUpdate objects;
 * at the end, results are stored, receivers unregistered and the service given the final status.
 */
package com.renratro.android.sync.asynctasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.exception.PropertyExchangeException;
import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.reporting.tracking.EventReportUploader;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.BaseContactSync;
import com.renratro.android.sync.contact.rest.ContactScanner;
import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.exceptions.SyncIOException;
import com.renratro.android.sync.file.rest.LocalFileScanner;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.MultipleComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncOptions;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.models.SyncType;
import com.renratro.android.sync.notification.SyncNotificationManager;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.reporting.model.FileInformation;
import com.renratro.android.sync.reporting.model.SyncCompleteSummary;
import com.renratro.android.sync.results.ContactSyncResults;
import com.renratro.android.sync.results.ImageSyncResults;
import com.renratro.android.sync.results.SyncResultTally;
import com.renratro.android.sync.results.VideoSyncResults;
import com.renratro.android.sync.service.SyncBinder;
import com.renratro.android.sync.service.SyncServiceControl;
import com.renratro.android.sync.state.CurrentSyncState;
import com.renratro.android.sync.task.ContentSyncTask;
import com.renratro.android.sync.task.FileSyncTask;
import com.renratro.android.sync.task.SyncTask;
import com.renratro.android.common.ui.backup.SyncProgressActivity;
import com.renratro.android.sync.util.PendingCountHelper;
import com.renratro.android.sync.util.SyncSurveyHelper;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.enums.SyncStatus;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.ntp.NtpClient;
import com.renratro.android.util.util.BatteryUtils;
import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.PackageUtils;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Raw AsyncTask: the Object handed from doInBackground to onPostExecute is the SyncStatus built by
 * runSync. Every publishProgress call in this class passes ProgressUpdate instances, which
 * onProgressUpdate relies on when it retypes the array.
 */
public class SyncAsyncTask extends AsyncTask {

	private static final Logger LOG = LoggerFactory.a(SyncAsyncTask.class);

	private final Context context;
	private final SyncOptions syncOptions;
	private final SyncResults syncResults;
	private final SyncServiceControl syncService;
	private final SyncNotificationManager syncNotifier;
	private final SyncManagerCallback syncCallback;
	private final AppPrefs appConfig;
	private final SyncSettings preferences;
	/**
	 * Identifies this sync to PendingCountHelper when pending counts are recomputed after the run.
	 */
	private final int syncId;
	private final SyncReporter syncReporter;
	/**
	 * Session created by the current task. It is kept between attempts so a file task can be rerun
	 * on the same module. The shutdown timer sets it to null when it cleans up, and so does
	 * cancelling that timer.
	 */
	private AbstractSyncTask syncModule;

	/**
	 * Registered in onPreExecute and unregistered in unregisterReceivers, which also nulls each
	 * one so a second call skips it.
	 */
	private BroadcastReceiver syncReceiver, resumeReceiver, connectivityReceiver, batteryReceiver;
	/**
	 * At most one shutdown is pending at a time, because scheduleShutdown does nothing while this
	 * is non-null. Cancelling it also discards syncModule through the overridden cancel().
	 */
	private Timer shutdownTimer;

	/**
	 * Condition flags set by the receivers and by SyncCallback methods. The background thread
	 * reads them in resolveFailureStatus, cancelledStatus and the doSync catch block to pick a
	 * specific failure status.
	 */
	private boolean fileNotFound, airplaneMode, networkDisconnected,
			networkSettingsError, sdCardUnavailable, systemUnavailable,
			networkRoaming, networkRoamingErrorsOn, lowBatteryError, lowBatteryErrorsOn,
			storageLimitReached, phoneStorageLimitReached, cancelOnLowBattery, notCharging;
	/**
	 * Retry interval in seconds for each attempt. The array length is the retry budget checked
	 * against retryCount by resolveStatus, networkErrorStatus and onError.
	 */
	private int[] retryDelays;
	/**
	 * Attempts made so far. Several failure paths increment it; onStarted, settings conflicts and
	 * the not-charging stop reset it. A non-zero value also tells the connectivity handlers that a
	 * resume broadcast is worth sending.
	 */
	private int retryCount = 0;
	final IAnalyticsDispatcher analytics = Analytics.Instance.createDispatcher("Backup");
	/**
	 * networkInformation, fileInformation and lastException are pending report data. prepareRetry
	 * or recordError fill them, and reportError consumes and clears all three.
	 */
	NetworkUtil.NetworkInformation networkInformation = null;
	FileInformation fileInformation = null;
	Exception lastException = null;
	/**
	 * Set when a SyncException with operation 0 occurs. The next file task receives it as
	 * resetModule, so the existing module is reused, the scan is skipped, and syncComponent is
	 * told it is continuing.
	 */
	boolean resetFileSync = false;

    @Override
    protected Object doInBackground(Object[] params) {
        // Delegates to runSync, which turns any Throwable into Sync_Failed so onPostExecute still
        // runs with a status.
        return runSync(params);
    }

    @Override
    protected void onPostExecute(Object status) {
        onSyncFinished((SyncStatus) status);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Varargs arrive as an Object[]. Arrays.copyOf with ProgressUpdate[].class builds a typed
        // array for applyProgressUpdates, and would throw ArrayStoreException for any element that
        // is not a ProgressUpdate.
        applyProgressUpdates(java.util.Arrays.copyOf(values, values.length, ProgressUpdate[].class));
    }

    public SyncAsyncTask(Context context, SyncOptions syncOptions, SyncServiceControl syncService,
                         SyncNotificationManager syncNotifier, int syncId) {
        // The application context is kept so that receivers are registered and unregistered on the
        // same context, and the task holds no reference to a shorter-lived caller.
        this.context = context.getApplicationContext();

        this.syncOptions = syncOptions;
        this.syncService = syncService;
        this.syncNotifier = syncNotifier;
        this.syncId = syncId;

        SyncDirection syncDirection = syncOptions.getSyncDirection();
        boolean automaticSync = syncOptions.getSyncType() == SyncType.AUTOMATIC;
        boolean webSync = syncOptions.getSyncType() == SyncType.WEB;

        // Collects the component results and the cancellation reason for this run.
        // storeSyncOutcome or recordIncomplete completes it, and unregisterReceivers stores it.
        syncResults = new SyncResults(syncDirection, automaticSync, webSync);
        syncResults.setUserIntendedSyncDirection(syncOptions.getUserIntendedSyncDirection());
        // A single callback instance is handed to every module through createSession and is also
        // used directly by this class to wait, cancel and publish progress.
        syncCallback = new SyncCallback();
        appConfig = AppPrefs.getInstance(context);
        preferences = SyncSettings.create(context);

        lowBatteryErrorsOn = this.syncOptions.areLowBatteryErrorsOn();
        networkRoamingErrorsOn = this.syncOptions.areNetworkRoamingErrorsOn();
        cancelOnLowBattery = this.syncOptions.isCancelOnLowBattery();
        syncReporter = SyncReporter.getInstance(getContext());
        // Clears any sync notification that is already showing before this run posts its own.
        SyncNotificationManager.cancelNotification(getContext());
        // Automatic syncs use the auto intervals; manual and web syncs use the manual ones. With
        // three entries, retryCount values 0, 1 and 2 still allow a retry, and the fourth failure
        // gives up.
        retryDelays = automaticSync ? preferences.getAutoSyncRetryIntervalSeconds() : preferences.getManualSyncRetryIntervalSeconds();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. It sets up everything that
        // unregisterReceivers and onSyncFinished or onCancelled later undo.
        final Context context = getContext();

        if (context != null) {
            // The in-progress flag and the current direction are cleared again in both
            // onSyncFinished and onCancelled.
            preferences.setCurrentUserSyncDirection(syncOptions.getUserIntendedSyncDirection().name());
            preferences.setSyncInProgress(true);
            context.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_STARTED));

            // Retry and cancel commands go to SyncActionReceiver, which wakes or interrupts the
            // waiting sync.
            syncReceiver = new SyncActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(AppConstants.ACTION_SYNC_RETRY);
            filter.addAction(AppConstants.ACTION_SYNC_CANCEL);
            context.registerReceiver(syncReceiver, filter);

            resumeReceiver = new ResumeReceiver();
            // The condition-check broadcast re-evaluates the allowed connection and the charging
            // requirement.
            context.registerReceiver(resumeReceiver, new IntentFilter(AppConstants.ACTION_SYNC_CHECK_CONDITIONS));

            connectivityReceiver = new ConnectivityReceiver();
            filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            context.registerReceiver(connectivityReceiver, filter);

            batteryReceiver = new BatteryReceiver();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so BatteryReceiver runs with the
            // current battery state as soon as it is registered.
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            if (syncOptions.isFullSync()) {
                // A full sync clears the backup-done flag. Only a successful full sync sets it
                // again, in storeSyncOutcome.
                preferences.setBackupDone(false);
            }

            preferences.resetAll();
            // Until unregisterReceivers stores the real results, the stored and registered
            // SyncResults carry the SYSTEM_UNAVAILABLE reason.
            storeUnavailableResults();
        }

        LOG.b(syncOptions.getSyncTasks().size() + " tasks to run");
    }

    /**
     * Wraps doSync so that errors, including ones thrown from its finally block, become
     * Sync_Failed instead of escaping doInBackground.
     */
    protected SyncStatus runSync(Object[] params) {
        SyncStatus status;
        try {
            status = doSync(params);
        } catch (Throwable th) {
            LOG.d("Error while running doInBackground.", th);
            status = SyncStatus.Sync_Failed;
        }
        return status;
    }

    /**
     * Returns the first non-success status of any task and stops there, so later tasks do not run.
     * When every task succeeds, it returns Success unless no files were synced and some paths
     * failed. The finally block runs on every exit, including the early server-down and login
     * returns.
     */
    private SyncStatus doSync(Object[] params) {
        LOG.b("Starting sync.");
        analytics.dispatch("Started");
        // Survey state starts clean, and the NTP refresh lets storeSyncOutcome record network time
        // on success.
        SyncSurveyHelper.resetSurveyState();
        NtpClient.refresh();
        try {
            final Context context = getContext();

            // A cached server-down flag ends the sync before any request is made; the finally
            // block still updates pending counts.
            if (appConfig.isServerDown()) {
                return SyncStatus.Server_Unavailable;
            }

            // Returns Success when provisioning is skipped or succeeds; any other status ends the
            // sync.
            SyncStatus result = authenticateSilently(context);

            if (result != SyncStatus.Success) {
                return result;
            }

            List<SyncTask> tasks = syncOptions.getSyncTasks();
            boolean retry = false;
            // A task that asks for an immediate retry is run again before moving on
            for (int i = 0; i < tasks.size(); i = retry ? i : i + 1) {

                // Each task starts from Success so the inner loop is entered. The loop ends on a
                // break or once result becomes any other status.
                result = SyncStatus.Success;
                 SyncTask task = tasks.get(i);

                while (result == SyncStatus.Success) {

                    // Reports the error pending from a previous attempt before trying again. With
                    // no stored exception, recordError reports it under the not-connected code.
                    if (retryCount != 0 || lastException != null) {
                        recordError(null);
                    }

                    // Check if we are cancelled.
                    if (isCancelled()) {
                        LOG.c("SyncAsyncTask Cancelled between sync tasks!");
                        SyncSurveyHelper.markSyncCancelled();
                        return SyncStatus.Task_Cancelled;
                    }

                    result = resolveStatus(result);

                    if (!retry) {
                        // The HEAD probe is skipped on an immediate retry, so the rerun goes
                        // straight to the task.
                        result = checkServerReachable(result);
                    }

                    // Run the sync if the network is available
                    if (result == SyncStatus.Success || result == SyncStatus.Retry_Immediately) {

                        // Contact tasks always get a fresh module, because resetModule is passed
                        // as false.
                        if (task instanceof ContentSyncTask) {
                            LOG.b("Starting Contact Sync");
                            result = runSyncTask(task, context, false);
                            retry = false;
                        } else if (task instanceof FileSyncTask) {
                            LOG.b("Starting File Sync");
                            // resetFileSync affects only the next file run; it is cleared at once
                            // so later runs create a new module again.
                            result = runSyncTask(task, context, resetFileSync);
                            resetFileSync = false;
                            retry = false;
                        }

                        // Success leaves the inner loop, and the outer loop advances to the next
                        // task.
                        if (result == SyncStatus.Success) {
                            break;
                        }
                    }

                    if (result == SyncStatus.Retry_Immediately) {
                        retry = true;
                        break;
                    }

                    // Only the first network failure with no counted attempts gets a second
                    // classification. Example: the probe throws a plain IOException with
                    // retryCount 0; resolveStatus raises it to 1 and, with the app connected and 0
                    // below the array length, returns Retry_Immediately.
                    if (retryCount == 0 && result == SyncStatus.Network_Failure) {
                        result = resolveStatus(result);
                        if (result == SyncStatus.Retry_Immediately) {
                            retry = true;
                            break;
                        }
                    }
                }

                // Check for failure
                if (result == SyncStatus.Retry_Immediately || result == SyncStatus.Success) {
                    // Both cases move to the outer loop; after Retry_Immediately the for-update
                    // keeps i, so the same task reruns.
                    continue;
                }

                if (result == SyncStatus.Network_Failure) {
                    // Tells a disallowed connection type apart from an absent network before the
                    // status is returned.
                    result = getNetworkFailureStatus();
                }

                if (result == SyncStatus.Task_Cancelled) {
                    SyncSurveyHelper.markSyncCancelled();
                }

                return result;
            }

            // Report surveys, if any
            SyncSurveyHelper.markSyncCompleted();

            // Report stored events
            EventReportUploader.getInstance(context).reportEvents();

            // Sums synced files over the file components. Example: every task returned Success but
            // 0 files synced and 2 paths failed, so the result is Sync_Failed.
            if ((getSyncedCount(SyncResultTally.class) == 0) && (LocalFileScanner.countFailedPaths() > 0)) {
                analytics.dispatch("Failed");
                return SyncStatus.Sync_Failed;
            }

            analytics.dispatch("Completed");
            return SyncStatus.Success;

        } catch (Exception e) {
            SyncStatus status = SyncStatus.Sync_Failed;

            if (airplaneMode) {
                status = SyncStatus.Airplane_Mode;
            } else if (networkDisconnected) {
                status = getNetworkFailureStatus();
            } else if (networkSettingsError) {
                status = SyncStatus.Network_Settings_Error;
            }

            // A generic failure is recorded for the reporter only while a client callback is
            // bound.
            if (status == SyncStatus.Sync_Failed && hasActiveService(false)) {
                syncReporter.recordSyncFailure(e.getMessage());
            }

            // Cancellations are never sent as exception reports, and neither is anything the
            // reporter has already marked as reported.
            if (!syncReporter.exceptionReported && !((e instanceof SyncCancelledException))) {
                reportException(e);
            }

            LOG.d("SyncAsyncTask doInBackground returning: " + status.name() + " due to " + e.getClass().getSimpleName(), e);
            SyncSurveyHelper.resetSurveyState();
            analytics.dispatch("Failed");
            return status;
        }
        finally {
            // Pending counts are refreshed and scanner tracking cleared on every exit. The failed
            // paths are cleared only after the success check above has read their count.
            updatePendingCounts();
            ContactScanner.clearTracking();
            LocalFileScanner.clearFailedPaths();
        }
    }

    /**
     * Exceptions are logged and swallowed so that this call in doSync's finally block cannot
     * replace the status being returned.
     */
    private void updatePendingCounts() {
        try {
            PendingCountHelper.countPendingItems(context, syncId);
        } catch (Exception e) {
            LOG.d("Error while updating pending counts.", e);
        }
    }

    // Note: Information is based on component sync result only
    private int getSyncedCount(Class<? extends MultipleComponentSyncResults> component) {
        int count = 0;
        MultipleComponentSyncResults multipleResults = syncResults.getComponent(component);
        if (multipleResults != null) {
            for (ComponentSyncResults result : multipleResults.getComponents()) {
                count += result.getSynced();
            }
        }
        return count;
    }

    /**
     * On a network failure this distinguishes a connection that the user's type preference
     * excludes from a missing connection.
     */
    private SyncStatus getNetworkFailureStatus() {
        return checkNetwork() == NetworkUtil.NOT_APP_PREFERED_CONNECTION ? SyncStatus.Network_Settings_Error : SyncStatus.Network_Failure;
    }

    /**
     * Whitespace is stripped from the stack trace before it is sent. The reporter's
     * cancel-reported flag selects code 30010 and is consumed here; otherwise code 10000 is used.
     */
    private void reportException(Exception e) {
        String body = ExceptionUtil.getStackTraceString(e).replaceAll("\\s", "");
        syncReporter.exceptionReported = false;

        if (syncReporter.cancelReported) {
            reportError(30010, "Cipher Setup Failure", body);
            syncReporter.cancelReported = false;
        } else {
            reportError(10000, "Generic Exception", body);
        }
    }

    /**
     * Runs on the UI thread after doInBackground. The in-progress flag and direction are cleared
     * even if storing the outcome throws.
     */
    protected void onSyncFinished(SyncStatus status) {
        try {
            storeSyncOutcome(status);
        } catch (Throwable th) {
            LOG.d("Error while running onPostExecute.", th);
        }

        preferences.setSyncInProgress(false);
        preferences.setCurrentUserSyncDirection(null);
    }

    private void storeSyncOutcome(SyncStatus status) {
        super.onPostExecute(status);

        final SyncSettings syncSettings = SyncSettings.create(getContext());

        // On success the run is marked complete, the last-success wall-clock and NTP times are
        // saved, and the automatic-failure counter returns to 0.
        if (status == SyncStatus.Success) {
            if (syncOptions.isFullSync()) {
                syncSettings.setBackupDone(true);
            }
            LOG.b(((syncResults.isAutomaticSync() ? "Automatic" : syncResults.isWebSync() ? "Web" : "Manual")) + " Sync is Successful");

            final Date currentDate = new Date();
            final long networkTime = NtpClient.getNetworkTime();

            syncResults.setComplete(true);
            syncResults.setSyncDate(currentDate);

            syncSettings.setSyncComplete(true);
            syncSettings.setLastSuccessfulSyncTime(currentDate);
            syncSettings.setLastSuccessfulSyncNetworkTime(networkTime);
            syncSettings.setAutoSyncNumberOfFailures(0);
        } else {
            // Maps each failure status to the stored cancellation reason. Application_Error,
            // Server_Unavailable and System_Unavailable share SYSTEM_UNAVAILABLE.
            switch (status) {
                case Task_Cancelled:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.USER_STOPPED);
                    break;

                case Network_Failure:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.NETWORK_ERROR);
                    break;

                case Airplane_Mode:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.AIRPLANE_MODE);
                    break;

                case Network_Settings_Error:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.NETWORK_SETTINGS_CONFLICT);
                    break;

                case Network_Roaming_Error:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.NETWORK_ROAMING_DETECTED);
                    break;

                case SDCard_Not_Available:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.SD_UNAVAILABLE);
                    break;

                case Storage_Limit_Reached:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.WEB_STORAGE_EXCEEDED);
                    break;

                case Application_Error:
                case Server_Unavailable:
                case System_Unavailable:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.SYSTEM_UNAVAILABLE);
                    break;

                case Phone_Storage_Limit_Reached:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.PHONE_STORAGE_EXCEEDED);
                    break;

                case Low_Battery:
                    syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.LOW_BATTERY);
                    break;

                case Not_Charging:
                	syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.NOT_CHARGING);
                	break;
                    
                default:
                    // The operation code is stored on the shared enum constant by runSyncTask.
                    // Example: a SyncException with operation 1 yields Sync_Failed with code 1,
                    // which falls through to this branch and becomes APPLICATION_RESET.
                    if (status.getOperationCode() == 1) {
                        syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.APPLICATION_RESET);
                    } else {
                        syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.SYNC_FAILED);
                    }
                    break;
            }
            // The switch has already set a reason, so this marks the run incomplete and, when
            // retries happened, reports the pending error.
            recordIncomplete(false);
        }

        LOG.b("Storing Post Execution Sync Results");
        // Also stores syncResults, replacing the SYSTEM_UNAVAILABLE placeholder saved in
        // onPreExecute.
        unregisterReceivers();

        // For these three statuses the notification is cleared; every other status shows the
        // stored results.
        if (status == SyncStatus.Sync_Failed || status == SyncStatus.Application_Error || status == SyncStatus.Server_Unavailable) {
            SyncNotificationManager.cancelNotification(getContext());
        } else {
            syncNotifier.showSyncResult(syncResults);
        }

        syncService.updateStatus(status);
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel(). The settings cleanup mirrors
     * onSyncFinished and runs even if the cancel handling throws.
     */
    @Override
    protected void onCancelled() {
        try {
            onSyncCancelled();
        } catch (Throwable th) {
            LOG.d("Error while running onCancelled.", th);
        }

        preferences.setSyncInProgress(false);
        preferences.setCurrentUserSyncDirection(null);
    }

    /**
     * Marks the callback cancelled, stores a cancelled summary and the results, removes the
     * notification and tells the service to cancel.
     */
    private void onSyncCancelled() {
        releaseSyncLock(true);
        recordIncomplete(true);

        LOG.b("Storing Cancelled Sync Results");
        unregisterReceivers();
        SyncNotificationManager.cancelNotification(getContext());
        syncService.cancel();
    }

    /**
     * Runs on the UI thread for each published batch. Every update is applied to the service, then
     * to the UI, and then to the bound client callback, which is skipped when none is bound.
     */
    protected void applyProgressUpdates(ProgressUpdate... updates) {
        super.onProgressUpdate(updates);
        if (updates == null || updates.length == 0) {
            return;
        }

        for (ProgressUpdate update : updates) {
            update.applyToService(syncService);
            update.applyOnUi();
            if (hasActiveService(false)) {
                update.applyToCallback(syncService.getBinder().getCallback());
            }
        }
    }

    /**
     * Returns a SyncManagerCallback to manage the progress of this sync task.
     * @return SyncManagerCallback
     */
    public final SyncManagerCallback getCallback() {
        return syncCallback;
    }

    /**
     * Builds a results object with the same direction and type flags as the real one but an
     * unavailable reason, so a stored result exists before the run produces its own.
     */
    private void storeUnavailableResults() {
        SyncDirection syncDirection = syncOptions.getSyncDirection();
        boolean automaticSync = syncOptions.getSyncType() == SyncType.AUTOMATIC;
        boolean webSync = syncOptions.getSyncType() == SyncType.WEB;

        SyncResults unavailableResults = new SyncResults(syncDirection, automaticSync, webSync);
        unavailableResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.SYSTEM_UNAVAILABLE);
        unavailableResults.store(getContext());
        ServiceRegistry.getInstance().register(SyncResults.class, unavailableResults);
    }

    /**
     * Provisions only when silent provisioning is allowed and AppHelper.updateIfChanged returns
     * true for the current agent string. Any other case returns Success without contacting the
     * account module.
     */
    private SyncStatus authenticateSilently(final Context context) {
        final SyncSettings syncSettings = SyncSettings.create(context);
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        String agentString = AppHelper.buildAgentString(appPrefs.getGenericDeviceIdentifier(), null);

        if (syncSettings.isAllowSilentProvision() && AppHelper.updateIfChanged(context, agentString)) {
            LOG.b("Attempting silent authentication.");
            final AccountModule account = (AccountModule) ServiceRegistry.getInstance().get(AccountModule.class);

            try {
                account.provision(context, false, new Property[0]);
                LOG.b("Authentication successful.");
            } catch (LoginException e) {
                LOG.d("Unable to login.", e);
                // A LoginException with an inner cause is a service problem; without one it is
                // treated as a failed login.
                if (e.exception != null) {
                    if (e.exception instanceof ServerUnavailableException) {
                        // The shared Server_Unavailable constant keeps the LoginException itself,
                        // while System_Unavailable keeps the inner exception.
                        SyncStatus.Server_Unavailable.serverException = e;
                        return SyncStatus.Server_Unavailable;
                    } else {
                        SyncStatus.System_Unavailable.serverException = e.exception;
                        return SyncStatus.System_Unavailable;
                    }
                } else {
                    return SyncStatus.Log_In_Failed;
                }
            }
        }

        return SyncStatus.Success;
    }

    /**
     * Turns a status into the next action and may block on the callback until a retry or cancel
     * arrives. getNetworkStatus can itself wait and throw SyncCancelledException, which doSync's
     * catch block handles.
     */
    private SyncStatus resolveStatus(SyncStatus status) throws SyncCancelledException {
        boolean waitForRetry = false;

        if (status == SyncStatus.Network_Failure) {
            // Counts this attempt first. Example: with two delays and retryCount 2, i is 2, which
            // is not below 2, so Network_Failure is returned even though the app is connected.
            final int i = retryCount;
            retryCount++;

            final NetworkUtil network = syncCallback.getNetworkStatus();
            if (network == NetworkUtil.APP_CONNECTED_TO_NETWORK) {
                if (i < retryDelays.length) {
                    // Retry immediately
                    status = SyncStatus.Retry_Immediately;
                } else {
                    status = SyncStatus.Network_Failure;
                    return status;
                }
            } else if (network == NetworkUtil.NOT_CONNECTED) {
                status = SyncStatus.Network_Failure;
                return status;
            } else if (network == NetworkUtil.NOT_APP_PREFERED_CONNECTION) {
                // A connection type the user has not allowed restarts the count and is reported as
                // a warning rather than retried.
                retryCount = 0;
                reportNetworkInfoError(20004, "Network Settings Conflict");
                status = SyncStatus.Network_Settings_Error;
                return status;
            }
        } else if (status == SyncStatus.Network_Roaming_Error) {
            // Roaming errors are turned off so later connectivity changes do not raise them again
            // in this run.
            networkRoamingErrorsOn = false;
            syncCallback.onNetworkRoamingError();
            waitForRetry = true;
        } else if (status == SyncStatus.SDCard_Not_Available) {
            // The error bundle and the warning are applied on the UI thread through
            // onProgressUpdate, and the client callback is told as well.
            publishProgress(new ProgressUpdate() {
                @Override
                public void applyOnUi() {
                    putErrorBundle(SyncStatus.SDCard_Not_Available);
                    reportNetworkInfoError(20001, "Storage/SD Card not available");
                }

                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.onSdCardNotAvailable();
                }
            });

            syncNotifier.showSyncStatus(SyncStatus.SDCard_Not_Available, syncResults.isAutomaticSync());
            waitForRetry = true;
        } else if (status == SyncStatus.Not_Charging) {
        	// Records the same start result that cancelIfNotCharging stores.
        	SyncSettings.create(getContext()).setLatestSyncStartResult(120);
        }

        // Blocks for a retry only on manual syncs or when a client is bound. Otherwise the roaming
        // or SD card status is returned as it is and ends the task.
        if (waitForRetry && syncCallback != null) {
            // Wait for retry of the task if manual or if active.
            if (syncOptions.getSyncType() == SyncType.MANUAL) {
                status = syncCallback.waitForRetry(status);
            } else if (hasActiveService(false)) {
                status = syncCallback.waitForRetry(status);
            }
        }

        return status;
    }

    /**
     * Creates or reuses the module, picks the state and a results object by module type, scans
     * with a new module and then syncs the component. Exceptions are mapped to statuses here,
     * several of which also count attempts or store lastException for a later report.
     */
    private SyncStatus runSyncTask(SyncTask task, Context context, boolean resetModule) {
        SyncManagerCallback.SyncState state;
        ComponentSyncResults componentResults;

        try {
            if (syncNotifier != null) {
                syncNotifier.cancelErrorNotifications(false, null);
            }

            if (shutdownTimer != null) {
                // The overridden cancel() also sets syncModule to null, so a pending shutdown
                // forces a new module below.
                shutdownTimer.cancel();
                shutdownTimer = null;
            }

            // Set variable to know this sync's type
            boolean automaticContentSync = syncResults.isAutomaticSync();
            boolean internalComparison = syncOptions.isFullSync();
            SyncDirection syncDirection = syncOptions.getSyncDirection();

            // A new module is made unless a reuse was requested and one still exists. Example:
            // after an operation 0 failure, resetModule is true and the module is kept, so
            // progress restore, the resets and the scan are skipped and syncComponent gets true as
            // its last argument.
            final boolean createModule = !resetModule || syncModule == null;
            if (createModule) {
                syncModule = task.createSession(context, internalComparison, syncCallback);
                LOG.a("Using SyncTask " + task.getClass().getName() + " and SyncModule " + syncModule.getClass().getName());
            }

            // A contact module always gets fresh contact results; its saved progress bar is
            // replayed only when the service's notifications are enabled.
            if (syncModule instanceof BaseContactSync) {
                state = SyncManagerCallback.SyncState.Contact_Sync;
                componentResults = new ContactSyncResults();

                if (isSyncEnabled()) {
                    restoreContactProgress((BaseContactSync) syncModule);
                }

                // Clears the status message of all three states and resets contact progress before
                // the contact run.
                notifyState(SyncManagerCallback.SyncState.Contact_Sync);
                notifyState(SyncManagerCallback.SyncState.Photos_Sync);
                notifyState(SyncManagerCallback.SyncState.Videos_Sync);
                syncCallback.onProgressUpdate(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.ProgressType.Reset, -1, -1);
            } else if (syncModule instanceof com.renratro.android.sync.file.FileSyncTask) {
                // Cleared so an SD card flag from an earlier attempt does not decide this
                // attempt's status.
                sdCardUnavailable = false;
                com.renratro.android.sync.file.FileSyncTask fileSyncModule = (com.renratro.android.sync.file.FileSyncTask) syncModule;
                state = fileSyncModule.isPhotoSync() ? SyncManagerCallback.SyncState.Photos_Sync : SyncManagerCallback.SyncState.Videos_Sync;
                componentResults = new SyncResultTally();

                // Restore previous progress if the syncModule was reset or locked object was released
                if (createModule && isSyncEnabled()) {
                    restoreFileProgress(fileSyncModule);
                }

                if (createModule) {
                    syncCallback.onProgressUpdate(SyncManagerCallback.SyncState.Photos_Sync, SyncManagerCallback.ProgressType.Reset, -1, -1);
                    syncCallback.onProgressUpdate(SyncManagerCallback.SyncState.Videos_Sync, SyncManagerCallback.ProgressType.Reset, -1, -1);
                }
            } else {
                // Module types other than contact and file fail the task at once.
                LOG.d("SyncModule type not supported: " + syncModule.getClass().getName());
                return SyncStatus.Sync_Failed;
            }

            syncResults.addComponent(componentResults);
            syncNotifier.showSyncInProgress(state);

            // The scan stage is entered only for a new module; a reused module continues straight
            // to syncComponent.
            if (createModule) {
                CurrentSyncState.setCurrent(state, SyncManagerCallback.SyncStage.Scan);
                syncCallback.onStateChanged(state);
                task.runSync(context, syncModule, syncDirection);
            }

            // Run Sync
            task.syncComponent(context, syncModule, syncDirection, internalComparison,
                    automaticContentSync, componentResults, !createModule);

            // Even without an exception, a flag set during the run changes the result. Example:
            // onStorageLimitReached set storageLimitReached, so Storage_Limit_Reached is returned
            // instead of Success.
            SyncStatus status = resolveFailureStatus(SyncStatus.Success, null);
            updateCounters(componentResults);

            if (status != SyncStatus.Success) {
                // Thrown here, the exception is caught by the BaseException handler below and
                // mapped by cancelledStatus.
                if (syncCallback.isCancelled()) {
                    // Cancelled and doing a partial sync
                    throw new SyncCancelledException("Sync has been cancelled, but a ComponentSynchronizationResults object was returned anyway!");
                }
            }

            return status;
        } catch (ClientProtocolException e) {
            // Stored and reported at once; ServerUnavailableException is a subtype and is kept on
            // the shared status constant.
            recordError(e);
            if (e instanceof ServerUnavailableException) {
                SyncStatus.Server_Unavailable.serverException = e;
                return SyncStatus.Server_Unavailable;
            }
            return SyncStatus.Application_Error;
        } catch (BaseException e) {

            LOG.d("Unable to sync due to BaseException.", e);

            if (e instanceof SyncException) {
                SyncStatus status;
                lastException = e;
                // Operations 1 and -1 end the task as Sync_Failed, with the message and code kept
                // on the shared constant for storeSyncOutcome. Only -1 also records a failure.
                if (((SyncException) e).getOperation() == 1 ||
						((SyncException) e).getOperation() == -1) {
                    SyncStatus.Sync_Failed.setDescription(e.getMessage());
                    SyncStatus.Sync_Failed.setOperationCode(((SyncException) e).getOperation());

                    if (((SyncException) e).getOperation() == -1) {
                        syncReporter.recordSyncFailure(((SyncException) e).getMessage());
                    }
                    return SyncStatus.Sync_Failed;
                } else if (((SyncException) e).getOperation() == 0) {
                    SyncStatus.Sync_Failed.setDescription(e.getMessage());
                    SyncStatus.Sync_Failed.setOperationCode(((SyncException) e).getOperation());

                    // This sign-in message ends the task without a retry. Any other operation 0
                    // failure sets up module reuse and is classified by the network state.
                    if (e.getMessage() != null && e.getMessage().contains("exceeded the limit of invalid sign in attempts")) {
                        return SyncStatus.Sync_Failed;
                    }
                    resetFileSync = true;
                    status = networkErrorStatus(checkNetwork());
                    return status;
                }
                // Other operations are classified by the flags and by isConnectionError, and fall
                // back to Sync_Failed.
                status = resolveFailureStatus(SyncStatus.Sync_Failed, (SyncException) e);
                if (status == SyncStatus.Sync_Failed && hasActiveService(false)) {
                    syncReporter.recordSyncFailure(((SyncException) e).getMessage());
                }
                return status;

            } else if (e instanceof SyncCancelledException) {
                return cancelledStatus((SyncCancelledException) e);
            }

            return resolveFailureStatus(SyncStatus.Sync_Failed, e);

        } catch (GeneralSecurityException e) {
            LOG.d("Unable to sync due to GeneralSecurityException.", e);
            SyncStatus status = null;
            lastException = e;
            status = networkErrorStatus(checkNetwork());
            return status;

        } catch (IOException e) {
            LOG.d("Unable to sync due to IOException.", e);
            Throwable t = e.getCause();

            // A cancellation wrapped in an IOException is handled as a plain cancellation.
            if (t instanceof SyncCancelledException) {
                return cancelledStatus((SyncCancelledException) t);
            }

            lastException = e;

            // A SyncIOException carries its own status. It counts an attempt but clears
            // lastException, so it is not reported later.
            if (e instanceof SyncIOException) {
                lastException = null;
                retryCount++;
                SyncStatus status = ((SyncIOException) e).getFileSyncStatus();
                if (status == SyncStatus.Network_Settings_Error) {
                    retryCount = 0;
                    reportNetworkInfoError(20004, "Network Settings Conflict");
                }
                return status;
            }
            
            if (e instanceof AmazonException) {
            	AmazonException amazonException = (AmazonException) e;
            	// A 403 AccessDenied with another message means the file URLs must be refreshed
            	if(amazonException.getHttpStatusCode() == 403 && amazonException.getErrorCode() != null
        						&& amazonException.getErrorCode().equalsIgnoreCase("AccessDenied") &&
        						amazonException.getAmazonErrorMessage() != null && !amazonException.getAmazonErrorMessage().equalsIgnoreCase("Access Denied")) {
            		LOG.c("AmazonException access denied caught. Retrying to communicate file records to server to refresh amazon urls");
            		// Returns without incrementing retryCount, so refreshing the URLs does not use
            		// up the retry budget.
            		return SyncStatus.Retry_Immediately;
            	}
            }
            
            return networkErrorStatus(checkNetwork());

        } catch (IllegalStateException e) {
            LOG.d("Unable to continue syncing data due to IllegalStateException.", e);
            SyncStatus status = null;
            lastException = e;
            status = networkErrorStatus(checkNetwork());
            return status;

        } finally {
            // Clears the current state and stage on every exit, including after exceptions.
            CurrentSyncState.setCurrent(null, null);
        }
    }

    /**
     * For contacts, the pending count becomes the skipped count. For files, each sub-result lowers
     * its pending count by server creates, updates and deletes: 10 pending images with 3 created
     * and 1 updated leaves 6. An update is broadcast afterwards.
     */
    private void updateCounters(ComponentSyncResults results) {
        if (results != null) {
            final SyncSettings syncSettings = SyncSettings.create(context);

            if (results instanceof ContactSyncResults) {
                syncSettings.setNumPendingContacts(SyncSettings.create(context).getNumContactsSkipped());
            } else {
                if (results instanceof SyncResultTally) {
                    SyncResultTally tally = (SyncResultTally) results;

                    for (ComponentSyncResults result : tally.getComponents()) {
                        final int change = result.getCreatedOnServer() + result.getUpdatedOnServer()
                                + result.getDeletedOnServer();

                        if (result instanceof ImageSyncResults) {
                            syncSettings.setNumPendingImages(syncSettings.getNumPendingImages() - change);
                        } else if (result instanceof VideoSyncResults) {
                            syncSettings.setNumPendingVideos(syncSettings.getNumPendingVideos() - change);
                        }
                    }
                }
            }

            PendingCountHelper.broadcastUpdate(context);
        }
    }

    /**
     * The settings-conflict and roaming paths cancel the callback themselves, so those flags take
     * priority over a plain cancellation. lastException is cleared so the cancellation is not
     * reported.
     */
    private SyncStatus cancelledStatus(final SyncCancelledException e) {
        SyncStatus status;

        // Set to null because we are not going to report it yet, try again later
        lastException = null;
        if (networkSettingsError) {
            status = SyncStatus.Network_Settings_Error;
        } else if (networkRoaming) {
            status = SyncStatus.Network_Roaming_Error;
        } else {
            status = resolveFailureStatus(SyncStatus.Task_Cancelled, e);
        }

        return status;
    }

    /**
     * On a connected network an attempt is counted. With three delays, retryCount 0 to 2 gives
     * Retry_Immediately and retryCount 3 gives Sync_Failed. Unlike resolveStatus, this path ends
     * in Sync_Failed rather than Network_Failure once the budget is spent.
     */
    private SyncStatus networkErrorStatus(final NetworkUtil networkConnectionStatus) {
        SyncStatus status = SyncStatus.Network_Failure;
        if (networkConnectionStatus == NetworkUtil.APP_CONNECTED_TO_NETWORK) {
            int i = retryCount;
            retryCount++;
            status = (i < retryDelays.length) ? SyncStatus.Retry_Immediately : SyncStatus.Sync_Failed;
        } else if (networkConnectionStatus == NetworkUtil.NOT_APP_PREFERED_CONNECTION) {
            retryCount = 0;
            reportNetworkInfoError(20004, "Network Settings Conflict");
            status = SyncStatus.Network_Settings_Error;
        }
        return status;
    }

    /**
     * Checks the network against the user's auto-sync connection types, with web syncs flagged
     * separately.
     */
    private NetworkUtil checkNetwork() {
        AutoSyncConnectionTypes autoSyncConnectionTypes = SyncSettings.create(getContext()).getAutoSyncConnectionTypes(null);
        return NetworkUtil.checkConnectionAvailableForSync(getContext(), autoSyncConnectionTypes, syncResults.isWebSync());
    }

    /**
     * An empty message makes setStatusMessage remove the stored status message for that state.
     */
    private void notifyState(final SyncManagerCallback.SyncState state) {
        syncCallback.setStatusMessage(state, "");
    }

    /**
     * False when no binder is attached. It gates the replay of saved progress when a module is
     * created.
     */
    private boolean isSyncEnabled() {
        SyncBinder binder = syncService.getBinder();
        return (binder != null) ? binder.getService().isNotificationEnabled() : false;
    }

    /**
     * Replays saved photo and video counts into the new module. Bundle.getInt returns 0 for
     * missing keys, so a state with no saved count is skipped.
     */
    private void restoreFileProgress(final com.renratro.android.sync.file.FileSyncTask syncModule) {
        Bundle bundle;

        bundle = getStateBundle(SyncManagerCallback.SyncState.Photos_Sync);
        int count = bundle.getInt("progress_count");
        if (count > 0) {
            int total = bundle.getInt("progress_bar");
            syncModule.reportProgress(SyncManagerCallback.SyncState.Photos_Sync, count, total);
        }

        bundle = getStateBundle(SyncManagerCallback.SyncState.Videos_Sync);
        count = bundle.getInt("progress_count");
        if (count > 0) {
            int total = bundle.getInt("progress_bar");
            syncModule.reportProgress(SyncManagerCallback.SyncState.Videos_Sync, count, total);
        }
    }

    /**
     * The contact module is given only the saved progress-bar value, and only when it is positive.
     */
    private void restoreContactProgress(final BaseContactSync syncModule) {
        final Bundle bundle = getStateBundle(SyncManagerCallback.SyncState.Contact_Sync);
        final int value = bundle.getInt("progress_bar");

        if (value > 0) {
            syncModule.onProgress(value);
        }
    }

    /**
     * Replaces any earlier error bundle. It is returned so callers can add a sync_error_value.
     */
    private Bundle putErrorBundle(final SyncStatus status) {
        final Bundle bundle = new Bundle();
        bundle.putString("sync_error_type", status.name());
        syncService.getResultBundle().putBundle("sync_error", bundle);
        return bundle;
    }

    /**
     * Lazily creates one nested bundle per state, stored under the state's name. Later writes to
     * the returned bundle change the service's result bundle directly.
     */
    private Bundle getStateBundle(SyncManagerCallback.SyncState state) {
        final Bundle resultBundle = syncService.getResultBundle();
        Bundle bundle = resultBundle.getBundle(state.name());

        if (bundle == null) {
            bundle = new Bundle();
            resultBundle.putBundle(state.name(), bundle);
        }

        return bundle;
    }

    /**
     * Cancel interrupts the calling thread. Retry clears fileNotFound and wakes every thread
     * waiting on the callback's lock. Both set service progress to 0 and set the callback's
     * cancelled flag.
     */
    private void releaseSyncLock(boolean cancel) {
        LOG.a("attempting to release lock on the stateChanged Object in order to " +
                (cancel ? "cancel" : "retry") + " the sync");

        syncService.updateProgress(0);
        syncCallback.setCancelled(cancel);

        if (cancel) {
            Thread.currentThread().interrupt();
        } else {
            fileNotFound = false;

            synchronized (syncCallback.getLock()) {
                LOG.a("Calling stateChanged.notifyAll()");
                syncCallback.getLock().notifyAll();
            }
        }
    }
    
    /**
     * Stops only when backup is limited to charging, the device is not charging, the sync is not
     * already cancelled and no network flag is set. A network-caused stop is therefore never
     * relabelled Not_Charging.
     */
    private void cancelIfNotCharging(Context context){
    	SyncSettings syncSettings = SyncSettings.create(context);
    	boolean hasNetworkIssue = (networkDisconnected || airplaneMode ||
		networkSettingsError ||networkRoaming); 
    	LOG.b("hasNetworkIssue: " + hasNetworkIssue);
    	
    	if(syncSettings.isBackupWhenCharging() && !BatteryUtils.isCharging(getContext())
    			&& !syncCallback.isCancelled() && !hasNetworkIssue){
			LOG.b("Cancelling Sync due to device not charging and user has chosen backup only while charging");
			notCharging = true;
			syncSettings.setLatestSyncStartResult(120);
			retryCount = 0;
			releaseSyncLock(true);
			syncCallback.setCancelled(true);
			scheduleShutdown(syncSettings.isTriggerHttpHangFix());
		}    	
    }

    /**
     * Clears the network flags and derives them again from the current connectivity. Checks run in
     * this order: airplane mode, no connection, roaming (only while roaming errors are on and not
     * on Wi-Fi), web sync, and finally the user's connection preference.
     */
    private void onConnectivityChanged(final Context context, Boolean resumeSyncOnNetworkChanged) {
        LOG.b("Network connectivity change check to resetcurrentSync " + resumeSyncOnNetworkChanged);

        networkDisconnected = airplaneMode = networkSettingsError = networkRoaming = false;

        final NetworkUtil networkConnectionStatus = NetworkUtil.getNetworkConnectivity(context);
        final SyncSettings syncSettings = SyncSettings.create(context);

        if (networkConnectionStatus == NetworkUtil.AIRPLANE_MODE) {
            LOG.b("Cancelling Sync due to airplane mode");
            airplaneMode = true;
            scheduleShutdown(true);
        } else if (networkConnectionStatus == NetworkUtil.NOT_CONNECTED) {
            LOG.b("Cancelling Sync due to network failure");
            networkDisconnected = true;
            // The receiver passes false, so releasing a module during a transfer depends on the
            // hang-fix setting.
            scheduleShutdown(resumeSyncOnNetworkChanged || syncSettings.isTriggerHttpHangFix());
        } else if (networkRoamingErrorsOn && NetworkUtil.isNetworkRoaming(context)
                && networkConnectionStatus != NetworkUtil.WIFI_CONNECTED) {

            LOG.b("Network roaming detected while non-manual sync is in the background; cancelling sync...");
            networkRoaming = true;
            // Waiting threads are woken before the cancel, and cancelledStatus then maps the
            // cancellation to Network_Roaming_Error.
            releaseSyncLock(false);
            syncCallback.setCancelled(true);
            scheduleShutdown(true);
        } else if (syncResults.isWebSync()) {
            if (retryCount != 0) {
                resumeSync();
            }
        } else {
            handleConnectivity(context, resumeSyncOnNetworkChanged.booleanValue());
        }
    }

    /**
     * An allowed connection resumes the sync only if attempts have been counted. A disallowed one
     * sets the settings flag, wakes waiting threads, cancels and schedules cleanup.
     */
    private void handleConnectivity(final Context context, boolean resume) {
        if (isConnectionAllowed(context)) {
            if (retryCount != 0) {
                resumeSync();
            }
        } else {
            networkSettingsError = true;
            releaseSyncLock(false);
            syncCallback.setCancelled(true);
            scheduleShutdown(true);
        }
    }

    private boolean isConnectionAllowed(final Context context) {
        AutoSyncConnectionTypes autoSyncConnectionTypes = SyncSettings.create(context).getAutoSyncConnectionTypes(null);
        return NetworkUtil.doesNetworkConnectionSatisfyUserPreferences(context, autoSyncConnectionTypes);
    }

    /**
     * Clears error notifications and any pending shutdown, which also drops syncModule. It then
     * broadcasts a retry that SyncActionReceiver turns into a lock release.
     */
    private void resumeSync() {
        if (syncNotifier != null) {
            syncNotifier.cancelErrorNotifications(true, syncCallback.getSyncState());
        }

        if (shutdownTimer != null) {
            shutdownTimer.cancel();
            shutdownTimer = null;
        }

        getContext().sendBroadcast(new Intent(AppConstants.ACTION_SYNC_RETRY));
    }

    /**
     * Probes the asyncml URL with a HEAD request. A non-200 code is passed to
     * PropertyExchangeService.throwForStatus. Socket and SSL errors count an attempt, while other
     * I/O errors do not; the input status is returned when no exception occurs.
     */
    private SyncStatus checkServerReachable(SyncStatus status) {

        // Check apache connection here
        HttpClient client = null;
        final HttpHead head = new HttpHead(appConfig.getAmaAsyncmlUrl());
        // Asks the server to close the connection after this request, and the finally block shuts
        // down the client's connection manager.
        head.addHeader("Connection", "close");
        client = new DefaultHttpClient();

        try {
            HttpResponse response = client.execute(head);
            int code = response.getStatusLine().getStatusCode();
            if (code != HttpStatus.SC_OK) {
                PropertyExchangeService.throwForStatus(response, code);
            }
        } catch (ClientProtocolException e) {
            LOG.a("Received exception from server.", e);

            if (e instanceof ServerUnavailableException) {
                SyncStatus.Server_Unavailable.serverException = e;
                return SyncStatus.Server_Unavailable;
            } else {
                return SyncStatus.Application_Error;
            }
        } catch (SocketException e) {
            LOG.a("Connection error detected.", e);
            retryCount++;
            return SyncStatus.Network_Failure;
        } catch (SSLException e) {
            LOG.a("Connection error detected.", e);
            retryCount++;
            return SyncStatus.Network_Failure;
        } catch (IOException e) {
            LOG.a("Received exception from server, ignoring.", e);
            return SyncStatus.Network_Failure;
        } finally {
            client.getConnectionManager().shutdown();
        }

        return status;
    }

    /**
     * Marks the run incomplete and cancels the callback. A missing reason is taken from the last
     * stored reason unless that reason is SYSTEM_UNAVAILABLE, in which case USER_STOPPED is used.
     */
    private void recordIncomplete(boolean wasSyncCancelled) {

        // Update sync state and store results objects
        syncCallback.setCancelled(true);
        syncResults.setComplete(false);

        SyncSettings syncSettings = SyncSettings.create(getContext());
        syncSettings.setSyncComplete(false);
        syncResults.setSyncDate(new Date());

        if (syncResults.getSyncCancellationReason() == null) {
            if ((syncSettings.getLastSyncCancellationReason() != null)
                    && (SyncResults.SyncCancellationReason.valueOf(syncSettings.getLastSyncCancellationReason()) !=
                    SyncResults.SyncCancellationReason.SYSTEM_UNAVAILABLE)) {

                syncResults.setSyncCancellationReason(
                        SyncResults.SyncCancellationReason.valueOf(syncSettings.getLastSyncCancellationReason()));
            } else {
                syncResults.setSyncCancellationReason(SyncResults.SyncCancellationReason.USER_STOPPED);
            }
        }

        // A user cancel reports a summary of contact and file counts. Otherwise, when retries
        // happened, the pending error is reported instead.
        if (wasSyncCancelled) {
            ContactSyncResults contactResults = syncResults.getComponent(ContactSyncResults.class);
            SyncResultTally tally = syncResults.getComponent(SyncResultTally.class);
            SyncCompleteSummary summary = new SyncCompleteSummary();

            if (contactResults != null) {
                summary.createContactSyncSummary(contactResults.getCreatedOnClient(),
                        contactResults.getUpdatedOnClient(),
                        contactResults.getDeletedOnClient(),
                        contactResults.getCreatedOnServer(),
                        contactResults.getUpdatedOnServer(),
                        contactResults.getDeletedOnServer(),
                        contactResults.getSynced());
            }

            if (tally != null) {
                ImageSyncResults imageResults = tally.getComponent(ImageSyncResults.class);
                VideoSyncResults videoResults = tally.getComponent(VideoSyncResults.class);

                // The file summary is built only when both image and video results exist; failed
                // counts add client and server failures.
                if (imageResults != null && videoResults != null) {
                    summary.createFileSyncSummary(
                            (imageResults.getCreatedOnServer()),
                            (imageResults.getCreatedOnClient()),
                            (imageResults.getFailedOnClient() + imageResults.getFailedOnServer()),
                            (imageResults.getDeletedOnClient()),
                            (videoResults.getCreatedOnServer()),
                            (videoResults.getCreatedOnClient()),
                            (videoResults.getFailedOnClient() + videoResults.getFailedOnServer()),
                            (videoResults.getDeletedOnClient()),
                            (tally.getUpdatedOnServer()),
                            (tally.getDeletedOnServer()));
                }
            }

            syncReporter.recordSyncCancel(summary, "Stopped - By user");
        } else if (retryCount != 0) {
            recordError(null);
        }
    }

    /**
     * Stores the results before unregistering, so this runs on both the finish and cancel paths. A
     * null context skips both steps.
     */
    private void unregisterReceivers() {
        final Context context = getContext();

        if (context == null) {
            LOG.c("Context was null while trying to store results and unregister broadcast receivers.");
        } else {
            storeResults(context, syncResults);

            if (syncReceiver != null) {
                context.unregisterReceiver(syncReceiver);
                syncReceiver = null;
            }

            if (resumeReceiver != null) {
                context.unregisterReceiver(resumeReceiver);
                resumeReceiver = null;
            }

            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }

            if (batteryReceiver != null) {
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
        }
    }

    private void storeResults(Context context, SyncResults results) {
        results.store(context);
        ServiceRegistry.getInstance().register(SyncResults.class, results);
    }

    /**
     * Picks the first flag set in a fixed priority order. Example: with both airplaneMode and
     * storageLimitReached set, Airplane_Mode is returned. The given status comes back unchanged
     * when no flag is set and the exception is not a connection error.
     */
    private SyncStatus resolveFailureStatus(final SyncStatus status, final Exception e) {
        SyncStatus fStatus = status;

        if (airplaneMode) {
            fStatus = SyncStatus.Airplane_Mode;
        } else if (networkDisconnected || (e != null && isConnectionError(e))) {
            fStatus = SyncStatus.Network_Failure;
        } else if (networkSettingsError) {
            fStatus = SyncStatus.Network_Settings_Error;
        } else if (networkRoaming) {
            fStatus = SyncStatus.Network_Roaming_Error;
        } else if (sdCardUnavailable) {
            fStatus = SyncStatus.SDCard_Not_Available;
        } else if (fileNotFound) {
            fStatus = SyncStatus.File_Not_Found;
        } else if (systemUnavailable) {
            fStatus = SyncStatus.System_Unavailable;
        } else if (phoneStorageLimitReached) {
            fStatus = SyncStatus.Phone_Storage_Limit_Reached;
        } else if (lowBatteryError) {
            fStatus = SyncStatus.Low_Battery;
        } else if (notCharging){
        	fStatus = SyncStatus.Not_Charging;
        }else if (storageLimitReached) {
            fStatus = SyncStatus.Storage_Limit_Reached;
        }

        return fStatus;
    }

    /**
     * A security-exception cause, SyncException error code 100, or connection-related text counts
     * as a connection error. Example: "java.net.SocketTimeoutException: …" contains "java.net" and
     * returns true. The text is lower-cased with the device locale before matching.
     */
    private boolean isConnectionError(Exception e) {

        if (e.getCause() instanceof GeneralSecurityException) {
            return true;
        }

        // Check for reason of cancellation via error code
        if (e instanceof SyncException && ((SyncException) e).getErrorCode() == 100) {
            return true;
        }

        String text = e.toString().toLowerCase(getContext().getResources().getConfiguration().locale);
        if (text.contains("manager is shut down") || text.contains("java.net") || text.contains("javax.net")
                || text.contains("http") || text.contains("connection") || text.contains("ssl")) {
            LOG.d("Connection Error! SyncAsyncTask will return " + SyncStatus.Network_Failure.name());
            return true;
        } else {
            LOG.c("Error determined to not be a connection error");
            return false;
        }
    }

    /**
     * True when the binder has a client callback. With checkTopActivity it also accepts
     * SyncProgressActivity being the top activity.
     */
    private boolean hasActiveService(boolean checkTopActivity) {
        SyncBinder binder = syncService.getBinder();

        if (binder != null) {
            if (binder.getCallback() != null) {
                return true;
            } else if (checkTopActivity) {
                // See if we can verify this by checking if the top activity is active.
                return PackageUtils.isTopActivity(getContext(), SyncProgressActivity.class.getSimpleName());
            }
        }

        return false;
    }

    /**
     * Maps lastException, or the given exception, to a report code and text. Branch order matters:
     * ServerUnavailableException is checked before its ClientProtocolException parent, and
     * NoHttpResponseException before the general IOException. A code of -1 reports nothing and
     * leaves lastException set.
     */
    private void recordError(Exception e) {
        String body = null;
        int code;
        String status;

        if (e != null) {
            lastException = e;
        }

        if (lastException == null || networkDisconnected || airplaneMode) {
            code = 30000;
            status = "Not Connected";

        } else if (lastException instanceof SocketException) {
            String error = ((SocketException) lastException).getMessage();

            code = -1;
            status = "";

            // Matches socket error names in the message. A SocketException is an IOException, so
            // messages without these names are reported as I/O Exceptions with the message as
            // body.
            if (error.contains("ECONNRESET")) {
                code = 30005;
                status = "Connection reset by peer";
            } else if (error.contains("EPIPE")) {
                code = 30004;
                status = "EPIPE (Broken pipe)";
            } else if (error.contains("ETIMEDOUT")) {
                code = 30002;
                status = "Socket Timeout";
            } else if (lastException instanceof IOException) {
                code = 30006;
                status = "I/O Exceptions";
                body = lastException.getMessage();
            }

        } else if (lastException instanceof SocketTimeoutException) {
            code = 30002;
            status = "Socket Timeout";

        } else if (lastException instanceof IllegalStateException) {
            code = 30003;
            status = "IllegalStateException";

        } else if ((lastException instanceof GeneralSecurityException)) {
        	// A cipher failure recorded here clears the flag that reportException would otherwise
        	// use.
        	syncReporter.cancelReported = false;
            code = 30010;
            status = "Cipher Setup Failure";

        } else if (lastException instanceof ServerUnavailableException) {
            code = 10000;
            status = "Generic Exception";
            body = lastException.getMessage();

        } else if (lastException instanceof ClientProtocolException) {
            ClientProtocolException cpe = (ClientProtocolException) lastException;
            if (cpe.getMessage().contains("500")) {
                code = 30016;
                status = "Examplecorp Server HTTP 500";
            } else {
                code = 10000;
                status = "Generic Exception";
                body = cpe.getMessage();
            }

        } else if (lastException instanceof NoHttpResponseException) {
            code = 30018;
            status = "Examplecorp Server No HTTP Response";
            body = lastException.getMessage();

        } else if (lastException instanceof IOException || lastException instanceof PropertyExchangeException) {
            code = 30006;
            status = "I/O Exceptions";
            body = lastException.getMessage();

        } else {
            code = -1;
            status = "";
        }

        if (code != -1) {
            reportError(code, status, body);
        }
    }

    /**
     * System storing information about failures through the sync.
     */
    public void reportError(int code, String status, String body) {

        if (networkInformation == null) {
            networkInformation = NetworkUtil.getNetworkInformation(getContext());
        }

        if (fileInformation == null) {
            fileInformation = getFileInformation();
        }
        
        syncReporter.recordSyncException(code, status, networkInformation, body, retryCount, fileInformation);
        networkInformation = null;
        fileInformation = null;
        lastException = null;
    }

    /**
     * Snapshots file and network details at failure time for the report sent on the next attempt,
     * and sets retryCount to the given value. A disconnection drops the stored exception so the
     * report uses the not-connected code.
     */
    private void prepareRetry(int value) {
        if (networkDisconnected) {
            lastException = null;
        }
        
        fileInformation = getFileInformation();
        retryCount = value;
        networkInformation = NetworkUtil.getNetworkInformation(getContext());
    }

    /**
     * Network Info error reporter for other sync state errors.
     */
    private void reportNetworkInfoError(int code, String status) {

        NetworkUtil.NetworkInformation networkInfo = NetworkUtil.getNetworkInformation(getContext());
        syncReporter.recordSyncWarning(code, status, networkInfo);
    }

    /**
     * Only file modules supply file details; otherwise reports carry null.
     */
    private FileInformation getFileInformation() {
        return syncModule instanceof com.renratro.android.sync.file.FileSyncTask ? ((com.renratro.android.sync.file.FileSyncTask) syncModule).getFileInformation() : null;
    }

    /**
     * Runs once, 5000 ms later, unless cancelled first. It releases the module's HTTP client when
     * cleanup was requested, when contacts are syncing, or when the current stage is not Transfer.
     */
    private void scheduleShutdown(final boolean cleanupBackground) {
        if (shutdownTimer == null) {
            LOG.b("Running shutdown task");

            shutdownTimer = new Timer();
            shutdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A file transfer in progress is left alone unless cleanup was requested
                    boolean cleanup = cleanupBackground
                            || syncCallback.getSyncState() == SyncManagerCallback.SyncState.Contact_Sync
                            || syncCallback.getSyncStage() != SyncManagerCallback.SyncStage.Transfer;

                    try {
                        if (syncModule != null && cleanup) {
                            syncModule.releaseHttpClient();

                            // With the hang-fix setting, the completion listener is also signalled
                            // after the client is released.
                            if (SyncSettings.create(context).isTriggerHttpHangFix()) {
                                if (syncCallback.getCompletionListener() != null) {
                                    syncCallback.getCompletionListener().onComplete();
                                }
                            }
                        }
                    } finally {
                        // The timer reference is always cleared. The module is dropped only on
                        // cleanup, so an ongoing file transfer keeps it for reuse.
                        shutdownTimer = null;
                        if (cleanup) {
                            syncModule = null;
                        }
                    }
                }

                @Override
                public boolean cancel() {
                    // Cancelling through runSyncTask or resumeSync also discards the module,
                    // forcing a new session on the next run.
                    shutdownTimer = null;
                    syncModule = null;
                    return super.cancel();
                }
            }, 5000L);

        }
    }

    private Context getContext() {
        return context;
    }

    /**
     * In the background, a battery below 3% and not charging stops the sync as system-unavailable.
     * Otherwise, the first drop below the user's threshold raises a one-time low-battery warning.
     * The level is always passed to the reporter.
     */
    private final class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final SyncSettings syncSettings = SyncSettings.create(getContext());

            if (!hasActiveService(true) && !BatteryUtils.isChargingOrLevelAtLeast(intent, 3)) {
                LOG.a("Battery level has dropped below 3% while sync is in the background; cancelling the sync...");
                syncCallback.onBatteryDying();
            } else if (lowBatteryErrorsOn && !BatteryUtils.isChargingOrLevelAtLeast(intent, syncSettings.getBatteryLevelThresholdSync())) {
                LOG.a("Battery level is less than user's preferred battery level");
                syncCallback.onTotalAbstract(BatteryUtils.getBatteryLevel(intent));
                lowBatteryErrorsOn = false;
            }

            syncReporter.setBatteryLevel(BatteryUtils.getBatteryLevel(intent));
        }
    }

    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            LOG.a("network connectivity changed!");
            // Passes false, so a disconnection releases a transferring module only when the
            // hang-fix setting is on.
            onConnectivityChanged(context, Boolean.valueOf(false));
        }
    }

    private final class ResumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The connection check runs first, so a settings error it flags blocks the
            // not-charging stop through that method's network guard.
            handleConnectivity(context, false);
            cancelIfNotCharging(context);
        }
    }

    private final class SyncActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A cancel request cancels the sync; a retry releases the lock with the current cancel
            // flag, so a cancelled sync is interrupted, otherwise the waiting threads are woken.
            if (intent.getAction().equals(AppConstants.ACTION_SYNC_CANCEL)) {
                releaseSyncLock(true);
            } else if (intent.getAction().equals(AppConstants.ACTION_SYNC_RETRY)) {
                releaseSyncLock(syncCallback.isCancelled());
            }
        }
    }

    /**
     * The callback handed to every module. It changes this task's flags and retry count, keeps
     * state in the service's result bundle, and posts ProgressUpdates so the UI-thread work
     * happens in onProgressUpdate.
     */
    private final class SyncCallback extends SyncManagerCallback {

    	/**
         * In this method always reset the retry count to ZERO.
         */
    	@Override
        public void onStarted() {
            retryCount = 0;
        }
    	
        @Override
        public NetworkUtil getNetworkStatus() throws SyncCancelledException {
            NetworkUtil status = checkNetwork();
            LOG.b("handleConnectionError: to continue Sync or Stop, current networkStatus + " + status);
            if (status != NetworkUtil.NOT_APP_PREFERED_CONNECTION) {

                if (isCancelled()) {
                    throw new SyncCancelledException("Sync cancelled");
                }

                AutoSyncConnectionTypes autoSyncConnectionTypes = SyncSettings.create(getContext()).getAutoSyncConnectionTypes(null);
                // Mobile data counts only for web syncs or when every connection type is allowed.
                boolean connectionTypeAllowed = (syncResults.isWebSync() || autoSyncConnectionTypes == AutoSyncConnectionTypes.ALL_TYPES);
                boolean mobileUsable = connectionTypeAllowed
                        && NetworkUtil.isMobileNetworkTurnedOn(getContext()) != NetworkUtil.APP_MOBILE_NETWORK_NOT_ENABLED;

                if (!NetworkUtil.isAirplaneModeOn(getContext())
                        && (NetworkUtil.isWifiTurnedOn(getContext()) != NetworkUtil.APP_WIFI_NOT_ENABLED || mobileUsable)
                        && status != NetworkUtil.APP_CONNECTED_TO_NETWORK) {
                    onNetworkFailure(false);
                    if (waitForRetry(SyncStatus.Network_Failure) == SyncStatus.Success) {
                        status = checkNetwork();
                    } else if (isCancelled()) {
                        throw new SyncCancelledException("Sync cancelled");
                    }
                }
            }

            return status;
        }

        @Override
        public boolean onError(Exception exception, boolean wasExceptionReportedToServer) {
            LOG.b("checkToResumeSyncAndReportException: to continue Sync or Stop ,current networkStatus ");
            final int retry = retryCount;
            retryCount++;

            if (retry < retryDelays.length) {
                long seconds = retryDelays[retry];
                LOG.a("Sync retry in " + seconds + " seconds.");

                try {
                    Thread.sleep(seconds * 1000);
                } catch (InterruptedException e) {
                    // ignore
                }

                if (checkNetwork() == NetworkUtil.APP_CONNECTED_TO_NETWORK && !isCancelled()) {
                    // Unknown-host errors are never recorded, and errors already reported to the
                    // server are skipped.
                    if (!(exception instanceof UnknownHostException)) {
                        if (!wasExceptionReportedToServer) {
                            recordError(exception);
                        }
                    } else {
                        LOG.a( "UnknownHostException is skipped and not recorded");
                    }

                    return true;
                }
            } else {
                LOG.a("Sync retry stopped because " + retryDelays.length + " attempts is the limit.");
            }

            return false;
        }

        @Override
        public void onMessage(int code, String message, String notificationDescription) {
            reportError(code, message, notificationDescription);
        }

        @Override
        public void setStateAndStage(final SyncManagerCallback.SyncState state, final SyncManagerCallback.SyncStage stage) {
            super.setStateAndStage(state, stage);
            CurrentSyncState.setCurrent(state, stage);

            if (state != null) {
                syncService.getResultBundle().putString("sync_state", state.name());
                Bundle bundle = getStateBundle(state);
                bundle.putString("stage", stage.name());
                bundle.remove("progress_bar_visible");

                publishProgress(new ProgressUpdate() {
                    @Override
                    public void applyToCallback(SyncManagerCallback callback) {
                        callback.setStateAndStage(state, stage);
                    }
                });
            }
        }

        @Override
        public void onStateProgress(final SyncManagerCallback.SyncState state, final int progress, final int max) {
            Bundle bundle = getStateBundle(state);

            if (progress <= 0 && max <= 0) {
                bundle.remove("progress_bar");
                bundle.remove("progress_bar_max");
            } else {
                bundle.putInt("progress_bar", progress);
                bundle.putInt("progress_bar_max", max);
            }

            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.onStateProgress(state, progress, max);
                }
            });
        }

        @Override
        public void setProgressBarVisible(final SyncManagerCallback.SyncState state, final int visibility) {
            Bundle bundle = getStateBundle(state);

            if (visibility == View.VISIBLE) {
                bundle.putBoolean("progress_bar_visible", true);
            } else {
                bundle.remove("progress_bar_visible");
            }

            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    // Intentionally left blank
                }
            });
        }

        @Override
        public void onProgressAbstract(final int progress, final int max) {
            // Intentionally left blank
        }

        @Override
        public void setStatusMessage(final SyncManagerCallback.SyncState state, final String message) {
            Bundle bundle = getStateBundle(state);

            if (message == null || message.length() == 0) {
                bundle.remove("status_message");
            } else {
                bundle.putString("status_message", message);
            }

            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.setStatusMessage(state, message);
                }
            });
        }

        @Override
        public void onStateFlag(final boolean flag) {
            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.onStateFlag(flag);
                }
            });
        }

        /**
         * Reset clears count, total and type. A value of -1 removes only the count but still
         * stores the total and type.
         */
        private void updateProgress(SyncManagerCallback.SyncState state, ProgressType type, int value, int max) {
            Bundle bundle = getStateBundle(state);

            if (type == ProgressType.Reset) {
                bundle.remove("progress_count");
                bundle.remove("progress_total");
                bundle.remove("progress_type");
            } else {
                if (value == -1) {
                    bundle.remove("progress_count");
                } else {
                    bundle.putInt("progress_count", value);
                }

                bundle.putInt("progress_total", max);
                bundle.putString("progress_type", type.name());
            }
        }

        @Override
        public void onProgressUpdate(final SyncManagerCallback.SyncState state, final ProgressType type, final int value, final int max) {
            updateProgress(state, type, value, max);

            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.onProgressUpdate(state, type, value, max);
                }
            });
        }

        @Override
        public void setTimeRemaining(final String time) {
            if (time != null) {
                Bundle bundle = syncService.getResultBundle();

                if (time == null || time.length() == 0) {
                    bundle.remove("time_remaining");
                } else {
                    bundle.putString("time_remaining", time);
                }

                publishProgress(new ProgressUpdate() {
                    @Override
                    public void applyToCallback(SyncManagerCallback callback) {
                        callback.setTimeRemaining(time);
                    }
                });
            }
        }

        @Override
        public void onNetworkFailure(boolean cancelDueToError) {
            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToService(SyncServiceControl syncService) {
                    syncService.updateProgress(1);
                }

                @Override
                public void applyOnUi() {
                    LOG.a("Show notification: Network Failure");
                    prepareRetry(1);
                }
            });
        }

        @Override
        public void onNetworkSettingsError(final String preferredNetwork) {
            LOG.b("Network Settings Error, preferred connection is " + preferredNetwork);

            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.onNetworkSettingsError(preferredNetwork);
                }

                @Override
                public void applyOnUi() {
                    putErrorBundle(SyncStatus.Network_Settings_Error).putString("sync_error_value", preferredNetwork);
                    reportNetworkInfoError(20004, "Network Settings Conflict");
                }
            });

            syncNotifier.showSyncStatus(SyncStatus.Network_Settings_Error, syncResults.isAutomaticSync());
        }

        @Override
        public void onTotalAbstract(final int lowBatteryLevel) {
            LOG.b("Low Battery Level: " + lowBatteryLevel);

            if (cancelOnLowBattery) {
                lowBatteryError = true;
                setCancelled(true);
            }

            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.onTotalAbstract(lowBatteryLevel);
                }

                @Override
                public void applyOnUi() {
                    putErrorBundle(SyncStatus.Low_Battery).putInt("sync_error_value", lowBatteryLevel);
                    syncReporter.setBatteryLevel(lowBatteryLevel);
                    reportNetworkInfoError(20000, "Low Battery");
                }
            });
        }
        
        @Override
        public void onPhoneStorageLimitReached() {
            LOG.b("Cancelling Sync due to phone storage limit reached");
            phoneStorageLimitReached = true;
            setCancelled(true);

            publishProgress(new ProgressUpdate() {
                @Override
                public void applyOnUi() {
                    putErrorBundle(SyncStatus.Phone_Storage_Limit_Reached);
                    reportNetworkInfoError(20003, "Device Storage Exceeded");
                }
            });

            syncNotifier.showSyncStatus(SyncStatus.Phone_Storage_Limit_Reached, syncResults.isAutomaticSync());
        }

        @Override
        public void onStorageLimitReached() {
            LOG.b("Cancelling Sync due to storage limit reached");
            storageLimitReached = true;
            setCancelled(true);

            publishProgress(new ProgressUpdate() {
                @Override
                public void applyOnUi() {
                    putErrorBundle(SyncStatus.Storage_Limit_Reached);
                    reportNetworkInfoError(20002, "Cloud Storage Exceeded");
                }
            });

            syncNotifier.showSyncStatus(SyncStatus.Storage_Limit_Reached, syncResults.isAutomaticSync());

            //Post a broadcast to show backup limit reached pop-up
            if (ConfigurationManager.getInstance().get("show_backup_limit_reached_popup", Boolean.class, false)) {
                Intent i = new Intent();
                i.setAction(AppConstants.ACTION_SHOW_BACKUP_LIMIT_REACHED);
                context.sendBroadcast(i);
            }
        }

        @Override
        public void onBatteryDying() {
            LOG.b("Cancelling Sync due to battery dying");
            systemUnavailable = true;
            setCancelled(true);
        }

        @Override
        public void onSdCardNotAvailable() {
            LOG.b("Cancelling Sync due to SDCard not available");
            sdCardUnavailable = true;
            setCancelled(true);
        }

        @Override
        public void onStateChanged(final SyncManagerCallback.SyncState state) {
            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.onStateChanged(state);
                }
            });
        }

        @Override
        public void onSyncComplete(SyncDirection direction) {
            // Intentionally left blank
        }

        @Override
        public void onStartAbstract() {
            // Intentionally left blank
        }

        @Override
        public void onAirplaneMode() {
            putErrorBundle(SyncStatus.Airplane_Mode);
            syncNotifier.showSyncStatus(SyncStatus.Airplane_Mode, syncResults.isAutomaticSync());
        }

        @Override
        public void onIdle() {
            // Do nothing
        }

        @Override
        public void onSyncFailed(String errorMessage, int errorCode) {
            putErrorBundle(SyncStatus.Sync_Failed);
        }

        @Override
        public void onNetworkRoamingError() {
            putErrorBundle(SyncStatus.Network_Roaming_Error);
            publishProgress(new ProgressUpdate() {
                @Override
                public void applyToCallback(SyncManagerCallback callback) {
                    callback.onNetworkRoamingError();
                }
            });
            syncNotifier.showSyncStatus(SyncStatus.Network_Roaming_Error, syncResults.isAutomaticSync());
        }
    }

    /**
     * Hooks applied in the order service, UI, then client callback by applyProgressUpdates. Each
     * defaults to doing nothing, so subclasses override only what they need.
     */
    public static class ProgressUpdate {
        public void applyToService(SyncServiceControl syncService) {
            //No Op by default
        }

        public void applyOnUi() {
            //No Op by default
        }

        public void applyToCallback(SyncManagerCallback callback) {
            //No Op by default
        }
    }
}
