/*
 * Carries out a remote wipe as a started, non-bindable service and reports its progress to the
 * server. onStartCommand seeds a progress map, starts a thread that sends that map every 30
 * seconds, and puts one wiper per category allowed by the wipe mask on a WakeLockTaskQueue created
 * in onCreate. Wipers report through the WipeProgressListener callbacks: onProgress updates the
 * map, onError records a failure, and onComplete calls finishWipe. Once the queue is empty,
 * finishWipe sends the final or failed acknowledgement, stops the ping thread and the service, and
 * may start a full sync. Acknowledgements go to the action REST client when both action flags are
 * on, and otherwise are queued for SmsAckService.
 */
package com.renratro.android.wipe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.app.prefs.WipeSettings;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.service.SmsAckService;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.servicecommon.ama.util.WakeLockTaskQueue;
import com.renratro.android.sync.http.RetryingGateway.RestApiConfig;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.util.alarm.AlarmScheduler;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.wipe.ResourceIds;
import com.renratro.android.wipe.factory.FactoryWipe;
import com.renratro.android.wipe.progress.WipeProgressListener;
import com.renratro.android.wipe.task.AudioWiper;
import com.renratro.android.wipe.task.CalendarWiper;
import com.renratro.android.wipe.task.CallLogWiper;
import com.renratro.android.wipe.task.ContactsWiper;
import com.renratro.android.wipe.task.MessageWipeTask;
import com.renratro.android.wipe.task.PictureWiper;
import com.renratro.android.wipe.task.SdCardWiper;
import com.renratro.android.wipe.task.VideoWipeTask;

