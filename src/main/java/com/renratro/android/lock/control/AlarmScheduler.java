/*
 * Schedules broadcasts of ACTION_ALARM_TRIGGER to a given receiver class through AlarmManager,
 * either repeating or once, and cancels them. Each method builds the same intent with request code
 * 0, so for one receiver class all three refer to the same PendingIntent. Both scheduling methods
 * do nothing while a matching one already exists.
 */
package com.renratro.android.lock.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;

/**
 * Handles Alarm manager repeating alarms and single alarms.
 */
public class AlarmScheduler {
    public static void scheduleRepeatingAlarm(Context context, long repeatTime, Class<?> receiverClass) {
        Intent newIntent = new Intent(AppConstants.ACTION_ALARM_TRIGGER, null, context,
                receiverClass);

        // FLAG_NO_CREATE returns an existing PendingIntent without creating one, so a non-null
        // result means an alarm for this receiver is already set and is left unchanged.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0, newIntent,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // First fires one second from now, then every repeatTime milliseconds; e.g. 60000
            // gives now+1s, now+61s, now+121s.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 1000, repeatTime,
                    pendingIntent);
        }
    }

    public static boolean scheduleAlarmIfAbsent(Context context, long repeatTime,
                                                Class<?> receiverClass) {
        Intent newIntent = new Intent(AppConstants.ACTION_ALARM_TRIGGER, null,
                context, receiverClass);
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                newIntent, PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // A single wakeup alarm at now+repeatTime; the return value is true when an alarm
            // already existed and nothing new was scheduled.
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + repeatTime, pendingIntent);
        }
        return alarmUp;
    }

    public static void cancelAlarm(Context context, Class<?> receiverClass) {
        Intent newIntent = new Intent(AppConstants.ACTION_ALARM_TRIGGER, null, context,
                receiverClass);
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent, and AlarmManager.cancel removes
        // alarms whose intent matches this action and receiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                newIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
}
