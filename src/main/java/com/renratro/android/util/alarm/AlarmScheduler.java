package com.renratro.android.util.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Schedules an intent to fire at a specific time.
 * - This class does not persist the alarm
 *
 */
public class AlarmScheduler {

    /**
     * Schedules an alarm to the that fires at a specified time.
     * @param context
     * 			A Context object
     * @param intent
     * 			The intent triggered by this call
     * @param triggerTime
     * 			The time in milliseconds when the alarm will be triggered
     * @param interval
     * 			The period of the interval time in milliseconds if the alarm is to be repeating
     */
    public static void scheduleAlarm(Context context, Intent intent, long triggerTime, long interval) {
        scheduleTypedAlarm(context, intent, triggerTime, interval, true);
    }

    /**
     * Schedules an alarm to the that fires at a specified time.
     * @param context
     * 			A Context object
     * @param intent
     * 			The intent triggered by this call
     * @param triggerTime
     * 			The time in milliseconds when the alarm will be triggered
     * @param interval
     * 			The period of the interval time in milliseconds if the alarm is to be repeating
     * @param wakeUp
     * 			Defines whether the alarm wakes up the device (true) or not (false); the trigger time is wall clock time in both cases
     */
    public static void scheduleTypedAlarm(Context context, Intent intent, long triggerTime, long interval, boolean wakeUp) {
        // With request code 0 and FLAG_UPDATE_CURRENT, equal intents share one PendingIntent.
        // Scheduling again therefore replaces the earlier alarm and updates its extras instead of
        // adding a second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A trigger time of zero or less cancels any alarm for this intent instead of scheduling
        // one.
        if(triggerTime <= 0) {
            manager.cancel(pendingIntent);
        } else {
            int type;

            if (wakeUp) {
                // RTC types count milliseconds since the epoch, so changing the device clock moves
                // when the alarm fires.
                type = AlarmManager.RTC_WAKEUP;
            } else {
                type = AlarmManager.RTC;
            }

            if(interval > 0) {
                // Repeating alarms use setRepeating on every API level and do not get the idle
                // allowance of the one-shot path.
                manager.setRepeating(type, triggerTime, interval, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, plain set may be deferred while the device idles;
                    // setAndAllowWhileIdle lets the one-shot alarm fire anyway.
                    manager.setAndAllowWhileIdle(type, triggerTime, pendingIntent);
                } else {
                    manager.set(type, triggerTime, pendingIntent);
                }
            }
        }
    }

    /**
     * Schedules the given service to fire at a specific time
     * @param context
     * 			A Context object
     * @param intent
     * 			The intent triggered
     * @param triggerTime
     * 			The time in milliseconds when the alarm will be triggered
     */
    public static void scheduleServiceAlarm(Context context, Intent intent, long triggerTime) {
        // FLAG_CANCEL_CURRENT discards any existing PendingIntent for an equal intent, so only
        // this alarm remains.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Always wakes the device and never repeats. A trigger time in the past fires at once.
        manager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    /**
     * Turns off an alarm that would have been triggered when using the given Intent.
     * There is no error or result if the alarm was not already set.
     * @param context
     * 			A Context object
     * @param intent
     * 			The intent that was triggered before
     */
    public static void cancelAlarm(Context context, Intent intent) {
        // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so
        // cancelling never creates one. Matching ignores extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_NO_CREATE);

        // only when the pending intent exists
        if(pendingIntent != null) {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
        }
    }

    /**
     * Turns off an alarm that would have been triggered when using the given Intent.
     * There is no error or result if the alarm was not already set.
     * @param context
     * 			A Context object
     * @param intent
     * 			The intent that was triggered before
     */
    public static void cancelServiceAlarm(Context context, Intent intent) {
        // Must be a service PendingIntent to match the one from scheduleServiceAlarm; a broadcast
        // one for the same intent is a different entry.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0, intent, PendingIntent.FLAG_NO_CREATE);

        // only when the pending intent exists
        if(pendingIntent != null) {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
        }
    }
}