import java.util.HashMap;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class WipeService extends Service implements WipeProgressListener {

    private static final Logger logger = LoggerFactory.a(WipeService.class);
    private static final String wakeWorkManagerTag = WipeService.class.getName() + "-WakeWorkManager";

    /**
     * Progress per category. Wipers write it through onProgress and sendLockStatus writes the lock
     * entry; the ping thread reads it to build each message.
     */
    private final HashMap<String, String> wipeDetails = new HashMap<>();
    protected WakeLockTaskQueue syncManager = null;

    private Thread pingThread = null;
    private String failureMessage = null;

    private boolean resetApplication = false;
    /**
     * Set by onError. finishWipe uses it to decide whether a failure ack replaces the final
     * progress message.
     */
    private boolean wipeFailed = false;
    private boolean pinging = false;

    /**
     * Cancels the auto-sync alarm by rebuilding an intent with the same action and receiver class.
     * It then marks no backup done and sets the frequency to never.
     */
    public void disableAutoSync() {
        Class receiverClazz = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
        Intent alarmIntent = new Intent(AppConstants.AUTO_SYNC_ALARM_ACTION, null, getApplicationContext(), receiverClazz);
        AlarmScheduler.cancelAlarm(getApplicationContext(), alarmIntent);
        SyncSettings settings = SyncSettings.create(getApplicationContext());
        settings.setBackupDone(false);
        settings.setAutoSyncFrequency(AutoSyncFrequency.NEVER);
    }

    public boolean isWipeEnabled() {
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // PostWipeTask is handed to the queue together with the tag used for its wake lock. If
            // the constructor throws, syncManager is left null and a W105 ack is sent.
            syncManager = new WakeLockTaskQueue(this, wakeWorkManagerTag, new PostWipeTask());
            syncManager.start();
        } catch (Exception ex) {
            sendAck("FAILED", "Failed onCreate(): " + ExceptionUtil.describe(ex), "W105");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.b("WipeService started");

        // Progress seeding and the ping thread start before the intent is read, so pings also run
        // on the factory-wipe path.
        onWipeStart();
        startPingThread();

        if (intent != null) {
            // A factory wipe after sync skips the per-category wipers and returns at once.
            // Otherwise the reset flag is read here for PostWipeTask.
            if (intent.getBooleanExtra("com.renratro.android.extra.wipe.factory.after.sync", false)) {
                Class clazz = ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsReceiver.class);
                FactoryWipe factoryWipe = new FactoryWipe(this, clazz, SmsAckService.class, null, false);
                factoryWipe.wipeFactory(true);
                return START_REDELIVER_INTENT;
            } else {
                resetApplication = intent.getBooleanExtra("com.renratro.android.extra.reset.application", false);
            }
        }

        // Each category is enqueued only if its bit is in the wipe mask, in this order: contacts
        // 1, SD card 2, audio 32, video 64, pictures 128, SMS 4, calendar 8, call log 16. Every
        // wiper gets startId and this service as its listener, so its completion reaches
        // finishWipe with the id to stop.
        if (isWipeFlagSet(1)) {
            logger.b("enqueing DeleteContacts");
            ContactsWiper wiper = new ContactsWiper(getApplicationContext(), startId, this);
            syncManager.enqueue(wiper);
        }
        if (isWipeFlagSet(2)) {
            logger.b("enqueing DeleteSDCard");
            SdCardWiper wiper = new SdCardWiper(getApplicationContext(), startId, this);
            syncManager.enqueue(wiper);
        }
        if (isWipeFlagSet(32)) {
            logger.b("enqueing DeleteAudios");
            AudioWiper wiper = new AudioWiper(getApplicationContext(), startId, this);
            syncManager.enqueue(wiper);
        }
        if (isWipeFlagSet(64)) {
            logger.b("enqueing DeleteVideos");
            VideoWipeTask wipeTask = new VideoWipeTask(getApplicationContext(), startId, this);
            syncManager.enqueue(wipeTask);
        }
        if (isWipeFlagSet(128)) {
            logger.b("enqueing DeletePictures");
            PictureWiper wiper = new PictureWiper(getApplicationContext(), startId, this);
            syncManager.enqueue(wiper);
        }
        if (isWipeFlagSet(4)) {
            logger.b("enqueing DeleteSMS");
            MessageWipeTask wiper = new MessageWipeTask(getApplicationContext(), startId, this);
            syncManager.enqueue(wiper);
        }
        if (isWipeFlagSet(8)) {
            logger.b("enqueing DeleteCalendar");
            CalendarWiper wiper = new CalendarWiper(getApplicationContext(), startId, this);
            syncManager.enqueue(wiper);
        }
        if (isWipeFlagSet(16)) {
            logger.b("enqueing DeleteCallHistory");
            CallLogWiper wiper = new CallLogWiper(getApplicationContext(), startId, this);
            syncManager.enqueue(wiper);
        }


        // START_REDELIVER_INTENT has the system restart the service with the same intent if the
        // process is killed before stopSelf.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // The task queue is closed before the erase command is handled. Partial users keep their
        // erase command.
        syncManager.close();

        // check if partial user before clearing command
        boolean isPartialUser = GlobalSettingsHelper.isPartialUser(getApplicationContext());
        if (!isPartialUser) {
            GlobalSettingsHelper.clearEraseCommand(getApplicationContext());
        }
        super.onDestroy();
    }

    /**
     * The map is filled before the thread starts, so the first ping already lists every category
     * being wiped.
     */
    private void startPingThread() {
        sendInitialProgress();
        pinging = true;
        pingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // pinging is checked only between sends. After stopPingThread clears it, the
                // thread may still sleep up to 30 seconds before it exits, and an interrupt only
                // cuts the current sleep short.
                while (pinging) {
                    String message = buildProgressMessage();
                    if (message != null && (message == null || !message.isEmpty())) {
                        // The empty error code marks a progress ping, which sendAck wraps as SYNC
                        // DETAILS on the REST path.
                        sendAck("INPROGRESS", message, "");
                    }

                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        logger.d("Error in Sleeping ping thread", e);
                    }
                }
            }
        });

        pingThread.start();
    }

    private void sendInitialProgress() {
        // Each enabled category starts at 0/-1 until its wiper reports. The SD card category uses
        // two keys, files and folders.
        sendLockStatus();
        if (isWipeFlagSet(1)) {
            putProgress("contacts", "0/-1");
        }
        if (isWipeFlagSet(2)) {
            putProgress("files", "0/-1");
            putProgress("folders", "0/-1");
        }
        if (isWipeFlagSet(32)) {
            putProgress("audios", "0/-1");
        }
        if (isWipeFlagSet(64)) {
            putProgress("videos", "0/-1");
        }
        if (isWipeFlagSet(128)) {
            putProgress("pictures", "0/-1");
        }
        if (isWipeFlagSet(4)) {
            putProgress("sms", "0/-1");
        }
        if (isWipeFlagSet(8)) {
            putProgress("calendar", "0/-1");
        }
        if (isWipeFlagSet(16)) {
            putProgress("calllogs", "0/-1");
        }
    }

    private void sendLockStatus() {
        AppPrefs settings = AppPrefs.getInstance(getApplicationContext());
        LockPrefs lockPrefs = LockPrefs.getInstance(getApplicationContext());
        // Lock state is reported only when application-state flag one or 4096 is set. The first
        // match wins, in this order: secure lock, web password, flag one, flag 4096. Inside this
        // branch one of the last two always matches, so each call writes exactly one lock key.
        // With neither flag set, the entry is lock=off.
        if (AppHelper.isFlagOneSet(settings.getApplicationState()) || AppHelper.isFlag4096Set(settings.getApplicationState())) {
            if (lockPrefs.isSecureLockUsed()) {
                putProgress("locksecure", "on");
            }
            else if (lockPrefs.isWebLockPasswordUsed()) {
                putProgress("lockrandom", "on");
            }
            else if (AppHelper.isFlagOneSet(settings.getApplicationState())) {
                putProgress("lock", "on");
            }
            else if (AppHelper.isFlag4096Set(settings.getApplicationState())) {
                putProgress("locknative", "on");
            }

        }
        else {
            putProgress("lock", "off");
        }
    }

    public void putProgress(String key, String value) {
        wipeDetails.put(key, value);
    }

    /**
     * Refreshes the lock status on every build. Each entry becomes key=value&#10;, for example
     * "sms=0/-1&#10;". HashMap order is unspecified.
     */
    private String buildProgressMessage() {
        sendLockStatus();
        StringBuilder n = new StringBuilder("");
        Set<String> keys = wipeDetails.keySet();
        for (String key : keys) {
            n.append(key);
            n.append("=");
            n.append(wipeDetails.get(key));
            n.append("&#10;");
        }
        return n.toString();
    }

    private void clearProgress() {
        wipeDetails.clear();
    }

    /**
     * After pinging stops, one last progress message is sent with a null error code, which sendAck
     * treats as the post-wipe report. After a failure this message is skipped, so the FAILED ack
     * stays the last one sent.
     */
    private void stopPingThread() {
        pinging = false;
        pingThread = null;


        String message = buildProgressMessage();
        if (!wipeFailed && message != null && (message == null || !message.isEmpty())) {
            sendAck("INPROGRESS", message, null);
        }
    }

    protected int getWipeMask() {
        // 31 keeps bits 1 to 16: contacts, SD card, SMS, calendar and call log. 255 adds audio 32,
        // video 64 and pictures 128. For example, 31 & 64 is 0, so videos are neither seeded nor
        // wiped when media cannot be wiped.
        return WipeSettings.create(getApplicationContext()).isCannotWipeMedia() ? 31 : 255;
    }

    private boolean isWipeFlagSet(int flag) {
        return (getWipeMask() & flag) == flag;
    }

    /**
     * The REST path is taken only when both action flags are on. A ConfigurationException there
     * falls through to queueAck, while queue and request failures are only logged.
     */
    protected void sendAck(String status, String message, String errorCode) {
        try {
            ActionRestClient.ActionFlags flags = ActionRestClient.ActionFlags.getInstance();

            if (flags.getUseGenesisApiForActionEvents() && flags.getUseGenesisApiForMobileRecoveryEventActions()) {
                String action = "wipe";
                String details;
                String ackStatus;

                // A null error code marks the post-wipe report. Status becomes COMPLETE when no
                // application-state flag remains set, and otherwise the given status is kept. For
                // message m the details read WIPE DETAILS(m);Erase Successful.
                if (errorCode == null) {
                    // For post wipe commands
                    details = String.format("WIPE DETAILS(%s);Erase Successful", message);
                    ackStatus = !AppHelper.isAnyFlagSet(AppPrefs.getInstance(getApplicationContext()).getApplicationState())
                            ? "COMPLETE" : status;
                } else if (errorCode.isEmpty()) {
                    details = String.format("SYNC DETAILS(%s)", message);
                    ackStatus = status;
                } else {
                    // A real error code such as W105 sends the message unchanged.
                    ackStatus = status;
                    details = message;
                }

                try {
                    ActionRestClient restClient = ActionRestClient.getInstance(getApplicationContext());
                    restClient.sendActionProgress(action, ackStatus, details, System.currentTimeMillis());
                    return;
                } catch (ConfigurationException ignored) {
                }
            }

            queueAck(status, message, errorCode);
        } catch (QueueException | RequestFailedException e) {
            logger.d("Failed to queue ack", e);
        }
    }

    /**
     * Stores the ack for later delivery, takes the ack wake lock and starts SmsAckService to send
     * it. The queued form keeps the original status, message and error code.
     */
    private void queueAck(String status, String message, String errorCode) throws QueueException {
        ServerActionUtil.sendAck(getApplicationContext(), "wipe", status, message, errorCode);
        AppHelper.acquireWakeLock(getApplicationContext(), AppConstants.ACK_WAKE_LOCK, 1);
        startService(new Intent(getApplicationContext(), SmsAckService.class));
    }

    public void finishWipe(int startId) {
        // Every wiper calls this when it finishes, but only a call that finds the queue empty ends
        // the wipe; earlier calls do nothing. The wake lock is released first, and sync is
        // considered only after stopSelf.
        if (syncManager.isQueueEmpty()) {
            AppHelper.releaseWakeLock(AppConstants.WIPE_WAKE_LOCK);
            if (wipeFailed) {
                // Drops the category entries. No final progress message follows the failure
                // report.
                clearProgress();
                sendAck("FAILED", "Failed onStart(): " + failureMessage, "W105");
            }
            stopPingThread();
            stopSelf(startId);

            // now let's start sync afterwards
            maybeStartSync();
        }
    }

    protected void onWipeStart() {
    }

    protected void maybeStartSync() {
        // A full sync follows the wipe only when file or contact sync is turned on.
        if (RestApiConfig.getInstance().isFileSyncEnabled() || RestApiConfig.getInstance().isContactSyncEnabled()) {
            startFullSync();
        }
    }

    private void startFullSync() {
        Class syncClazz = ImplementationRegistry.getInstance().resolveImplementation(SyncBackupServiceBean.class, null);
        // Nothing starts if no sync service implementation is registered. The extras mark the sync
        // as full and SMS-invoked, for contacts, images and videos, in the Sync direction.
        if (syncClazz != null) {
            Intent i = new Intent(this, syncClazz);
            i.putExtra("com.renratro.android.extra.full.sync", true);
            i.putExtra("com.renratro.android.extra.sms.invoked", true);
            i.putExtra("com.renratro.android.extra.auto.sync.type", AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS.getSmsCommand());
            i.putExtra("com.renratro.android.extra.sync.direction", SyncDirection.Sync);
            startService(i);
        }
    }

    @Override
    public void onProgress(String key, String value) {
        putProgress(key, value);
    }

    @Override
    public void onError(String message) {
        // Only the most recent error message is kept. It goes into the W105 ack once the queue is
        // empty.
        failureMessage = message;
        wipeFailed = true;
    }

    @Override
    public void onComplete(int startId) {
        finishWipe(startId);
    }

    /**
     * Runnable given to the wake-lock task queue at creation. It disables auto sync when an alarm
     * receiver implementation resolves, resets the app when the start intent asked for it, and
     * records a wiped recovery event.
     */
    private class PostWipeTask implements Runnable {

        @Override
        public void run() {
            Class receiverClazz = ImplementationRegistry.getInstance().resolveImplementation(BaseAlarmReceiver.class, null);
            if (receiverClazz != null) {
                disableAutoSync();
            }

            if (resetApplication) {
                AppHelper.resetApp(getApplicationContext());
            }

            if (isWipeEnabled()) {
                SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
                securityPrefs.setLastRecoveryEvent(getString(ResourceIds.StringResourceIds.recent_event_wiped));
            }
        }
    }
}
