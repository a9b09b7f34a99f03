/*
 * Responds to a ServerUnavailableException by marking the server down in AppPrefs, recording
 * interrupted work as pending retry flags, and arming one AlarmManager broadcast to the registered
 * BaseAlarmReceiver. clearServerUnavailableRetry undoes this: it clears the down mark, cancels the
 * alarm and runs the flagged work. While the down mark is set, further scheduling calls do nothing
 * and return -1. The screen and dialog helpers start activities with FLAG_ACTIVITY_NEW_TASK, so
 * any Context can start them.
 */
package com.renratro.android.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.R;
import com.renratro.android.common.activity.DialogActivity;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.beans.AnonymousSyncServiceBean;
import com.renratro.android.common.service.beans.ExitActivityBean;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.FlagUtils;
import com.renratro.android.util.util.PackageUtils;

import java.util.Date;
import java.util.Random;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Helper methods to handle server unavailable exceptions and retries
 *
 */
public class ServerRetryUtil {
    private static final Logger logger = LoggerFactory.a(ServerRetryUtil.class);

    /**
     * Start a special exit screen
     *
     * @param exit when false the screen is not relaunched if it is already on top
     * @param indentContext
     */
    public static void startExitScreen(boolean exit, Context indentContext) {
        Class<?> exitActivityClz = ImplementationRegistry.getInstance().getImplementationClass(ExitActivityBean.class);
        if (exitActivityClz != null) {
            Intent exitIntent = new Intent(indentContext, exitActivityClz);
            exitIntent.putExtra("EXIT", true);
            // CLEAR_TOP removes the activities above an existing instance of the exit screen.
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!exit) {
                // With SINGLE_TOP, an instance already on top receives the intent instead of being
                // recreated.
                exitIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            indentContext.startActivity(exitIntent);
        }
    }

    public static void showApplicationErrorDialog(Context context) {
        // The dialog is shown only while the app is in the foreground. Otherwise nothing happens.
        if (PackageUtils.isAppInForeground(context)){
            String message = context.getString(R.string.application_error_message);
            Intent dialog = new Intent(context, DialogActivity.class);
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.putExtra("com.renratro.android.extra.app.dialogMessage", message);
            context.startActivity(dialog);
        }
    }

