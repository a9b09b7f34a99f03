/*
 * Turns remote command strings into local actions, gated by a subscription bitmask. A static table
 * maps each command name to a bit mask, and processCommand ANDs that mask with the sub-level from
 * ApplicationPreferences; only a non-zero result lets the command start the matching activity or
 * service, whose classes the subclass supplies, and a null class turns that action into a no-op.
 * The first constructed instance stores the context and preferences in static fields that every
 * later instance and command reuses, so one instance must exist before any command runs. Several
 * service starts acquire the service class's lock just before startService.
 */
package com.renratro.android.bangles.common.features;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.service.BaseLocationService;
import com.renratro.android.bangles.common.service.BaseLockService;
import com.renratro.android.bangles.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.bangles.common.service.BaseSyncService;
import com.renratro.android.bangles.common.service.BaseWipeService;
import com.renratro.android.bangles.common.utils.AppStateUtils;
import com.renratro.android.util.LoggerUtil;

import java.util.HashMap;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseFeaturesManager {
    private static final String TAG = BaseFeaturesManager.class.getSimpleName();
    private static final Logger s_logger;
    private static ApplicationPreferences appPreferences;
    private static HashMap<String, Long> subLevelMap;
    private static Context sContext;
    /**
     * Set by the first constructor call only, so later instances built with a different context
     * still act on the first context and preferences.
     */
    private static boolean isInitialized = false;

    public BaseFeaturesManager(Context context) {
        if (!isInitialized) {
            sContext = context;
            appPreferences = new ApplicationPreferences(sContext);
            isInitialized = true;
        }
    }

    /**
     * Extra key set to true on the sound-alarm activity and location-service intents.
     */
    public static final String EXTRA_SMS_INVOKED = "smsInvoked";

    protected abstract Class<?> getSyncActivityClass();

    protected abstract Class<?> getPropertyExchangeSyncService();

    protected abstract Class<?> getSoundAlarmActivityClass();

    protected abstract Class<?> getSyncService();

    protected abstract Class<?> getLocationService();

    protected abstract Class<?> getCheckInServiceClass();

    protected abstract Class<?> getLockService();

    protected abstract Class<?> getWipeService();

    protected abstract Class<?> getBootLockReceiver();


    static {
        s_logger = LoggerFactory.getLogger(BaseFeaturesManager.class);
        // Runs once when the class loads, so the table is filled before any instance or command
        // uses it.
        initializeHashMap();
    }

    /**
     * The table lookup is case-sensitive while dispatch ignores case, so "SYNC" is not found and
     * comes back unchanged with a warning. Mapped names with no branch here (recovery, backup,
     * threatscan, privacy) pass the access test and reach the final else, returning the command
     * itself. The checkin, reset, unlock and poll_action_queue branches never assign resultString,
     * so they return "unknown".
     */
    public String processCommand(String command) {
        String resultString = "unknown";
        if (!subLevelMap.containsKey(command)) {
            resultString = command;
            s_logger.warn("Unexpected command from subLevelMap: [" + command + "]");
        } else if ((appPreferences.getSubLevel() & subLevelMap.get(command)) == 0) {
            s_logger.info("no access for this service");
            resultString = command + "_no_access";
        } else if (command.equalsIgnoreCase("sync")) {
            resultString = "sync";
            syncPhone(sContext);
        } else if (command.equalsIgnoreCase("lock")) {
            resultString = "lock";
            lockPhone(sContext, true);
        } else if (command.equalsIgnoreCase("soundalert")) {
            resultString = "soundalert";
            alertPhone(sContext);
        } else if (command.equalsIgnoreCase("wipe")) {
            resultString = "wipe";
            // lock without ack, then wipe
            lockPhone(sContext, false);
            wipePhone(sContext, appPreferences);
        } else if (command.equalsIgnoreCase("delete")) {
            // Deletes without locking first, yet reports the same "wipe" result as the wipe
            // command.
            resultString = "wipe";
            wipePhone(sContext, appPreferences);
        } else if (command.equalsIgnoreCase("SendLogs")) {
            resultString = "SendLogs";
            LoggerUtil.sendLogsToServer();
        } else if (command.equalsIgnoreCase("gpsrefresh")) {
            resultString = "gpsrefresh";
            refreshGps(sContext);
        } else if (command.equalsIgnoreCase("checkin")) {
            checkIn(sContext);
        } else if (command.equalsIgnoreCase("reset")) {
            reset(sContext);
        } else if (command.equalsIgnoreCase("unlock")) {
            unlock(sContext);
        } else if (command.equalsIgnoreCase("poll_action_queue")) {
            pollActionQueue(sContext);
        } else {
            s_logger.warn("Unexpected command: [" + command + "]");
            // eventually, this should be tested so that we can trust we process all commands correctly;
            // for now, it's best to just no-op for unexpected commands
            resultString = command;
        }
        return resultString;
    }

    /**
     * Starts the intent as a service on the stored static context rather than any caller's
     * context.
     */
    public void processIntent(Intent intent) {
        s_logger.debug("processing intent with action " + intent.getAction());
        sContext.startService(intent);
    }

    /**
     * Each value is a bit set matched against the sub-level. SendLogs uses 31 (bits 1, 2, 4, 8,
     * 16), so any level with one of those bits passes; poll_action_queue uses 24, needing bit 8 or
     * 16.
     */
    private static void initializeHashMap() {
        subLevelMap = new HashMap<String, Long>();
        subLevelMap.put("gpsrefresh", 2L);
        subLevelMap.put("soundalert", 2L);
        subLevelMap.put("sync", 1L);
        subLevelMap.put("delete", 2L);
        subLevelMap.put("wipe", 2L);
        subLevelMap.put("lock", 2L);
        // always send the logs
        subLevelMap.put("SendLogs", 31L);
        subLevelMap.put("gpsrefresh", 2L);
        subLevelMap.put("checkin", 1L);
        subLevelMap.put("reset", 1L);
        subLevelMap.put("unlock", 2L);
        subLevelMap.put("recovery", 2L);
        subLevelMap.put("backup", 1L);
        subLevelMap.put("threatscan", 8L);
        subLevelMap.put("privacy", 16L);
        subLevelMap.put("poll_action_queue", 24L);
    }

    /*
    * Starts the check-in service to poll for actions.
    * */
    private void pollActionQueue(Context context) {
        Intent intent = new Intent(context, getCheckInServiceClass());
        context.startService(intent);
    }

    protected void syncPhone(Context context) {
        // Repeats the sync-bit test, so a call made outside processCommand also needs that bit.
        if ((appPreferences.getSubLevel() & subLevelMap.get("sync")) != 0L) {
            Class<?> syncActivity = getSyncActivityClass();
            if (syncActivity != null) {
                Intent intent = new Intent(context, syncActivity);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("INVOKEDFROM", getSyncActivityClass().getName());
                intent.putExtra("autosync", true);
                context.startActivity(intent);
            }
        }
    }

    protected void lockPhone(Context context, boolean sendAck) {
        Class<?> lockServiceClass = getLockService();
        if (lockServiceClass != null) {
            Log.d(TAG, "LockService class name: " + lockServiceClass.getName());
            // getBootLockReceiver must be non-null whenever getLockService is, otherwise getName
            // throws here before anything is locked.
            AppStateUtils.enableComponent(context, getBootLockReceiver().getName());

            (new ApplicationPreferences(context)).addAppState(1);
            Intent intent = new Intent(context, lockServiceClass);
            // only request an ack when asked to
            if (sendAck)
                intent.putExtra("sendAck", true);
            // The lock is acquired before startService, while the intent is not yet handed to the
            // service.
            BaseLockService.getLock(context).acquire();
            context.startService(intent);
        }
    }

    private void alertPhone(Context context) {
        s_logger.info("Alerting phone");
        Class<?> soundAlarmActivityClass = getSoundAlarmActivityClass();
        if (null != soundAlarmActivityClass) {
            Intent intent = new Intent(context, soundAlarmActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // SINGLE_TOP reuses an alarm activity already at the top of the task instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_SMS_INVOKED, true);
            context.startActivity(intent);
        }
    }

    private void wipePhone(Context context, ApplicationPreferences prefs) {
        s_logger.info("Wiping phone");
        Class<?> wipeServiceClass = getWipeService();
        if (null != wipeServiceClass) {

            if ((prefs.getSubLevel() & subLevelMap.get("sync")) != 0L) { // just wipe
                deletePhone(context, prefs);
            } else if (getSyncService() != null && doSyncOnWipe()) {
                if ((prefs.getAppState() & 16) == 16) {
                    deletePhone(context, prefs);

                } else {
                    // sync backup to server
                    Intent intent = new Intent(context, getSyncService());
                    intent.setAction("com.renratro.android.bangles.common.service.AUTO_SYNC");
                    intent.putExtra("wipeAfterSync", true); // If
                    // we
                    // just
                    // did
                    // a
                    // sync
                    // then
                    // wipe
                    // the
                    // phone
                    if (resetAppOnWipe())
                        intent.putExtra("reset_application", true);

                    // Taken before the sync service starts, as with the lock, wipe, location and
                    // property-exchange service starts.
                    BaseSyncService.getLock(context).acquire();
                    context.startService(intent);
                }
            } else {
                deletePhone(context, prefs);
            }

            // Runs after every branch, but only when a wipe service class exists.
            prefs.addAppState(16);
        }
    }

    protected void unlock(Context context) {
        Intent intent = new Intent("com.renratro.android.bangles.UNLOCK");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void deletePhone(Context context, ApplicationPreferences prefs) {
        Class<?> wipeServiceClass = getWipeService();
        if (wipeServiceClass != null) {
            BaseWipeService.getLock(context).acquire();
            Intent intent = new Intent(context, wipeServiceClass);
            context.startService(intent);
        }
    }

    /**
     * Default false, so unless a subclass overrides it a wipe never syncs first and always
     * deletes.
     */
    protected boolean doSyncOnWipe() {
        return false;
    }

    /**
     * Default false; only when overridden does the pre-wipe sync intent carry reset_application.
     */
    protected boolean resetAppOnWipe() {
        return false;
    }

    protected void refreshGps(Context context) {
        Class<?> locationServiceClass = getLocationService();
        if (locationServiceClass != null) {
            Intent intent = new Intent(context, locationServiceClass);
            intent.putExtra(EXTRA_SMS_INVOKED, true);

            BaseLocationService.getLock(context).acquire();
            context.startService(intent);
        }
    }

    private void reset(Context context) {
        AppStateUtils.resetEverything(context);
    }

    /**
     * A property-exchange service class wins; otherwise the sync service is started with the
     * PROPERTY_EXCHANGE action; with neither, nothing happens.
     */
    protected void checkIn(Context context) {
        if (getPropertyExchangeSyncService() != null) {
            doPropertyExchangeSync();
        } else if (getSyncService() != null) {
            Intent intent = new Intent(context, getSyncService());
            intent.setAction("com.renratro.android.bangles.common.service.PROPERTY_EXCHANGE");
            BaseSyncService.getLock(context);
            context.startService(intent);
        }
    }

    /**
     * Public and bound to the static context, so callers need no context of their own.
     */
    public void doPropertyExchangeSync() {
        Class<?> propertyExchangeSyncServiceClass = getPropertyExchangeSyncService();
        if (propertyExchangeSyncServiceClass != null) {
            Intent intent = new Intent(sContext, propertyExchangeSyncServiceClass);
            BasePropertyExchangeSyncService.getLock(sContext).acquire();
            sContext.startService(intent);
        }
    }

    /**
     * Applies the same bit test as processCommand without running anything; unknown names give
     * false. Example: sub-level 16 approves "privacy" (mask 16) but rejects "sync" (mask 1).
     */
    public boolean actionApprovedForSubLevel(String actionType) {
        boolean isValid;
        if (!subLevelMap.containsKey(actionType)) {
            s_logger.info("actionType <" + actionType + "> not found in subLevelMap");
            isValid = false;
        } else {
            long bitmask = subLevelMap.get(actionType);
            if ((appPreferences.getSubLevel() & bitmask) != 0L) {
                isValid = true;
            } else {
                isValid = false;
            }
        }
        // Reads the sub-level again for the log line, so the logged value comes from a second read
        // of the preferences.
        s_logger.debug("ActionType[" + actionType + "] tested with sublevel["
                + appPreferences.getSubLevel() + "]: " + isValid);
        return isValid;
    }
}
