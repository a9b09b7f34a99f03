/*
 * Runs one backup sync per start request inside an Android Service. onStartCommand reads the
 * intent extras into fields and works out a content bit mask, which runtime permissions can trim.
 * It then reports the sync start, builds contact and file tasks and hands them to a SyncAsyncTask
 * along with a SyncControllerImpl. The task reports back through the controller, whose
 * updateStatus sends success or cancel acknowledgements, routes errors to the bound client's
 * callback, can start reset and wipe services, broadcasts completion and stops the service. The
 * direction fields are static, so getCurrentDirection reflects the most recent start request, and
 * a start arriving while a task is held refreshes the fields and controller but starts no second
 * sync.
 */
package com.renratro.android.sync.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.rest.model.ActionProgressUpdate;
import com.renratro.android.common.rest.model.EraseActionProgressUpdate;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.service.beans.ResetServiceBean;
import com.renratro.android.common.service.beans.SyncActivityBean;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.servicecommon.ama.exception.LoginServerUnavailableException;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.sync.http.RetryingGateway;
import com.renratro.android.sync.asynctasks.SendAckAsyncTask;
import com.renratro.android.sync.asynctasks.SyncAsyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.ContactSyncProvider;
import com.renratro.android.sync.contact.rest.RestContactSyncFactory;
import com.renratro.android.sync.file.asyncml.MediaScanSyncer;
import com.renratro.android.sync.file.rest.MediaSyncFactory;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncOptions;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.models.SyncType;
import com.renratro.android.sync.notification.SyncNotificationManager;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.task.ContentSyncTask;
import com.renratro.android.sync.task.FileSyncTask;
import com.renratro.android.sync.task.SyncTask;
import com.renratro.android.sync.ui.activity.SyncHomeActivity;
import com.renratro.android.sync.util.AutoSyncAlarmScheduler;
import com.renratro.android.sync.util.SyncCountdownTimer;
import com.renratro.android.sync.util.SyncProgressCodes;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.sync.util.SyncStrings;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.enums.SyncStatus;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.AsyncTaskCompat;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.TimestampHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can change the activity classes, notification manager, content mask and task
 * implementations through the protected factory methods, while onStartCommand, onDestroy and
 * onBind stay final.
 */
public class SyncBackupService extends Service {

    // constants
    private static final long ALARM_BUFFER_TIME_MILLI = DateUtils.MINUTE_IN_MILLIS;

    // intent state
    private Bundle instanceState;
    /**
     * Direction the user asked for; getSyncDirection returns it for start reporting, and
     * updateStatus passes it to the success callback.
     */
    private SyncDirection userIntendedDirection;
    /**
     * Static and shared by every instance; on each start it takes the user intended direction when
     * the notification extra asks for it, otherwise currentDirection.
     */
    private static SyncDirection effectiveDirection;
    /**
     * Static so getCurrentDirection can read it without a service instance; it keeps the last
     * start request's value after the service stops.
     */
    private static SyncDirection currentDirection;
    /**
     * Defaults to true from the intent; when true every start records a fresh sync id, when false
     * an existing or stored sync id is reused.
     */
    private boolean autoSyncReporting;
    private boolean autoSync;
    private String autoSyncType;
    /**
     * Gates the reset service start and the clearing of the application state bit in onDestroy;
     * with a zero content mask it also makes onStartCommand skip the sync entirely.
     */
    private boolean wipeAfterSync;
    private boolean resetApplication;
    /**
     * The only flag checked by startWipeService; it also makes the success ack wait for the
     * background report.
     */
    private boolean wipeFactoryAfterSync = false;

    private SyncBinder binder;
    /**
     * Rebuilt on every start command by initSyncEngine and handed to each new SyncAsyncTask.
     */
    private SyncNotificationManager syncEngine;
    /**
     * Recreated on each start command even while a task runs; a running task keeps the controller
     * it was built with.
     */
    private SyncServiceControl controller;
    /**
     * Non-null while a sync is in flight; onStartCommand checks it to refuse a second sync, and
     * updateStatus, onDestroy and a failed start clear it.
     */
    private SyncAsyncTask syncTask;
    /**
     * Last status set by updateStatus; cancel reads it to choose the ack and broadcast, treating
     * null as Task_Cancelled.
     */
    private SyncStatus syncStatus;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_REDELIVER_INTENT, so if the process is killed before stopSelf
        // the system restarts the service with the same intent.
        int result = START_REDELIVER_INTENT;