    /**
     * Returns the absolute wall-clock time of the retry in milliseconds. It returns -1 when the
     * exception is null, when the server is already marked down, or when scheduling throws.
     */
    public static long scheduleServerUnavailableRetry(Context context, ServerUnavailableException e, String retryAction) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        long nextRetry = -1;
        if (e != null && !prefs.isServerDown()) {
            try {
                long sleepTimeMs = computeRetryDelay(context, e);
                final Class<?> retryReceiver = ImplementationRegistry.getInstance().getImplementationClass(
                        BaseAlarmReceiver.class);
                nextRetry = System.currentTimeMillis() + sleepTimeMs;
                // Setting the down mark makes the guard above reject any further failures until
                // clearServerUnavailableRetry runs.
                prefs.setServerDown(true);
                prefs.setServerUnavailableRetryTime(nextRetry);
                applyRetryFlags(context, prefs, retryAction);
                scheduleRetryAlarm(context, nextRetry);
            } catch (Exception ex) {
                logger.d("Error while scheduling server unavailable retry.", ex);
                nextRetry = -1;
            }
        } else {
            logger.a("Not scheduling server unavailable retry because exception is null or server is already down.");
        }
        return nextRetry;
    }

    /**
     * The server values are in seconds and converted to milliseconds. Example: serverRetryTime
     * "30", randomRetryTime "10" and nextDouble 0.5 give (30 + 5) × 1000 = 35000. With no random
     * part, or a value that cannot be parsed, the server time alone is used, so both unusable
     * gives 0.
     */
    public static long computeRetryDelay(Context context, ServerUnavailableException e) {
        long delay = 0;
        if (e != null) {
            long serverRetryTime = parseLongOrDefault(e.serverRetryTime, 0);
            long randomRetryTime = parseLongOrDefault(e.randomRetryTime, 0);
            if (randomRetryTime > 0) {
                delay = (long) (serverRetryTime + (randomRetryTime * new Random().nextDouble()));
            } else {
                delay = serverRetryTime;
            }
            delay *= 1000;
        } else {
            // The AppPrefs default delay is returned without the ×1000 conversion.
            delay = AppPrefs.getInstance(context).getDefaultRetryDelay();
        }
        return delay;
    }

    /**
     * Returns the default for a null value or for text that Long.parseLong rejects.
     */
    private static long parseLongOrDefault(String value, long defaultValue) {
        long result = defaultValue;
        try {
            if (value != null) {
                result = Long.parseLong(value);
            }
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    /**
     * retryAction must not be null, because equals is called on it. A flag is recorded when the
     * app is in the background, and always for property-exchange-sync. The three known actions map
     * to flags 16, 128 and 64; any other action adds no flag.
     */
    public static void applyRetryFlags(Context context,AppPrefs prefs, String retryAction) {
        if (!PackageUtils.isAppInForeground(context) || retryAction.equals("property-exchange-sync")){
            switch (retryAction) {
                case "property-exchange-sync":
                    prefs.addPendingRetryFlag(16);
                    break;
                case "/core/api/v1/account/provision/auto/":
                    prefs.addPendingRetryFlag(128);
                    break;
                case "property-exchange-anonymous":
                    prefs.addPendingRetryFlag(64);
                    break;
            }
        }
        // the dialog is only shown while the app is in the foreground
        showApplicationErrorDialog(context);
    }

    /**
     * Does nothing unless the server is marked down. Otherwise it clears the mark, cancels the
     * alarm and replays the flagged work.
     */
    public static void clearServerUnavailableRetry(Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        if (prefs.isServerDown()) {
            prefs.setServerDown(false);
            cancelRetryAlarm(context);
            runPendingRetryActions(context);
        }
    }

    /**
     * Schedule the retry alarm
     *
     * @param context
     * @param time
     */
    public static void scheduleRetryAlarm(Context context, long time) {
        if (logger.f()) {
            logger.a("Scheduling server unavailable retry to run on " + new Date(time));
        }
        PendingIntent pendingIntent = buildRetryPendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds, which matches the System.currentTimeMillis
        // base used in scheduleServerUnavailableRetry, and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

    }

    /**
     * Cancel the retry alarm
     *
     * @param context
     */
    private static void cancelRetryAlarm(Context context) {
        if (logger.f()) {
            logger.a("Cancelling server unavailable retry");
        }
        PendingIntent pendingIntent = buildRetryPendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * build the pending intent associated with the broadcast receiver
     *
     * @param context
     * @return
     */
    private static PendingIntent buildRetryPendingIntent(Context context) {
        Class<?> retryReceiver = ImplementationRegistry.getInstance()
                .getImplementationClass(BaseAlarmReceiver.class);
        // Request code 0, the same action and the same receiver class on every call produce a
        // matching PendingIntent. That match lets cancelRetryAlarm cancel the armed alarm, and it
        // makes a new schedule replace the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(AppConstants.SERVER_UNAVAILABLE_RETRY_ACTION, 
                        null, context, retryReceiver), 0);
        return pendingIntent;
    }

    /**
     * After setup only flag 16 is acted on, so flags 128 and 64 stay set. Before setup, 128 takes
     * priority over 64. If both are set, only 128 is handled and cleared in this call, and 64
     * waits for a later call.
     */
    private static void runPendingRetryActions(Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        if (prefs.isSetupDone()) {
            if (FlagUtils.hasFlag(prefs.getPendingRetryFlags(), 16)) {
                prefs.clearPendingRetryFlag(16);
                AppHelper.syncPropertiesIfNeeded(context);
            }
        } else {
            if (FlagUtils.hasFlag(prefs.getPendingRetryFlags(), 128)) {
                prefs.clearPendingRetryFlag(128);
                AppHelper.startAutoProvisionService(context);
            } else if (FlagUtils.hasFlag(prefs.getPendingRetryFlags(), 64)) {
                prefs.clearPendingRetryFlag(64);
                // If no AnonymousSyncServiceBean implementation is registered, flag 64 is still
                // cleared and no service starts.
                Class<?> clz = ImplementationRegistry.getInstance().resolveImplementation(AnonymousSyncServiceBean.class, null);
                if (clz != null) {
                    Intent intent = new Intent(context, clz);
                    context.startService(intent);
                }
            }
        }
    }
}
