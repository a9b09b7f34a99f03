package com.renratro.android.security.notification;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.util.enums.AutoSyncDayOfMonth;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;

import java.util.Calendar;
import java.util.Date;

/**
 * Broadcast alarms for the security scan schedule, and the one-shot service alarm of a consultation
 * retry. Each method returns the time it armed (null when the frequency arms nothing).
 */
public class AlarmScheduler {

	/** Arms the first occurrence after {@code after} (now when null), repeating at the frequency. */
	public static Date scheduleRecurring(Context context, Intent intent, AutoSyncFrequency frequency,
			AutoSyncDayOfMonth dayOfMonth, AutoSyncDayOfWeek dayOfWeek, AutoSyncTimeOfDay timeOfDay, Date after) {
		if (interval(frequency) < 0) {
			com.renratro.android.util.alarm.AlarmScheduler.cancelAlarm(context, intent);
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		long lowerBound = after != null ? after.getTime() : calendar.getTimeInMillis();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		if (timeOfDay != null && timeOfDay != AutoSyncTimeOfDay.NONE) {
			calendar.set(Calendar.HOUR_OF_DAY, timeOfDay.hourOfDayLowerBound);
		}
		if (frequency == AutoSyncFrequency.MONTHLY && dayOfMonth != null && dayOfMonth != AutoSyncDayOfMonth.NONE) {
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth.numericalDayOfMonth);
		} else if (frequency != AutoSyncFrequency.DAILY && dayOfWeek != null && dayOfWeek != AutoSyncDayOfWeek.NONE) {
			calendar.set(Calendar.DAY_OF_WEEK, AutoSyncDayOfWeek.getCalendarDayOfWeek(dayOfWeek));
		}
		while (calendar.getTimeInMillis() <= lowerBound) {
			if (frequency == AutoSyncFrequency.MONTHLY) {
				calendar.add(Calendar.MONTH, 1);
			} else {
				calendar.add(Calendar.DAY_OF_YEAR, frequency == AutoSyncFrequency.DAILY ? 1 : 7);
			}
		}
		return scheduleRecurringFrom(context, intent, frequency, calendar.getTime());
	}

	/** Arms the alarm at {@code start}, repeating at the frequency. */
	public static Date scheduleRecurringFrom(Context context, Intent intent, AutoSyncFrequency frequency, Date start) {
		long interval = interval(frequency);
		if (interval < 0 || start == null) {
			com.renratro.android.util.alarm.AlarmScheduler.cancelAlarm(context, intent);
			return null;
		}
		com.renratro.android.util.alarm.AlarmScheduler.scheduleAlarm(context, intent, start.getTime(), interval);
		return start;
	}

	/** One broadcast at the given time. */
	public static Date scheduleAt(Context context, Intent intent, Date time) {
		com.renratro.android.util.alarm.AlarmScheduler.scheduleAlarm(context, intent, time.getTime(), 0);
		return time;
	}

	/** Starts the intent's service once at the given time. */
	public static Date scheduleAlarm(Context context, Intent intent, Date time) {
		com.renratro.android.util.alarm.AlarmScheduler.scheduleServiceAlarm(context, intent, time.getTime());
		return time;
	}

	/** Repeat interval; 0 (one shot) for a month, whose length varies; -1 for no schedule. */
	private static long interval(AutoSyncFrequency frequency) {
		if (frequency == AutoSyncFrequency.DAILY) {
			return AlarmManager.INTERVAL_DAY;
		} else if (frequency == AutoSyncFrequency.WEEKLY) {
			return 7 * AlarmManager.INTERVAL_DAY;
		} else if (frequency == AutoSyncFrequency.FORTNIGHTLY) {
			return 14 * AlarmManager.INTERVAL_DAY;
		} else if (frequency == AutoSyncFrequency.MONTHLY) {
			return 0;
		}
		return -1;
	}
}
