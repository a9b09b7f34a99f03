/*
 * Schedules the threat-list download alarm, the threat check-in alarm and the recurring auto-sync
 * scan alarm, keeping each planned time in SecurityPrefs. Alarms built here are broadcast
 * PendingIntents with request code 0, told apart by intent action, so cancelling needs an intent
 * with the same action and receiver. Stored times are reused while still ahead; missing or past
 * ones are replaced, usually by now plus one minute, and the chosen time is written back.
 */
package com.renratro.android.threat_scan.service2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.security.notification.AlarmScheduler;
import com.renratro.android.util.enums.AutoSyncDayOfMonth;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.security.SecureRandom;
import java.util.Date;

public class ScanAlarms {
  /**
   * Uses the stored threat-list download time while it is still ahead; when none is stored or it
   * has passed, waits one minute on a first scan or a retry-based backoff otherwise, then stores
   * that new time. isAutoSyncOverdue checks this same stored time.
   */
  public static void scheduleAlarm(Context context, Class<?> alarmReceiverClass, boolean firstScan) {
    Intent alarmIntent = new Intent(context, alarmReceiverClass);
    alarmIntent.setAction(AppConstants.ACTION_THREAT_LIST_ALARM);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    SecurityPrefs secPrefs = SecurityPrefs.getInstance(context);

    Date d = secPrefs.getThreatListDlTimeMillis();

    if (d == null || isAutoSyncOverdue(context)) {
      long delay = 60000L;
      if (!firstScan) {
        // Backoff is 60000 ms times e to the retry count, truncated to int: retry 2 gives exp(2) =
        // 7.39, so seven minutes; retry 0 gives one minute.
        delay = 60000L * (int)Math.exp(secPrefs.getThreatListRetryNum());
      }

      delay += System.currentTimeMillis();
      am.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
      secPrefs.setThreatListDlTimeMillis(new Date(delay));
    } else {
      long dlTime = d.getTime();
      am.set(AlarmManager.RTC_WAKEUP, dlTime, pendingIntent);
    }
  }

  /**
   * A stored check-in time already past moves to one minute from now, a future one is kept and
   * stored again, and with nothing stored scheduleAlarmAt picks a jittered time.
   */
  public static void scheduleDefaultAlarm(Context context) {
    SecurityPrefs secPrefs = SecurityPrefs.getInstance(context);
    Class<?> alarmReceiverClass = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);

