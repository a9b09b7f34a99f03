/*
 * Schedules a service to be started through AlarmManager: either repeating from now at an inexact
 * fifteen-minute interval, or once, fifteen minutes from now.
 */
package com.renratro.android.security.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler
{
    public static void scheduleService(Class<?> serviceClass, Context context, boolean inExactRepeating)
    {
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for the same service intent and
        // request code, so calling again replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getService(context, -1, new Intent(context, serviceClass), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long currentTimeInMillis = System.currentTimeMillis();
        if (inExactRepeating)
        {
            // RTC does not wake the device; the first trigger is the current time, so it can fire
            // at once.
            alarmManager.setInexactRepeating(AlarmManager.RTC, currentTimeInMillis, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        }
        else
        {
            // RTC_WAKEUP wakes the device for this single delivery.
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentTimeInMillis + AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        }
    }
}
