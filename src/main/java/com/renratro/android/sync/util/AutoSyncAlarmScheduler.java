package com.renratro.android.sync.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.alarm.AlarmScheduler;
import com.renratro.android.util.enums.AutoSyncDayOfMonth;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Utilities for scheduling auto-sync alarms.
 */
public final class AutoSyncAlarmScheduler {

	private static final Logger logger = LoggerFactory.a(AutoSyncAlarmScheduler.class);

	/**
	 * Schedule the next auto-sync by computing a new alarm time and scheduling an alarm with that
	 * time.
	 *
	 * @param context the current Android context
	 * @param frequency the frequency to use to compute the alarm time
	 * @param dayOfMonth the alarm day of the month or null if not relevant
	 * @param dayOfWeek the alarm day of the week or null if not relevant
	 * @param timeOfDay the alarm time of day
	 * @param alarmReceiver The alarm Receiver class
	 */
	public static void scheduleAutoSync(
			Context context,
			AutoSyncFrequency frequency,
			AutoSyncDayOfMonth dayOfMonth,
			AutoSyncDayOfWeek dayOfWeek,
			AutoSyncTimeOfDay timeOfDay,
			boolean firstBackup,
			boolean resetLastSynctime,
			Class<?> alarmReceiver) {
		// When real-time sync is in use, no alarm is touched at all.
		if (!SyncSettings.getInstance().isUseRealTimeSync()) {
			logger.b( "Calculating auto-sync alarm in" + " window: [Frequency: " + frequency + "][DayOfMonth: " + dayOfMonth + "][DayOfWeek: " + dayOfWeek
					+ "][TimeOfDay: " + timeOfDay + "]");

			// Built the same way as the intent in cancelAlarm, so both refer to the same alarm.
			// Extras do not take part in intent matching.
			Intent intent = new Intent(AppConstants.ACTION_AUTO_SYNC, null, context, alarmReceiver);
			com.renratro.android.app.prefs.SyncSettings syncPrefs = com.renratro.android.app.prefs.SyncSettings.create(context);

			// NEVER cancels the alarm and resets the transaction id and failure count. The stored
			// next sync time is left as it was.
			if (frequency == AutoSyncFrequency.NEVER) {
				logger.b( "Canceling alarm");
				AlarmScheduler.cancelAlarm(context, intent);
				syncPrefs.setSyncTranscationId("nil");
				syncPrefs.setAutoSyncNumberOfFailures(0);
			} else {
				Date nextSyncDate;
				// A new time is computed only when forced, or when the stored time is missing or
				// past. Otherwise the stored time is reused, so repeated rescheduling keeps the
				// same moment.
				if (resetLastSynctime || isAlarmExpired(context)) {
					nextSyncDate = computeNextAlarmDate(frequency, dayOfMonth, dayOfWeek, timeOfDay, firstBackup);
					syncPrefs.setSyncTranscationId("nil");
					syncPrefs.setAutoSyncNumberOfFailures(0);

				} else {
					// Non-null here, because isAlarmExpired treats a missing time as expired.
					nextSyncDate = syncPrefs.getNextSyncTime();
				}

				logger.b( "Setting next auto-sync alarm: " + nextSyncDate);
				AlarmScheduler.scheduleAlarm(context, intent, nextSyncDate.getTime(), 0);
				// Stored so that later calls can reuse it and isAlarmExpired can check it.
				syncPrefs.setNextSyncTime(nextSyncDate);
			}
		}
	}

	/**
	 * Sets the alarm to the alarm time
	 *
	 * @param context the current Android context
	 * @param alarmTime The alarm time that we will set
	 * @param alarmReceiver The alarm Receiver class
	 * @param isWakeAlarm specifies whether the alarm is a wake up alarm
	 * @param syncType the sync type for the alarm, used when it is not a wake alarm
	 * @param wipeDataAfterSync If user wants the device to wipe data after sync
	 * @param wipeFactorySettingsAfterSync If the device wants to wipe factory settings after sync
	 */
	public static void scheduleAlarmAt(
			Context context,
			long alarmTime,
			Class<?> alarmReceiver,
			boolean isWakeAlarm,
			String syncType,
			boolean wipeDataAfterSync,
			boolean wipeFactorySettingsAfterSync) {
		if (!SyncSettings.getInstance().isUseRealTimeSync()) {
			Intent intent;

			// A wake alarm uses the auto-sync action with no extras. Otherwise the scheduled-sync
			// action carries the sync type and wipe flags. Either way the stored next sync time is
			// overwritten.
			if (isWakeAlarm) {
				intent = new Intent(AppConstants.ACTION_AUTO_SYNC, null, context, alarmReceiver);
			} else {
				intent = new Intent(AppConstants.ACTION_SCHEDULED_SYNC, null, context, alarmReceiver);
				intent.putExtra("com.renratro.android.extra.auto.sync", false);
				intent.putExtra("com.renratro.android.extra.auto.sync.type", syncType);
				intent.putExtra("com.renratro.android.extra.wipe.factory.after.sync", wipeFactorySettingsAfterSync);
				intent.putExtra("com.renratro.android.extra.wipe.after.sync", wipeDataAfterSync);
			}
			AlarmScheduler.scheduleAlarm(context, intent, alarmTime, 0);

			com.renratro.android.app.prefs.SyncSettings prefs = com.renratro.android.app.prefs.SyncSettings.create(context);
			prefs.setNextSyncTime(new Date(alarmTime));
		}
	}