    Intent intent = new Intent(AppConstants.ACTION_THREAT_CHECKIN_ALARM, null, context, alarmReceiverClass);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    Date date = secPrefs.getThreatCheckinTimeMillis();
    if (date != null) {
      long scheduledTimeInMs = date.getTime();
      long currentTimeInMs = System.currentTimeMillis();
      
      if (scheduledTimeInMs < currentTimeInMs) {
        long delay = currentTimeInMs + 60000L;
        date = new Date(delay);
        secPrefs.setThreatCheckinTimeMillis(date);
        am.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
      } else {
        secPrefs.setThreatCheckinTimeMillis(date);
        am.set(AlarmManager.RTC_WAKEUP, scheduledTimeInMs, pendingIntent);
      }
    } else {
      scheduleAlarmAt(context, alarmReceiverClass, pendingIntent, am);
    }
  }

  /**
   * Base is the stored time, or now when none is stored or the interval is at most ten minutes;
   * the jittered time is used unless it lies a full interval or more beyond now, in which case the
   * base is kept. Example: base now, one-hour interval, jitter of 55 minutes: now + 60 min is
   * later, so the alarm is 55 minutes ahead.
   */
  public static void scheduleAlarmAt(Context context, Class<?> alarmReceiverClass, PendingIntent pendingIntent,
      AlarmManager am) {
    SecurityPrefs secPrefs = SecurityPrefs.getInstance(context);
    Date date = secPrefs.getThreatCheckinTimeMillis();
    long intervalInMs = secPrefs.getThreatFileCheckinIntervalInMs();

    if (date == null || intervalInMs <= 600000L) {
      date = new Date();
    }

    Date d = jitterDate(date, intervalInMs);
    long scheduledTimeInMs = d.getTime();
    long currentTimeInMs = System.currentTimeMillis();

    if (!isTimeBefore(intervalInMs, scheduledTimeInMs)) {
      date = d;
    } else {
      scheduledTimeInMs = date.getTime();
    }

    if (currentTimeInMs > scheduledTimeInMs) {
      scheduledTimeInMs = currentTimeInMs + 60000L;
      // Changes the chosen Date in place so the stored value matches the alarm time.
      date.setTime(scheduledTimeInMs);
    }

    secPrefs.setThreatCheckinTimeMillis(date);
    am.set(AlarmManager.RTC_WAKEUP, scheduledTimeInMs, pendingIntent);
  }

  private static boolean isTimeBefore(long intervalInMs, long scheduledTimeInMs) {
    return System.currentTimeMillis() + intervalInMs <= scheduledTimeInMs;
  }

  /**
   * Result is previousDate plus between 85% and 100% of the interval, since the remainder by 15%
   * of it is smaller than that range and its absolute value is subtracted. Example: interval
   * 3600000 ms gives range 540000, so the offset falls between 3060001 and 3600000 ms.
   */
  public static Date jitterDate(Date previousDate, long intervalInMs) {
    long plusMinusRange = (long)Math.floor(0.15 * intervalInMs);
    long jitter = intervalInMs - Math.abs(new SecureRandom().nextLong() % plusMinusRange);
    long jitteredTime = jitter + previousDate.getTime();

    return new Date(jitteredTime);
  }

  public static void cancelAlarmIntent(Context context, Class<?> alarmReceiverClass, Intent alarmIntent) {
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    am.cancel(pendingIntent);
  }

  /**
   * Rebuilds the action and receiver used by scheduleAlarm, so only the threat-list alarm is
   * cancelled; check-in and auto-sync alarms use other actions.
   */
  public static void cancelAlarm(Context context, Class<?> alarmReceiverClass) {
    Intent alarmIntent = new Intent(context, alarmReceiverClass);
    alarmIntent.setAction(AppConstants.ACTION_THREAT_LIST_ALARM);
    cancelAlarmIntent(context, alarmReceiverClass, alarmIntent);
  }

  /**
   * A pending auto-sync alarm is cancelled only if FLAG_NO_CREATE finds an existing PendingIntent;
   * AlarmScheduler then sets the recurring alarm and its returned next run is stored.
   */
  public static Date scheduleAutoSync(Context context, AutoSyncFrequency frequency, AutoSyncDayOfMonth dayOfMonth,
      AutoSyncDayOfWeek dayOfWeek, AutoSyncTimeOfDay timeOfDay, Class<?> alarmReceiverClass) {
    Intent alarmIntent = new Intent(context, alarmReceiverClass);
    alarmIntent.setAction(AppConstants.ACTION_AUTO_SYNC_ALARM);

    // Cancel pending alarm if it exists
    if (PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null) {
      cancelAlarmIntent(context, alarmReceiverClass, alarmIntent);
    }

    Date nextScheduledTime = AlarmScheduler.scheduleRecurring(context, alarmIntent, frequency, dayOfMonth, dayOfWeek,
        timeOfDay, null);
    SecurityPrefs.getInstance(context).setSecurityScanNextScan(nextScheduledTime);
    return nextScheduledTime;
  }

  public static Date scheduleAutoSyncAt(Context context, Date date, Class<?> alarmReceiverClass) {
    Intent alarmIntent = new Intent(context, alarmReceiverClass);
    alarmIntent.setAction(AppConstants.ACTION_AUTO_SYNC_ALARM);

    SecurityPrefs secPrefs = SecurityPrefs.getInstance(context);
    Date nextScheduledTime = AlarmScheduler.scheduleRecurringFrom(context, alarmIntent,
        secPrefs.getSecurityScanFrequency(), date);

    secPrefs.setSecurityScanNextScan(nextScheduledTime);
    return nextScheduledTime;
  }

  /**
   * Schedules the auto-sync alarm for the given time and stores the resulting next scan time.
   * 
   * @param context Context
   * @param pingTime The time to schedule the alarm for
   * @param alarmReceiverClass The Class of the alarm receiver
   * @return The next auto-sync scan time
   */
  public static Date scheduleAutoSyncNext(Context context, Date pingTime, Class<?> alarmReceiverClass) {
    Intent alarmIntent = new Intent(context, alarmReceiverClass);
    alarmIntent.setAction(AppConstants.ACTION_AUTO_SYNC_ALARM);
    Date nextScheduledTime = AlarmScheduler.scheduleAt(context, alarmIntent, pingTime);

    SecurityPrefs.getInstance(context).setSecurityScanNextScan(nextScheduledTime);
    return nextScheduledTime;
  }

  /**
   * With no stored time the alarm is built from the settings; a time still ahead becomes the
   * recurring start; a past time rebuilds the recurring alarm, then sets a one-off ping a minute
   * from now, stored last and returned.
   */
  public static Date rescheduleAutoSync(Context context) {
    Class<?> alarmReceiverClass = ImplementationRegistry.getInstance().getImplementationClass(
        BaseAlarmReceiver.class);

    SecurityPrefs secPrefs = SecurityPrefs.getInstance(context);
    Date nextScheduledTime = secPrefs.getSecurityScanNextScan();

    AutoSyncFrequency autoSyncFrequency = secPrefs.getSecurityScanFrequency();
    AutoSyncTimeOfDay autoSyncTimeOfDay = secPrefs.getSecurityScanTimeOfDay();
    AutoSyncDayOfWeek autoSyncDayOfWeek = secPrefs.getSecurityScanDayOfWeek();
    // Day of month is not read from prefs; NONE is always passed.
    AutoSyncDayOfMonth autoSyncDayOfMonth = AutoSyncDayOfMonth.NONE;

    if (nextScheduledTime == null) {
      nextScheduledTime = scheduleAutoSync(context, autoSyncFrequency, autoSyncDayOfMonth, autoSyncDayOfWeek,
          autoSyncTimeOfDay, alarmReceiverClass);
    } else {
      long currentTimeInMs = System.currentTimeMillis();
      if (nextScheduledTime.getTime() >= currentTimeInMs) {
        nextScheduledTime = scheduleAutoSyncAt(context, nextScheduledTime, alarmReceiverClass);
      } else {
        scheduleAutoSync(context, autoSyncFrequency, autoSyncDayOfMonth, autoSyncDayOfWeek, autoSyncTimeOfDay,
            alarmReceiverClass);

        Date pingTime = new Date(60000L + currentTimeInMs);
        nextScheduledTime = scheduleAutoSyncNext(context, pingTime, alarmReceiverClass);
      }
    }

    return nextScheduledTime;
  }

  /**
   * True only when a threat-list download time is stored and lies strictly before now; nothing
   * stored counts as not overdue.
   */
  public static boolean isAutoSyncOverdue(Context context) {
    Date nextAutoSyncDate = SecurityPrefs.getInstance(context).getThreatListDlTimeMillis();
    if (nextAutoSyncDate != null) {
      long autoSyncTime = nextAutoSyncDate.getTime();
      long now = System.currentTimeMillis();
      return autoSyncTime < now;
    }
    return false;
  }
}