        if (intent != null) {
            // get all intent extras before creating task
            instanceState = intent.getBundleExtra("com.renratro.android.extra.sync.service.instance.state");
            // A missing state bundle becomes an empty one, so getInstanceState and the
            // controller's getResultBundle return non-null after any start with an intent.
            if (instanceState == null) {
                instanceState = new Bundle();
            }
            // Each boolean extra defaults to false except auto sync reporting, battery error
            // dialogs and network settings error dialogs, which default to true.
            autoSyncReporting = intent.getBooleanExtra("com.renratro.android.extra.auto.sync.reporting", true);
            autoSync = intent.getBooleanExtra("com.renratro.android.extra.auto.sync", Boolean.FALSE);
            wipeAfterSync = intent.getBooleanExtra("com.renratro.android.extra.wipe.after.sync", Boolean.FALSE);
            wipeFactoryAfterSync = intent.getBooleanExtra("com.renratro.android.extra.wipe.factory.after.sync",
                    Boolean.FALSE);
            resetApplication = intent.getBooleanExtra("com.renratro.android.extra.reset.application", Boolean.FALSE);
            autoSyncType = intent.getStringExtra("com.renratro.android.extra.auto.sync.type");

            // The direction extra may arrive as the enum itself or as its string form; anything
            // that is not a SyncDirection is cast to String and parsed.
            Object obj = intent.getExtras().get("com.renratro.android.extra.sync.direction");
            if (obj instanceof SyncDirection) {
                currentDirection = (SyncDirection) obj;
            }
            else {
                currentDirection = SyncDirection.fromString((String) obj);
            }
            userIntendedDirection = SyncDirection.fromString(intent
                    .getStringExtra("com.renratro.android.extra.sync.user.intended.direction"));

            // Example: with this extra true, the direction parsed from the user intended string
            // becomes effectiveDirection; otherwise both static fields hold the same value.
            if (intent.getBooleanExtra(
                    "com.renratro.android.extra.intent.sync.notification.user.intended.sync.direction", false)) {
                effectiveDirection = userIntendedDirection;
            }
            else {
                effectiveDirection = currentDirection;
            }

            boolean smsSync = intent.getBooleanExtra("com.renratro.android.extra.sms.invoked", Boolean.FALSE);
            SyncType syncType;
            // Auto sync wins over an SMS trigger when both extras are set.
            if (autoSync) {
                syncType = SyncType.AUTOMATIC;
            }
            else if (smsSync) {
                // SMS-invoked syncs are reported as web syncs
                syncType = SyncType.WEB;
            }
            else {
                syncType = SyncType.MANUAL;
            }

            // Runs before the running-task check, so a repeated start replaces syncEngine and
            // controller even when it starts no new sync.
            initSyncEngine(intent);

            controller = new SyncControllerImpl();

            // Only start a sync when none is running
            if (getSyncTask() == null) {
                // Sends a wipe progress update only when a wipe after sync is requested and both
                // action flags allow it.
                startWipeProgress();
                // The mask comes from the unstripped autoSyncType; the permission block below
                // clears bits and removes the matching SMS commands, so buildSyncTasks sees the
                // same reduced set.
                int syncFlags = getSyncFlags(getApplicationContext(), autoSync, autoSyncType);

                // Drop content types whose permission group is not granted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionUtil.hasPermission(getApplicationContext(),
                            "android.permission-group.CONTACTS")) {
                        // Example: a mask of 13 (contacts, images and videos per the bit comment
                        // in buildSyncTasks) with contacts denied becomes 12.
                        syncFlags &= ~1;
                        // Null stays null; otherwise every match of the contacts SMS command is
                        // removed, and replaceAll treats that command as a regular expression.
                        autoSyncType = (autoSyncType == null) ? autoSyncType : autoSyncType
                                .replaceAll(AutoSyncFileTypes.CONTACTS.getSmsCommand(), "");
                    }
                    if (!PermissionUtil.hasPermission(getApplicationContext(),
                            "android.permission-group.STORAGE")) {
                        // Storage covers both file bits, so a mask of 13 becomes 1 once 4 and 8
                        // are cleared.
                        syncFlags &= ~4;
                        syncFlags &= ~8;
                        autoSyncType = (autoSyncType == null) ? autoSyncType : autoSyncType
                                .replaceAll(AutoSyncFileTypes.IMAGES.getSmsCommand(), "");
                        autoSyncType = (autoSyncType == null) ? autoSyncType : autoSyncType
                                .replaceAll(AutoSyncFileTypes.VIDEOS.getSmsCommand(), "");
                    }
                }
                try {
                    // Runs before any task exists, so the sync id is saved to settings even if the
                    // task later fails to start.
                    reportSyncStart(syncFlags, syncType);
                } catch (IllegalArgumentException e) {
                    // nothing to sync: start the reset/wipe services if a wipe was requested
                    if (syncFlags == 0 && wipeAfterSync) {
                        // Once the reset and wipe services have started, the service stops with no
                        // sync task and no start broadcast.
                        startResetService();
                        startWipeService();
                        stopSelf();
                        return result;
                    }
                }

                // Reached after normal reporting, and also when reporting threw but the mask was
                // non-zero or no wipe was requested; that exception is then dropped.
                SyncOptions options = new SyncOptions();
                // The list may be empty, for example when the mask holds only contacts and
                // contacts permission is missing.
                options.setSyncTasks(buildSyncTasks(getApplicationContext(), syncFlags, autoSync,
                        autoSyncType));
                options.setFullSync(intent.getBooleanExtra("com.renratro.android.extra.full.sync",
                        Boolean.FALSE));
                // Every sync started by this service asks for an acknowledgement.
                options.setSendAck(true);
                options.setLowBatteryErrorsOn(intent.getBooleanExtra(
                        "com.renratro.android.extra.battery.error.dialogs.on", true));
                options.setNetworkRoamingErrorsOn(intent.getBooleanExtra(
                        "com.renratro.android.extra.network.roaming.dialogs.on", false));
                options.setNetworkSettingsErrorsOn(intent.getBooleanExtra(
                        "com.renratro.android.extra.network.settings.error.dialogs.on", true));
                // Both directions travel with the options, so the task sees the raw direction and
                // the user intended one separately.
                options.setSyncDirection(currentDirection);
                options.setUserIntendedSyncDirection(userIntendedDirection);
                options.setSyncType(syncType);
                options.setCancelOnLowBattery(intent
                        .getBooleanExtra("com.renratro.android.extra.cancel.sync.low.battery", false));
                options.setIgnoreBatteryLevel(intent
                        .getBooleanExtra("com.renratro.android.extrasync.ignorebatterylevel", false));

                // broadcast that sync has started
                Intent intentStartEvent = new Intent(AppConstants.ACTION_SYNC_STARTED);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                        .getInstance(getApplicationContext());
                // Local broadcast, so only receivers registered in this process through
                // LocalBroadcastManager see it.
                localBroadcastManager.sendBroadcast(intentStartEvent);

                // Store the latest sync start result code in SyncSettings
                SyncSettings.create(getApplicationContext()).setLatestSyncStartResult(SyncProgressCodes.fromFlags(syncFlags));

                // The field is set before execution so onDestroy can cancel the task even while it
                // is starting.
                setSyncTask(new SyncAsyncTask(getApplicationContext(), options, controller,
                        syncEngine, syncFlags));

                // A false result clears the field and stops the service, so a later start request
                // can try again.
                final boolean hasTaskStarted = isTaskRunning(getSyncTask());
                if (!hasTaskStarted) {
                    setSyncTask(null);
                    stopSelf();
                }
            }
        }
        else {
            // nothing to do without an intent
            stopSelf();
        }

        return result;
    }

    /**
     * The outer action-event flag must be on; only then are wipeAfterSync and the recovery-event
     * flag checked, and the update marked as sync started is sent off the main thread.
     */
    private void startWipeProgress() {
        ActionRestClient.ActionFlags actionFlags = ActionRestClient.ActionFlags.getInstance();

        if (actionFlags.getUseGenesisApiForActionEvents()) {
            if (wipeAfterSync
                    && actionFlags.getUseGenesisApiForMobileRecoveryEventActions()) {
                sendProgressUpdate(new EraseActionProgressUpdate(getApplicationContext(),
                        "wipe").setSyncStarted());
            }
        }
    }

    /**
     * Each call starts a new plain thread so the network request does not block the caller;
     * request and configuration failures are only printed.
     */
    private void sendProgressUpdate(final ActionProgressUpdate update) {
        new Thread() {
            @Override
            public void run() {
                try {
                    ActionRestClient.getInstance(getApplicationContext()).sendActionProgress(update);
                } catch (RequestFailedException e) {
                    e.printStackTrace();
                } catch (ConfigurationException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Teardown order: clear the application state bit, stop any countdown timer through
     * updateProgress(0), mark the task's callback cancelled and cancel the task with interruption
     * allowed, then release the sync wake lock.
     */
    @Override
    public final void onDestroy() {
        clearDeviceFlag();
        if (controller != null) {
            controller.updateProgress(0);
        }
        SyncAsyncTask syncTask = getSyncTask();
        if (syncTask != null) {
            syncTask.getCallback().setCancelled(true);
            syncTask.cancel(true);
            setSyncTask(null);
        }

        AppHelper.releaseWakeLock(AppConstants.WAKE_LOCK_SYNC_BACKUP);

        super.onDestroy();
    }

    /**
     * One SyncBinder per service instance, created lazily and returned to every client; until a
     * client binds, getSyncBinder returns null and every callback call is skipped.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new SyncBinder(this);
        }

        return binder;
    }

    /**
     * The bundle read from the start intent, or an empty one; null before the first start command
     * with an intent.
     */
    public final Bundle getInstanceState() {
        return instanceState;
    }

    /**
     * @return user intended Sync Direction
     */
    public final SyncDirection getUserIntendedDirection() {
        return userIntendedDirection;
    }

    /**
     * @return SyncDirection, returns userIntendedDirection by default. Subclasses can override it
     *         to report a different direction.
     */
    protected SyncDirection getSyncDirection() {
        return userIntendedDirection;
    }

    public final SyncNotificationManager getSyncEngine() {
        return syncEngine;
    }

    /**
     * Builds a bundle array parallel to the activity classes in which only the last slot holds the
     * UI extras and the others stay null; with no UI extras the whole array is null. Example: two
     * activity classes plus extras give [null, extras].
     */
    private void initSyncEngine(Intent intent) {
        Class<?>[] activityClasses = getSyncTaskClasses();
        Bundle uiIntentExtras = intent == null ? null : (Bundle) intent
                .getParcelableExtra("com.renratro.android.extra.sync.ui.intent");

        Bundle[] uiIntentBundles = null;
        if (uiIntentExtras != null) {
            uiIntentBundles = new Bundle[activityClasses.length];
            // only the last activity class gets the intent extras
            uiIntentBundles[uiIntentBundles.length - 1] = uiIntentExtras;
        }

        // createSyncEngine is the override point; the default builds a SyncNotificationManager for
        // the class from getSyncServiceClass.
        syncEngine = createSyncEngine(getApplicationContext(), getSyncServiceClass());
        syncEngine.setActivityClasses(activityClasses, uiIntentBundles);
    }

    protected SyncNotificationManager createSyncEngine(Context context, Class<?> serviceClass) {
        return new SyncNotificationManager(context, serviceClass);
    }

    /**
     * With autoSyncReporting, a new timestamp starts a record. Otherwise an id already set on the
     * reporter is left alone and nothing is recorded; a stored id other than nil is reused and
     * recorded with the last argument true; failing both, a new timestamp is used. In every case
     * the reporter's current id is saved to SyncSettings at the end.
     */
    private void reportSyncStart(int syncFlags, SyncType type) {
        SyncReporter syncReport = SyncReporter.getInstance(getApplicationContext());
        TimestampHelper timestampHelper = TimestampHelper.getInstance();
        String contentName = SyncStrings.syncContentNames(syncFlags);
        String syncType = SyncStrings.syncTypeName(type);
        SyncSettings settings = SyncSettings.create(getApplicationContext());

        if (autoSyncReporting) {
            timestampHelper.refresh();
            syncReport.recordSyncStart(syncType, getSyncDirection().toString(), contentName,
                    timestampHelper.getTimestamp(), false);
        }
        else {
            // Get the current sync id
            if (syncReport.getSyncId().equals("nil")) {

                // See if we have a stored sync id
                String txId = settings.getSyncTranscationId();
                // The string nil marks an absent id both in the reporter and in settings.
                if (!txId.equals("nil")) {
                    syncReport.setSyncId(txId);
                    syncReport.recordSyncStart(syncType, getSyncDirection().toString(),
                            contentName, txId, true);
                }
                else {
                    // a new txn is generated
                    timestampHelper.refresh();
                    syncReport.recordSyncStart(syncType, getSyncDirection().toString(),
                            contentName, timestampHelper.getTimestamp(), false);
                }
            }
        }
        // Saving the id lets a later start with autoSyncReporting false pick up the same
        // transaction.
        settings.setSyncTranscationId(syncReport.getSyncId());
    }

    /**
     * Starts the given task through AsyncTaskCompat.executeParallel and returns that call's
     * boolean; onStartCommand treats it as whether the sync started, while the ack senders ignore
     * it.
     */
    private boolean isTaskRunning(AsyncTask<?, ?, ?> asyncTask) {
        return AsyncTaskCompat.executeParallel(asyncTask);
    }

    /**
     * Starts the reset service when a wipe after sync was requested and a reset service is
     * registered.
     */
    private void startResetService() {
        // Null is passed as the fallback, so without a registered ResetServiceBean implementation
        // the check below fails and nothing starts.
        Class<?> resetApplicationService = ImplementationRegistry.getInstance()
                .resolveImplementation(ResetServiceBean.class, null);

        if (wipeAfterSync && resetApplicationService != null) {
            // Takes the reset wake lock before handing off to the reset service.
            AppHelper.acquireWakeLock(getApplicationContext(), AppConstants.WAKE_LOCK_SYNC_RESET, 1);
            Intent resetApplicationIntent = new Intent(this, resetApplicationService);
            // The resetApplication value from the start intent is forwarded under the same key.
            resetApplicationIntent.putExtra("com.renratro.android.extra.reset.application", resetApplication);
            startService(resetApplicationIntent);
        }
    }

    /**
     * Resolves the same ResetServiceBean implementation as startResetService, but only
     * wipeFactoryAfterSync gates it, and it sends the factory wipe extra.
     */
    private void startWipeService() {
        Class<?> wipeService = ImplementationRegistry.getInstance().resolveImplementation(
                ResetServiceBean.class, null);

        if (wipeFactoryAfterSync && wipeService != null) {
            Intent wipeServiceIntent = new Intent(this, wipeService);
            wipeServiceIntent.putExtra("com.renratro.android.extra.wipe.factory.after.sync",
                    wipeFactoryAfterSync);
            startService(wipeServiceIntent);
        }
    }

    /**
     * The ack waits for the background report when both REST file and contact sync are enabled, or
     * whenever a factory wipe follows; its callback reschedules auto sync on start and broadcasts
     * ACTION_SYNC_SUCCESS on finish.
     */
    private void sendSyncSuccessAck() {
        RetryingGateway.RestApiConfig config = RetryingGateway.RestApiConfig.getInstance();
        boolean waitForAutoBackgroundReport = (config.isFileSyncEnabled() && config
                .isContactSyncEnabled()) || wipeFactoryAfterSync;

        AckCallbackImpl ackCallback = new AckCallbackImpl(AppConstants.ACTION_SYNC_SUCCESS);
        EventRecorder eventRecorder = (EventRecorder) ServiceRegistry.getInstance().get(EventRecorder.class);
        Class<?> serviceImpl = ImplementationRegistry.getInstance().getImplementationClass(
                BasePropertyExchangeSyncService.class);
        SendAckAsyncTask ackTask = new SendAckAsyncTask(getApplicationContext(),
                SendAckAsyncTask.AckType.SYNC_SUCCESS, serviceImpl, ackCallback,
                eventRecorder.getSessionId(), waitForAutoBackgroundReport);
        isTaskRunning(ackTask);
    }

    /**
     * Same as the success ack, except that a factory wipe does not make it wait and the finish
     * broadcast is ACTION_SYNC_CANCELLED.
     */
    private void sendSyncCancelAck() {
        RetryingGateway.RestApiConfig config = RetryingGateway.RestApiConfig.getInstance();
        boolean waitForAutoBackgroundReport = config.isFileSyncEnabled()
                && config.isContactSyncEnabled();
        EventRecorder eventRecorder = (EventRecorder) ServiceRegistry.getInstance().get(EventRecorder.class);
        Class<?> serviceImpl = ImplementationRegistry.getInstance().getImplementationClass(
                BasePropertyExchangeSyncService.class);

        AckCallbackImpl ackCallback = new AckCallbackImpl(AppConstants.ACTION_SYNC_CANCELLED);
        SendAckAsyncTask ackTask = new SendAckAsyncTask(getApplicationContext(),
                SendAckAsyncTask.AckType.SYNC_CANCEL, serviceImpl, ackCallback,
                eventRecorder.getSessionId(), waitForAutoBackgroundReport);
        isTaskRunning(ackTask);
    }

    /**
     * Acts only once the auto sync alarm has expired. It cancels the alarm, then reschedules from
     * the stored frequency, day of month and day of week with time of day NONE. If no SyncResults
     * is registered, the alarm stays cancelled.
     */
    private void rescheduleAutoSync() {
        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        if (AutoSyncAlarmScheduler.isAlarmExpired(getApplicationContext())) {
            Class<?> alarmReceiverClass = ImplementationRegistry.getInstance()
                    .getImplementationClass(BaseAlarmReceiver.class);
            // Cancel the current autosync alarm
            AutoSyncAlarmScheduler.cancelAlarm(this, alarmReceiverClass);
            // Schedule alarm for next autosync
            SyncResults results = (SyncResults) ServiceRegistry.getInstance().get(SyncResults.class);
            if (results != null) {
                AutoSyncAlarmScheduler.scheduleAutoSync(this,
                        syncSettings.getAutoSyncFrequency(), syncSettings.getAutoSyncDayOfMonth(),
                        syncSettings.getAutoSyncDayOfWeek(),
                        AutoSyncTimeOfDay.valueOf(AutoSyncTimeOfDay.NONE.name()),
                        results.isAutomaticSync(), false, alarmReceiverClass);
            }
        }
    }

    private SyncBinder getSyncBinder() {
        return binder;
    }

    private SyncAsyncTask getSyncTask() {
        return syncTask;
    }

    /**
     * Called with a new task before execution, and with null on completion, on a failed start and
     * on destroy.
     */
    private void setSyncTask(SyncAsyncTask syncTask) {
        this.syncTask = syncTask;
    }

    /**
     * This base service always reports notifications as disabled; subclasses can override it.
     */
    public boolean isNotificationEnabled() {
        return false;
    }

    /**
     * Returns an array of activity classes that apply to which events of the sync. Subclasses may
     * override this method and return their own array.
     *
     * @return The array of classes.
     */
    protected Class<?>[] getSyncTaskClasses() {
        // The default array holds one class: the registered SyncActivityBean implementation, with
        // SyncHomeActivity passed as the fallback.
        return new Class<?>[] { ImplementationRegistry.getInstance().resolveImplementation(
                SyncActivityBean.class, SyncHomeActivity.class) };
    }

    /**
     * Resolves the same class as getSyncTaskClasses; initSyncEngine passes the result to
     * createSyncEngine as the service class.
     */
    protected Class<?> getSyncServiceClass() {
        return ImplementationRegistry.getInstance().resolveImplementation(
                SyncActivityBean.class, SyncHomeActivity.class);
    }

    /**
     * Precedence: a non-empty SMS type string, then the auto sync file types, then the manual sync
     * content setting. Example: autoSync true with an empty string falls through to the auto sync
     * types, and autoSync false with null uses getSyncContent.
     */
    protected int getSyncFlags(Context context, boolean autoSync, String autoSyncTypeSMS) {
        SyncSettings syncSettings = SyncSettings.create(context);

        int syncContent;
        if ((autoSyncTypeSMS != null) && (autoSyncTypeSMS.length() > 0)) {
            syncContent = SyncMaskUtil.getFileTypeMask(AutoSyncFileTypes
                    .generateAutoSyncFileTypesFromSMSString(autoSyncTypeSMS));
        }
        else if (autoSync) {
            syncContent = SyncMaskUtil.getFileTypeMask(syncSettings.getAutoSyncFileTypes());
        }
        else {
            syncContent = syncSettings.getSyncContent();
        }

        return syncContent;
    }

    /**
     * Follows the same precedence as getSyncFlags and adds at most one contact task followed by at
     * most one file task; the contact task also needs contacts permission, and the file task
     * receives the whole mask.
     */
    private List<SyncTask> buildSyncTasks(Context context, int syncFlags, boolean autoSync,
            String autoSyncTypeSMS) {
        List<SyncTask> tasks = new ArrayList<SyncTask>();
        // only add contacts if we have permission
        boolean addContacts = SyncScheduler.hasContactsPermission(context);

        if ((autoSyncTypeSMS != null) && (autoSyncTypeSMS.length() > 0)) {
            AutoSyncFileTypes autoSyncFileTypes = AutoSyncFileTypes
                    .generateAutoSyncFileTypesFromSMSString(autoSyncTypeSMS);

            if (AutoSyncFileTypes.shouldPerformContactSyncTask(autoSyncFileTypes)
                    && addContacts) {
                tasks.add(createContactTask());
            }
            if (AutoSyncFileTypes.shouldPerformFileSyncTask(autoSyncFileTypes)) {
                tasks.add(createFileTask(syncFlags));
            }
        }
        else if (autoSync) {
            AutoSyncFileTypes autoSyncFileTypes = SyncSettings.create(context)
                    .getAutoSyncFileTypes();
            if (AutoSyncFileTypes.shouldPerformContactSyncTask(autoSyncFileTypes)
                    && addContacts) {
                tasks.add(createContactTask());
            }
            if (AutoSyncFileTypes.shouldPerformFileSyncTask(autoSyncFileTypes)) {
                tasks.add(createFileTask(syncFlags));
            }
        }
        else {
            // 1 = contacts, 4 = images, 8 = videos
            if (((syncFlags & 1) == 1) && addContacts) {
                tasks.add(createContactTask());
            }
            // Example: a mask of 8 adds only a file task, and a mask of 1 without contacts
            // permission yields an empty list.
            if (((syncFlags & 4) == 4)
                    || (syncFlags & 8) == 8) {
                tasks.add(createFileTask(syncFlags));
            }
        }
        return tasks;
    }

    /**
     * Returns the REST-based factory when RestApiConfig enables contact sync, otherwise
     * ContactSyncProvider; subclasses may override.
     */
    protected ContentSyncTask createContactTask() {
        if (RetryingGateway.RestApiConfig.getInstance().isContactSyncEnabled()) {
            return new RestContactSyncFactory();
        }
        else {
            return new ContactSyncProvider();
        }
    }

    /**
     * Returns MediaSyncFactory when RestApiConfig enables file sync, otherwise MediaScanSyncer;
     * both get the same mask.
     */
    protected FileSyncTask createFileTask(int syncFlags) {
        if (RetryingGateway.RestApiConfig.getInstance().isFileSyncEnabled()) {
            return new MediaSyncFactory(syncFlags);
        }
        else {
            return new MediaScanSyncer(syncFlags);
        }
    }

    // hands the error message to the app helper, then notifies subclasses
    protected void showSyncError(String errorMessage) {
        AppHelper.resetAppData(getApplicationContext(), null, errorMessage);
        onErrorHandled();
    }

    // hook for subclasses, does nothing by default
    protected void onErrorHandled() {
    }

    /**
     * Acts only for a wipe-after-sync run with a registered reset service, and then removes
     * application state bit 16 (0x10) if it is set; onDestroy calls it first.
     */
    private void clearDeviceFlag() {
        Class<?> resetApplicationService = ImplementationRegistry.getInstance()
                .resolveImplementation(ResetServiceBean.class, null);

        if (wipeAfterSync && resetApplicationService != null) {
            AppPrefs appPrefs = AppPrefs.getInstance(this);
            if (16 == (appPrefs.getApplicationState() & 0x10)) {
                appPrefs.removeApplicationState(16);
            }
        }
    }

    /**
     * Class for clients to access.
     */
    private final class SyncControllerImpl implements SyncServiceControl {
        /**
         * Null when no countdown runs; updateProgress replaces it for a positive delay and clears
         * it for a delay below one.
         */
        private SyncCountdownTimer timer;
        /**
         * One listener is shared by every timer this controller creates.
         */
        private final SyncTimerListenerImpl timerListener = new SyncTimerListenerImpl();

        @Override
        public SyncBinder getBinder() {
            return getSyncBinder();
        }

        @Override
        public Bundle getResultBundle() {
            return getInstanceState();
        }

        /**
         * A delay of zero or less stops and drops the timer, and onDestroy passes 0 for this. A
         * positive delay builds a new timer over the stored connection retry time with a
         * one-second tick. Example: a delay of 30 creates a timer with the stored total, a 1000 ms
         * tick and 30 as its delay.
         */
        @Override
        public void updateProgress(int delayInSeconds) {
            if (delayInSeconds < 1) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
            else {
                SyncSettings syncSettings = SyncSettings
                        .create(getApplicationContext());
                long totalTime = syncSettings
                        .getSyncConnectionRetryTimeMs();
                timer = new SyncCountdownTimer(getApplicationContext(), timerListener, totalTime,
                        DateUtils.SECOND_IN_MILLIS,
                        delayInSeconds);
                timer.start();
            }
        }

        /**
         * Single exit for a finished sync: records the status and runs the success or error path,
         * then always broadcasts ACTION_SYNC_COMPLETE locally, clears the task and stops the
         * service.
         */
        @Override
        public void updateStatus(SyncStatus newStatus) {
            Intent intent = new Intent(AppConstants.ACTION_SYNC_COMPLETE);

            syncStatus = newStatus;

            // Success path: ack first, then the bound client's callback with the user intended
            // direction, then the reset and wipe services if their flags ask for them.
            if (newStatus == SyncStatus.Success) {
                sendSyncSuccessAck();

                if (getBinder() != null && getBinder().getCallback() != null) {
                    getBinder().getCallback().onSyncComplete(userIntendedDirection);
                }

                // if reset is needed, start the local reset service
                startResetService();
                startWipeService();
            }
            else {
                // Every status other than Success marks the completion broadcast as having errors.
                intent.putExtra("com.renratro.android.extra.synccomplete.witherrors", true);

                // A status whose operation code is 1 takes the app reset route through
                // showSyncError instead of any client callback, and it skips cancel.
                if (newStatus.getOperationCode() == 1) {
                    intent.putExtra("com.renratro.android.extra.syncomplete.errormessage.appreset",
                            true);
                    showSyncError(newStatus.getDescription());
                }
                else {
                    // The server exception is read from the Server_Unavailable constant itself;
                    // when present, it drives the retry alarm.
                    if (newStatus == SyncStatus.Server_Unavailable) {
                        if (SyncStatus.Server_Unavailable.serverException != null) {
                            handleServerException(
                                    (LoginServerUnavailableException) SyncStatus.Server_Unavailable.serverException);
                        }
                    }
                    else if (getBinder() != null && getBinder().getCallback() != null) {
                        // Statuses without a case here get no callback but still reach cancel
                        // below.
                        switch (newStatus) {
                            case Network_Failure:
                                getBinder().getCallback().onNetworkFailure(true);
                                break;
                            case Sync_Failed:
                                getBinder().getCallback()
                                        .onSyncFailed(newStatus.getDescription(),
                                                newStatus.getOperationCode());
                                break;
                            case Airplane_Mode:
                                getBinder().getCallback().onAirplaneMode();
                                break;
                            case Task_Cancelled:
                                getBinder().getCallback().onSyncCancelled();
                                break;
                            case Network_Settings_Error:
                                getBinder().getCallback().onNetworkSettingsError(null);
                                break;
                            case Log_In_Failed:
                                getBinder().getCallback().onLoginFailed();
                                break;
                            case Storage_Limit_Reached:
                                getBinder().getCallback().onStorageLimitReached();
                                break;
                            case Phone_Storage_Limit_Reached:
                                getBinder().getCallback().onPhoneStorageLimitReached();
                                break;
                            case SDCard_Not_Available:
                                getBinder().getCallback().onSdCardNotAvailable();
                                break;
                            case System_Unavailable:
                                getBinder().getCallback().onSystemUnavailable();
                                break;
                            case Application_Error:
                                getBinder().getCallback().onApplicationError();
                                break;
                        }
                    }
                    // Every error except Server_Unavailable goes through cancel, which sends a
                    // cancel ack unless the status is Application_Error; Server_Unavailable sends
                    // no cancel ack.
                    if (syncStatus != SyncStatus.Server_Unavailable) {
                        cancel();
                    }
                }
            }

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                    .getInstance(getApplicationContext());
            // Sent after the success or error work, so the extras set above are on it.
            localBroadcastManager.sendBroadcast(intent);
            // clean up sync async task reference
            setSyncTask(null);
            // stop the service
            SyncBackupService.this.stopSelf();
        }

        /**
         * Schedules a retry alarm for the server's retry delay, then hands the exception on.
         */
        private void handleServerException(LoginServerUnavailableException exception) {
            // Example: a computed delay of 120000 ms sets the wake alarm at now plus 180000 ms
            // because of the one-minute buffer; a result of -1 sets no alarm here.
            if (exception != null) {
                long retryMS = ServerRetryUtil.computeRetryDelay(getApplicationContext(),
                        exception);
                if (retryMS != -1L) {
                    Class<?> receiver = ImplementationRegistry.getInstance()
                            .getImplementationClass(BaseAlarmReceiver.class);

                    AutoSyncAlarmScheduler.cancelAlarm(getApplicationContext(), receiver);
                    AutoSyncAlarmScheduler.scheduleWakeAlarm(getApplicationContext(), Long
                            .valueOf(System.currentTimeMillis() + retryMS + ALARM_BUFFER_TIME_MILLI), receiver);
                }
            }

            // Runs on every call, including one with a null exception.
            ServerRetryUtil.scheduleServerUnavailableRetry(getApplicationContext(), exception,
                    "sync");
        }

        /**
         * Can be called directly through SyncServiceControl, when syncStatus may still be null and
         * counts as a user cancel. Application_Error sends no ack, and only Task_Cancelled
         * broadcasts ACTION_SYNC_CANCELLED. Example: Network_Failure sends a cancel ack but no
         * cancelled broadcast.
         */
        @Override
        public void cancel() {
            if (syncStatus == null) {
                syncStatus = SyncStatus.Task_Cancelled;
            }

            if (syncStatus != SyncStatus.Application_Error) {
                sendSyncCancelAck();
            }

            // tell listeners the sync was cancelled
            if (syncStatus == SyncStatus.Task_Cancelled) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                        .getInstance(getApplicationContext());
                localBroadcastManager.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_CANCELLED));
            }

            // Targets the outer service, as the stopSelf in updateStatus does.
            SyncBackupService.this.stopSelf();
        }
    }

    /**
     * Listens to updates from the timer
     */
    private final class SyncTimerListenerImpl implements SyncCountdownTimer.CountdownListener {
        /**
         * Ignores the time values; on each tick it tells the bound client about a network failure
         * with false, unlike the true sent for a Network_Failure status, and does nothing while no
         * client is bound.
         */
        @Override
        public void showTime(int progressInSeconds, String remainingText) {
            SyncBinder binder = getSyncBinder();
            if (binder != null) {
                SyncManagerCallback syncCallback = binder.getCallback();
                if (syncCallback != null) {
                    syncCallback.onNetworkFailure(false);
                }
            }
        }
    }

    /**
     * Acknowledgment callback
     */
    private final class AckCallbackImpl implements SendAckAsyncTask.AckCallback {
        /**
         * Intent action broadcast when the ack task finishes.
         */
        private final String action;

        public AckCallbackImpl(String action) {
            this.action = action;
        }

        @Override
        public void onStart() {
            // Rescheduling happens when the ack task starts, for both success and cancel acks.
            rescheduleAutoSync();
        }

        @Override
        public void onFinish() {
            // notify that the sync ack is sent.
            Intent intent = new Intent(action);
            // Uses the Context broadcast rather than LocalBroadcastManager, so any registered
            // receiver can get it, unlike the start and complete events.
            sendBroadcast(intent);
        }
    }

    /**
     * @return the direction of the current sync, or Sync when none was given
     */
    public static SyncDirection getCurrentDirection() {
        // Static, so callers can read it without binding; the value persists in the process from
        // the last start request.
        return currentDirection == null ? SyncDirection.Sync : currentDirection;
    }
}