	public static void scheduleWakeAlarm(Context context, Long alarmTime, Class<?> alarmReceiver) {
		// A null alarmTime throws NullPointerException on unboxing.
		scheduleAlarmAt(context, alarmTime, alarmReceiver, true, null, false, false);
	}


	/**
	 * Call {@link #scheduleAutoSync} with the auto-sync settings read from the preferences.
	 *
	 * @param context The current Android context
	 * @param prefs not used
	 * @param alarmReceiver The alarm Receiver class
	 */
	public static void scheduleAutoSyncFromSettings(Context context, AppPrefs prefs, Class<?> alarmReceiver) {
		com.renratro.android.app.prefs.SyncSettings settings = com.renratro.android.app.prefs.SyncSettings.create(context);
		scheduleAutoSync(
				context,
				settings.getAutoSyncFrequency(),
				settings.getAutoSyncDayOfMonth(),
				settings.getAutoSyncDayOfWeek(),
				settings.getAutoSyncTimeOfDay(),
				false, false, alarmReceiver);
	}

	/**
	 * Schedules the auto-sync from the saved settings, using the registered alarm receiver.
	 *
	 * @param context the current Android context
	 */
	public static void scheduleDefaultAutoSync(Context context) {
		Class<?> alarmReceiver = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
		com.renratro.android.app.prefs.SyncSettings settings = com.renratro.android.app.prefs.SyncSettings.create(context);
		scheduleAutoSync(
				context,
				settings.getAutoSyncFrequency(),
				settings.getAutoSyncDayOfMonth(),
				settings.getAutoSyncDayOfWeek(),
				settings.getAutoSyncTimeOfDay(),
				false, false, alarmReceiver);
	}

	/**
	 * Call {@link #scheduleAutoSync} with the auto-sync settings read from the preferences.
	 * The alarm time is recomputed only when the stored one has expired.
	 *
     * @param context The current Android context
     * @param alarmReceiver to be used on the intent
	 * @param forceNow not used
     */
	public static void scheduleAutoSyncForReceiver(Context context, Class<?> alarmReceiver, boolean forceNow) {
		com.renratro.android.app.prefs.SyncSettings settings = com.renratro.android.app.prefs.SyncSettings.create(context);
		scheduleAutoSync(
				context,
				settings.getAutoSyncFrequency(),
				settings.getAutoSyncDayOfMonth(),
				settings.getAutoSyncDayOfWeek(),
				settings.getAutoSyncTimeOfDay(),
				false, false, alarmReceiver);
	}

	public static void cancelAlarm(Context context, Class<?> alarmReceiver) {
		// Matches only the auto-sync action. Alarms set with the scheduled-sync action stay in
		// place.
		Intent alarmIntent = new Intent(AppConstants.ACTION_AUTO_SYNC, null, context, alarmReceiver);
		AlarmScheduler.cancelAlarm(context, alarmIntent);
	}

	/**
	 * Schedules the auto-sync alarm again as a backup, in case the previous alarm was lost or has expired
	 *
	 * @param context The current Android context
	 */
	public static void scheduleBackupAlarm(Context context) {
		Class<?> alarmReceiver = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
		logger.b( "Checking Backup Alarm");
		// Both branches end in the same scheduling. Whether a new time is computed is decided by
		// the expiry check inside scheduleAutoSync.
		if (AutoSyncAlarmScheduler.isAlarmExpired(context)) {
			logger.b( "Backup Alarm has expired; Setting a new Backup Alarm that should kick off in a minute.");
			AutoSyncAlarmScheduler.scheduleAutoSyncForReceiver(context, alarmReceiver, true);
		} else {
			// This is just a backup alarm in the event the device has killed the current alarm.
			logger.b( "Set up a new Backup Alarm in case the device has killed the previous one.");
			AutoSyncAlarmScheduler.scheduleAutoSyncForReceiver(context, alarmReceiver, false);
		}
	}

	public static boolean isAlarmExpired(Context context) {
		Date nextSyncDate = com.renratro.android.app.prefs.SyncSettings.create(context).getNextSyncTime();
		// A missing time counts as expired, and so does a time equal to now.
		return nextSyncDate == null || nextSyncDate.getTime() <= System.currentTimeMillis();
	}

