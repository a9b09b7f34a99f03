/*
 * Counts down the days of upgrade eligibility. A daily inexact repeating alarm starts this
 * service, and each run lowers the stored day count in AppSettings by one. scheduleDailyAlarm sets
 * that alarm only when no matching PendingIntent exists. cancelDailyAlarm cancels the alarm that
 * uses the same intent and request code.
 */
package com.renratro.android.mobilerecovery.sprint.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class UpgradeEligibilityService extends IntentService {

    private final Logger log = LoggerFactory.a(UpgradeEligibilityService.class);

    public UpgradeEligibilityService() {

        super("UpgradeEligibilityService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log.a("Decreasing upgrade days left value by one.");
        final AppSettings settings = AppSettings.getInstance(getApplicationContext());
        int daysLeft = settings.getUpgradeEligibilityPeriod();
        // There is no lower bound, so a stored value of 0 becomes -1 on the next run.
        settings.setUpgradeEligibilityPeriod(daysLeft - 1);
    }

    public static void scheduleDailyAlarm(Context context) {
        Intent intent = new Intent(context, UpgradeEligibilityService.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so an existing one
        // counts as the alarm being set. Repeat calls therefore leave the current schedule as it
        // is.
        boolean isAlarmSet = (PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE ) != null );
        if ( !isAlarmSet ) {
            // Request code 0 and an intent aimed at this class match the PendingIntent built in
            // cancelDailyAlarm, which lets the cancel find this alarm.
            PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, 0);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Set the alarm to start within 1 day, and repeat every 1 day
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, alarmIntent);
        }
    }

    public static void cancelDailyAlarm(Context context) {
        Intent intent = new Intent(context, UpgradeEligibilityService.class);
        // Flags 0 return the existing matching PendingIntent or create one. AlarmManager.cancel
        // then removes any alarm whose intent matches it.
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(alarmIntent);
    }
}
