/*
 * Schedules and cancels the app's broadcast alarms through AlarmManager, each identified by an
 * action string ("sync_contact", "lock", "sync_property", "backup_location" or "sync_location")
 * sent to a caller-supplied receiver class. An alarm is cancelled by rebuilding an intent with the
 * same action and receiver class, so the set and cancel methods must use matching pairs. The
 * contact-sync alarm is one-shot: calculateNextAlarmTime picks a random minute and second inside
 * the starting hour of the chosen time-of-day window on the next matching day, week or month, and
 * the chosen time is stored in ApplicationPreferences. The other alarms repeat at fixed intervals.
 * disableMasterSync and enableMasterSync switch the system-wide auto-sync setting through
 * reflection and record in preferences whether it needs to be turned back on.
 */
package com.renratro.android.bangles.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.AutoSyncDayOfMonth;
import com.renratro.android.bangles.common.AutoSyncDayOfWeek;
import com.renratro.android.bangles.common.AutoSyncFrequency;
import com.renratro.android.bangles.common.AutoSyncTimeOfDay;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AutoSyncUtils
{
    /**
     * Millisecond lengths of one minute and one hour.
     */
    final static long MINUTE = (long) (60000);
    final static long HOUR = (long) (3600000);
    private static final Logger s_logger = LoggerFactory.getLogger(AutoSyncUtils.class);

    private static int getRandomMinuteInHour(Random random)
    {
        return random.nextInt(60);
    }

    private static int getRandomSecondInMinute(Random random)
    {
        return random.nextInt(60);
    }

    /**
     * Builds a date inside the requested window and, if that date is already earlier than the
     * reference time, moves it forward by exactly one period. Because only one period is added,
     * the result is never more than one period ahead.
     */
    private static Date calculateNextAlarmTime(AutoSyncFrequency frequency, AutoSyncDayOfMonth dayOfMonth,
            AutoSyncDayOfWeek dayOfWeek, AutoSyncTimeOfDay timeOfDay, boolean backUpDoneRecently)
    {
        // Seeded with the current time, so the random minute and second differ from call to call.
        Random random = new Random(System.currentTimeMillis());
        int minute = getRandomMinuteInHour(random);
        int second = getRandomSecondInMinute(random);

        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        // With a recent backup, the reference point is one hour ahead. For example, at 01:30 with
        // a window starting at hour 2 and a random minute of 10, 02:10 comes before 02:30, so the
        // alarm moves to the next day.
        if (backUpDoneRecently)
        {
            // let next backup based on random time to be atleast after
            // 1 hr of current time
            currentTime = cal.getTimeInMillis() + 3600000;
        }
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MINUTE, minute);
        // Only the lower bound of the time-of-day window is used; the random minute and second
        // place the alarm within that hour.
        cal.set(Calendar.HOUR_OF_DAY, timeOfDay.hourOfDayLowerBound);

        int calendarField;
        int calendarFieldValue;
        switch (frequency)
        {
        case DAILY:
            calendarField = Calendar.DAY_OF_YEAR;
            calendarFieldValue = 1;
            break;
        case WEEKLY:
            // Setting DAY_OF_WEEK moves the date within the current calendar week, which may be in
            // the past; the check below then adds a week.
            cal.set(Calendar.DAY_OF_WEEK, dayOfWeek.calendarDayOfWeek);
            calendarField = Calendar.WEEK_OF_YEAR;
            calendarFieldValue = 1;
            break;
        case FORTNIGHTLY:
            cal.set(Calendar.DAY_OF_WEEK, dayOfWeek.calendarDayOfWeek);
            calendarField = Calendar.WEEK_OF_YEAR;
            // Fortnightly uses the weekly placement, but a past date is pushed forward by two
            // weeks.
            calendarFieldValue = 2;
            break;
        case MONTHLY:
            // The day of the month is set in the current month first; if that day has passed, one
            // month is added.
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth.numericalDayOfMonth);
            calendarField = Calendar.MONTH;
            calendarFieldValue = 1;
            break;
        default:
            throw new RuntimeException("Unexpected frequency: " + frequency);
        }

        long calendarTime = cal.getTimeInMillis();
        // Example: daily at 10:00 with hour bound 2 gives 02:mm:ss today, which is earlier than
        // now, so one day is added.
        if (calendarTime < currentTime)
        {
            cal.add(calendarField, calendarFieldValue);
        }
        return cal.getTime();
    }

    public static void setAlarm(Context context, AutoSyncFrequency frequency, AutoSyncDayOfMonth dayOfMonth,
            AutoSyncDayOfWeek dayOfWeek, AutoSyncTimeOfDay timeOfDay, boolean backUpDoneRecently, Class<?> alarmReceiverClass)
    {
        s_logger.info("Calculating auto-sync alarm in window: [Frequency: " + frequency + "][DayOfMonth: " + dayOfMonth + "][DayOfWeek: "
                + dayOfWeek + "][TimeOfDay: " + timeOfDay + "]");

        // Request code 0 and flags 0 give the same PendingIntent for the same action and class, so
        // setting a new alarm replaces the earlier contact-sync alarm.
        Intent intent = new Intent("sync_contact", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alertManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // NEVER cancels any pending contact-sync alarm and leaves the stored next sync time
        // unchanged.
        if (frequency != AutoSyncFrequency.NEVER)
        {
            Date alarmDate = calculateNextAlarmTime(frequency, dayOfMonth, dayOfWeek, timeOfDay, backUpDoneRecently);
            s_logger.info("Setting next alarm: " + alarmDate);
            alertManager.set(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), sender);
            new ApplicationPreferences(context).setNextSyncTime(alarmDate);
        }
        else
        {
            s_logger.info("Canceling alarm");
            alertManager.cancel(sender);
        }
    }
    
    /**
     * Sets the contact-sync alarm for an absolute time in epoch milliseconds and records that time
     * as the next sync.
     */
    public static void setAlarm(Context context, long alarmTime, Class<?> alarmReceiverClass)
    {
        Intent intent = new Intent("sync_contact", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alertManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alertManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
        new ApplicationPreferences(context).setNextSyncTime(new Date(alarmTime));
    }

    public static void setLockAlarm(Context context, long lockAlarmDelay, Class<?> alarmReceiverClass)
    {
        Intent intent = new Intent("lock", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first lock broadcast fires one second from now, then repeats every lockAlarmDelay
        // milliseconds.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L,
                lockAlarmDelay, sender);
    }

    public static void cancelLockAlarm(Context context, Class<?> alarmReceiverClass)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("lock", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);
    }
    
    public static void setPropertyExchangeSync(Context context, int minutes, Class<?> alarmReceiverClass)
    {
        // Minutes are converted to milliseconds, e.g. 30 gives 1,800,000, which is used both as
        // the first delay and as the repeat interval.
        long alarm = minutes * 60 * 1000;
        Intent intent = new Intent("sync_property", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarm, alarm, sender);
    }

    public static void cancelPropertyExchangeSync(Context context, Class<?> alarmReceiverClass)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("sync_property", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);
    }
    
    public static void setLocationBackupAlarm(Context context, int alarmTime, Class<?> alarmReceiverClass)
    {
        Intent intent = new Intent("backup_location", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // alarmTime is in minutes here, e.g. 15 gives a first alarm 900,000 ms from now; the same
        // interval is used for the repeats and is stored as the next location time.
        long alarm = new Date(System.currentTimeMillis() + alarmTime * 60 * 1000).getTime();
        ApplicationPreferences pref = new ApplicationPreferences(context);
        pref.setNextLocationTime(alarm);
        s_logger.debug("Setting location backup alarm at: " +new Date(alarm));
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,  alarm, alarmTime * 60 * 1000, sender);
    }
    
    public static void setLocationSyncAlarm(Context context, long alarmTime, Class<?> alarmReceiverClass)
    {
        Intent intent = new Intent("sync_location", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        s_logger.debug("Setting location sync alarm at: " +new Date(System.currentTimeMillis() + 2 * MINUTE));
        // Unlike the backup alarm, alarmTime here is already in milliseconds and is used only as
        // the repeat interval; the first alarm always fires two minutes from now.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * MINUTE, alarmTime, sender);
    }
    
    /**
     * Cancels only the "sync_contact" alarm.
     */
    public static void cancelAllSyncAlarm(Context context, Class<?> alarmReceiverClass)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("sync_contact", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);
    }
    
    /**
     * Cancels both location alarms and also the "sync_contact" alarm.
     */
    public static void cancelAllLocationAlarm(Context context, Class<?> alarmReceiverClass)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("backup_location", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);

        intent = new Intent("sync_location", null, context, alarmReceiverClass);
        sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);
        
        intent = new Intent("sync_contact", null, context, alarmReceiverClass);
        sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(sender);
    }
    
    /**
     * Cancels the two location alarms only, leaving the contact-sync alarm scheduled.
     */
    public static void cancelLocationSync(Context context, Class<?> alarmReceiverClass)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("backup_location", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);

        intent = new Intent("sync_location", null, context, alarmReceiverClass);
        sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);
    }
    
    public static void cancelContactSync(Context context, Class<?> alarmReceiverClass)
    {
        Intent intent = new Intent("sync_contact", null, context, alarmReceiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
    
    /**
     * ContentResolver's master-sync methods are static, so they are looked up by name and invoked
     * with a null target. Any reflection failure is passed on to the caller.
     */
    public static void disableMasterSync(ApplicationPreferences appPref )
            throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException
    {
        Class contentResolverClass = Class.forName("android.content.ContentResolver");
        Method setMasterSyncAutomatically = contentResolverClass.getMethod("setMasterSyncAutomatically", new Class[] { boolean.class });
        Method getMasterSyncAutomatically = contentResolverClass.getMethod("getMasterSyncAutomatically");
        Object enabledObj = getMasterSyncAutomatically.invoke((Object) null, (Object[]) null);
        boolean isEnabled = ((Boolean) enabledObj).booleanValue();

        // The stored flag is true only when master sync was on and has just been turned off here,
        // so it records that the setting should be turned back on later.
        if (isEnabled)
        {
            // Disable global sync settings
            setMasterSyncAutomatically.invoke((Object) null, new Object[] { false });
            appPref.setEnableGlobalSyncSettings(true);
        }
        else
        {
            appPref.setEnableGlobalSyncSettings(false);
        }
    }

    /**
     * Always turns master sync on, whatever its current state, and clears the stored flag.
     */
    public static void enableMasterSync(ApplicationPreferences appPref)
            throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException
    {
        Class contentResolverClass = Class.forName("android.content.ContentResolver");
        Method setMasterSyncAutomatically = contentResolverClass.getMethod("setMasterSyncAutomatically", new Class[] { boolean.class });
        // Enable global sync settings
        setMasterSyncAutomatically.invoke((Object) null, new Object[] { true });
        appPref.setEnableGlobalSyncSettings(false);
    }
}
