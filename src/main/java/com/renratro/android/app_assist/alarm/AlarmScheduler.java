/*
 * Schedules and cancels two app-info query alarms, a short one and a long one, and the cloud
 * consultation. The query alarms are broadcasts to the BaseAlarmReceiver implementation found
 * through ImplementationRegistry. Each alarm's planned fire time is stored in SecurityPrefs, with
 * -1 meaning none, and isAlarmPending compares that time with the clock before a new alarm may be
 * set. Setting the short alarm cancels an outstanding long one. rescheduleAll rebuilds the
 * consultation and both query alarms from the stored times, and moves times already past to one
 * minute from now.
 */
package com.renratro.android.app_assist.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.security.notification.CloudConsultationScheduler;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AlarmScheduler {
	
	private static final Logger log = LoggerFactory.a(AlarmScheduler.class);

	/**
	 * The delay comes from the short interval in prefs, so an interval of 3600000 ms gives now
	 * plus one hour. scheduleRatingAlarms still does nothing while a short time stored in prefs
	 * lies in the future.
	 */
	public static void rescheduleAppRatings(Context context) {
		long interval = SecurityPrefs.getInstance(context).getRequeryAppInfoShortMillis();
		// Wrapping the value in a Date and calling getTime returns the same millisecond value.
		long alarmTime = new Date(System.currentTimeMillis() + interval).getTime();
		
		if (log.f()) {
			log.a("Reschedule retrieval of App Ratings. Will retry in " + new Date(alarmTime), new Object[0]);
		}
		
		scheduleRatingAlarms(context, alarmTime);
	}

	/**
	 * The short alarm is set only when no future short time is stored and the short interval is
	 * positive, so a zero interval turns it off. Whether the short alarm is pending is judged from
	 * prefs. Whether the long one is pending is asked of the system: FLAG_NO_CREATE returns null
	 * when no matching PendingIntent with request code 0 exists.
	 */
	public static void scheduleRatingAlarms(Context context, long alarmTime) {
		Class<?> alarmClass = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
		SecurityPrefs securityPrefs = SecurityPrefs.getInstance(context);
		long requeryAppInfoShortMills = securityPrefs.getRequeryAppInfoShortMillis();
		Intent shortIntent = new Intent(AppConstants.ACTION_REQUERY_APP_INFO_SHORT, null, context, alarmClass);
		Intent longIntent = new Intent(AppConstants.ACTION_REQUERY_APP_INFO_LONG, null, context, alarmClass);
		boolean isAlarm1Pending = isAlarmPending(securityPrefs.getNextRequeryAppInfoShortMillis());
				
		boolean isAlarm2Pending = PendingIntent.getBroadcast(context, 0, longIntent, PendingIntent.FLAG_NO_CREATE) != null;
		
		if (!isAlarm1Pending && requeryAppInfoShortMills > 0) {
			com.renratro.android.util.alarm.AlarmScheduler.scheduleAlarm(context, shortIntent, alarmTime, 0);
			// Storing alarmTime lets isAlarmPending block duplicate short alarms and lets
			// scheduleFromState restore this alarm later.
			securityPrefs.setNextRequeryAppInfoShortMillis(alarmTime);
			
			if (isAlarm2Pending) {
				// When the first alarm is rescheduled, the second one is cancelled.
				com.renratro.android.util.alarm.AlarmScheduler.cancelAlarm(context, longIntent);
				// Storing -1 marks the long alarm as absent, so the next scheduleSecondAlarm call
				// may set it again.
				securityPrefs.setNextRequeryAppInfoLongMillis(-1);
			}
		}
	}
	
	/**
	 * Returns true only for a stored time strictly in the future. For example, with now=1000, a
	 * stored 1500 gives true, while 1000, 900 or -1 give false.
	 */
	private static boolean isAlarmPending(long nextAlarmMillis) {
		boolean ret;
		Date now = new Date(System.currentTimeMillis());
		ret = nextAlarmMillis != -1 && now.compareTo(new Date(nextAlarmMillis)) < 0; 
		
		return ret;
	}
	
	/**
	 * Works like the short path but for the long alarm, gated on a positive long interval.
	 * alarmTime is an absolute epoch time in milliseconds.
	 */
	public static void scheduleSecondAlarm(Context context, long alarmTime) {
		SecurityPrefs securityPrefs = SecurityPrefs.getInstance(context);
		long requeryAppInfoLongMillis = securityPrefs.getRequeryAppInfoLongMillis();
		if (!isAlarmPending(securityPrefs.getNextRequeryAppInfoLongMillis()) && requeryAppInfoLongMillis > 0) {
			Class<?> alarmClass = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
			com.renratro.android.util.alarm.AlarmScheduler.scheduleAlarm(context, new Intent(AppConstants.ACTION_REQUERY_APP_INFO_LONG, null, context, alarmClass), alarmTime, 0);
			securityPrefs.setNextRequeryAppInfoLongMillis(alarmTime);
		}
	}
	
	/**
	 * Resets both stored times to -1 so that later schedule calls are not blocked by stale values.
	 */
	public static void cancelAlarms(Context context) {
		Class<?> alarmClass = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
		SecurityPrefs securityPrefs = SecurityPrefs.getInstance(context);
		com.renratro.android.util.alarm.AlarmScheduler.cancelAlarm(context, new Intent(AppConstants.ACTION_REQUERY_APP_INFO_SHORT, null, context, alarmClass));
		securityPrefs.setNextRequeryAppInfoShortMillis(-1);
		com.renratro.android.util.alarm.AlarmScheduler.cancelAlarm(context, new Intent(AppConstants.ACTION_REQUERY_APP_INFO_LONG, null, context, alarmClass));
		securityPrefs.setNextRequeryAppInfoLongMillis(-1);
	}
	
	public static void rescheduleAll(Context context) {
		scheduleConsultation(context);
		scheduleFromState(context);
	}
	
	/**
	 * A stored time already past, such as 0, is replaced by now plus 60000 ms, so the consultation
	 * fires one minute later instead of immediately.
	 */
	private static void scheduleConsultation(Context context) {
		long when = SecurityPrefs.getInstance(context).getCloudConsultationTimeMillis();
		if (when < System.currentTimeMillis()) {
			CloudConsultationScheduler.scheduleCloudConsultation(context, System.currentTimeMillis() + 60000L);
		}
		else {
			CloudConsultationScheduler.scheduleCloudConsultation(context, when);
		}
	}
	
	/**
	 * Nothing is restored when no short time is stored (-1). The long alarm is only looked at
	 * after a short one exists.
	 */
	private static void scheduleFromState(Context context) {
		SecurityPrefs securityPrefs = SecurityPrefs.getInstance(context);
		
		long alarmShort = securityPrefs.getNextRequeryAppInfoShortMillis();
		if (alarmShort != -1) {
			if (alarmShort < System.currentTimeMillis()) {
				// one minute
				scheduleRatingAlarms(context, System.currentTimeMillis() + 60000L);
			}
			else {
				Class<?> alarmClass = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
				// Registers the alarm directly at the stored future time. This bypasses
				// scheduleRatingAlarms, so the long alarm is not cancelled and the stored short
				// time stays unchanged.
				com.renratro.android.util.alarm.AlarmScheduler.scheduleAlarm(context, new Intent(AppConstants.ACTION_REQUERY_APP_INFO_SHORT, null, context, alarmClass), alarmShort, 0);
			}
			
			long alarmLong = securityPrefs.getNextRequeryAppInfoLongMillis();
			// A stored -1 also takes this branch, because it is below the current time, so a
			// missing long alarm is set for one minute from now.
			if (alarmLong < System.currentTimeMillis()) {
				// one minute
				scheduleSecondAlarm(context, System.currentTimeMillis() + 60000L);
			}
			else {
				// Clearing the stored time first makes isAlarmPending return false. Without this,
				// the future value would make scheduleSecondAlarm skip re-registering the alarm.
				securityPrefs.setNextRequeryAppInfoLongMillis(-1);
				scheduleSecondAlarm(context, alarmLong);
			}
		}
	}

}
