package com.renratro.android.locate.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Schedules and cancels the auto-locate alarm aimed at the registered BaseAlarmReceiver
 * implementation.
 */
public class AlarmScheduler {

    private static final Logger log = LoggerFactory.a(AlarmScheduler.class);

    public static void scheduleNext(Context context) {
        Class<?> receiverClass = ImplementationRegistry.getInstance()
                .getImplementationClass(BaseAlarmReceiver.class);
        Intent intent = new Intent(AppConstants.ACTION_AUTO_LOCATE_ALARM, null, context, receiverClass);
        LocationPrefs localeProfile = LocationPrefs.getInstance(context);

        long delay = localeProfile.getGpsAutoSyncIntervalMs();
        long time = System.currentTimeMillis() + delay;

        log.a("Next auto-locate time: %s", new Date(time));
        // The next time is stored in preferences before the alarm is set, so it is recorded even
        // if scheduling then throws.
        localeProfile.setGpsNextBackupTime(time);

        com.renratro.android.util.alarm.AlarmScheduler.scheduleAlarm(context, intent, time, delay);
    }

    /**
     * A value of -1 means use the configured interval. Any other value, including 0, replaces it
     * as the delay in milliseconds.
     */
    public static void scheduleNextAt(Context context, long nextBackupDelay) {
        Class<?> receiverClass = ImplementationRegistry.getInstance()
                .getImplementationClass(BaseAlarmReceiver.class);
        Intent intent = new Intent(AppConstants.ACTION_AUTO_LOCATE_ALARM, null, context, receiverClass);
        LocationPrefs localeProfile = LocationPrefs.getInstance(context);

        long delay = localeProfile.getGpsAutoSyncIntervalMs();
        if (nextBackupDelay != -1) {
            delay = nextBackupDelay;
        }

        long time = System.currentTimeMillis() + delay;

        log.a("Next auto-locate time: %s", new Date(time));
        localeProfile.setGpsNextBackupTime(time);

        com.renratro.android.util.alarm.AlarmScheduler.scheduleAlarm(context, intent, time, delay);
    }

    public static void cancelScheduled(Context context) {
        Class<?> receiverClass = ImplementationRegistry.getInstance()
                .getImplementationClass(BaseAlarmReceiver.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // AlarmManager cancels by intent equality, so this intent must keep the same action and
        // receiver class used when scheduling.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0,
                new Intent(AppConstants.ACTION_AUTO_LOCATE_ALARM, null, context, receiverClass),
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(alarm);

        log.a("Auto-sync cancelled.", new Object[0]);
    }
}