	/**
	 * Compute the next alarm date to use based on frequency and optional day/time specifications.
	 *
	 * @param frequency the frequency of the auto-sync
	 * @param dayOfMonth used for computing alarm date if the frequency is every month
	 * @param dayOfWeek used for the weekly and fortnightly frequencies
	 * @param timeOfDay used by all frequencies; a random hour is picked when it is NONE
	 * @param firstBackup if true, the alarm date is placed at least one hour after now
	 * @return the alarm date and time
	 */
	@SuppressLint("TrulyRandom")
	private static Date computeNextAlarmDate(
			AutoSyncFrequency frequency,
			AutoSyncDayOfMonth dayOfMonth,
			AutoSyncDayOfWeek dayOfWeek,
			AutoSyncTimeOfDay timeOfDay,
			boolean firstBackup) {
		// A random minute and second spread devices across the hour instead of firing at the exact
		// hour.
		SecureRandom random = new SecureRandom();
		int minuteOfHour = randomMinute(random);
		int secondOfMinute = randomSecond(random);

		long now;
		long lowerBound;
		Calendar calendar = Calendar.getInstance();
		now = calendar.getTimeInMillis();
		// For a first backup, any candidate less than an hour away is pushed to the next period.
		if (firstBackup) {
			lowerBound = calendar.getTimeInMillis() + 3600000;
		} else {
			lowerBound = now;
		}

		// Only time fields are overwritten. The date stays today and milliseconds keep the value
		// from now.
		calendar.set(Calendar.SECOND, secondOfMinute);
		calendar.set(Calendar.MINUTE, minuteOfHour);

		// With no chosen time, a random hour is picked: from 13 to 16 when the night-only setting
		// is on, otherwise from 0 to 23. The hour is then mapped through getBySpinnerIndex.
		if (timeOfDay == AutoSyncTimeOfDay.NONE) {
			int hourOfDay;
			int[] dayTimes;
			int[] dayNightTimes = new int[] { 13, 14, 15, 16 };
			int[] alldayTimes = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 };
			boolean nightOnly = ConfigurationManager.getInstance().get(
					"defaultSyncBackupNightOnly", Boolean.class, false);
			if (nightOnly == true) {
				dayTimes = dayNightTimes;
			} else {
				dayTimes = alldayTimes;
			}
			hourOfDay = dayTimes[random.nextInt(dayTimes.length)];
			timeOfDay = AutoSyncTimeOfDay.getBySpinnerIndex(hourOfDay);
		}
		calendar.set(Calendar.HOUR_OF_DAY, timeOfDay.hourOfDayLowerBound);

		int calendarDayComponent;
		int scrollDuration;
		switch (frequency) {
			case DAILY:
				calendarDayComponent = Calendar.DAY_OF_YEAR;
				scrollDuration = 1;
				break;
			case WEEKLY:
				// Moves within the current calendar week, so the result may lie in the past until
				// the roll-forward below.
				calendar.set(Calendar.DAY_OF_WEEK, AutoSyncDayOfWeek.getCalendarDayOfWeek(dayOfWeek));
				calendarDayComponent = Calendar.WEEK_OF_YEAR;
				scrollDuration = 1;
				break;
			case FORTNIGHTLY:
				calendar.set(Calendar.DAY_OF_WEEK, AutoSyncDayOfWeek.getCalendarDayOfWeek(dayOfWeek));
				calendarDayComponent = Calendar.WEEK_OF_YEAR;
				scrollDuration = 2;
				break;
			case MONTHLY:
				// Sets the day in the current month, so it may also lie in the past.
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth.numericalDayOfMonth);
				calendarDayComponent = Calendar.MONTH;
				scrollDuration = 1;
				break;
			default:
				throw new IllegalArgumentException("Unexpected frequency: " + frequency);
		}
		// Rolls forward one period at most. Example: daily at 09:30 computed at 09:00 with
		// firstBackup gives a bound of 10:00, so the alarm lands at 09:30 the next day.
		if (calendar.getTimeInMillis() <= lowerBound) {
			calendar.add(calendarDayComponent, scrollDuration);
		}
		return calendar.getTime();
	}

	/**
	 * Utility method for getting a random minute of offset between [0,59]
	 *
	 * @param random the random number generator to use
	 * @return the random offset of minutes
	 */
	private static int randomMinute(SecureRandom random) {
		// Start schedule at a specific time between 0 and 59 minutes
		// inclusive
		return random.nextInt(60);
	}

	/**
	 * Utility method for getting a random second of offset between [0,59]
	 *
	 * @param random the random number generator to use
	 * @return the random offset of seconds
	 */
	private static int randomSecond(SecureRandom random) {
		// Start schedule at a specific time between 0 and 59 seconds
		// inclusive
		return random.nextInt(60);
	}

	/**
	 * Static utilities only; no instances.
	 */
	private AutoSyncAlarmScheduler() {};
}
