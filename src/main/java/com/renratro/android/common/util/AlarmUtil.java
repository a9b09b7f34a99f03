/*
 * Schedules and cancels one-shot wall-clock alarms that broadcast to whichever BaseAlarmReceiver
 * implementation the ImplementationRegistry supplies, and starts the multi-profile monitor
 * service. Scheduling happens only when AppPrefs reports multi-user support or
 * GlobalSettingsHelper reports multiprofile enabled, and cancelling has no such check. Schedule
 * and cancel must build intents with the same action and receiver class, so the platform treats
 * their PendingIntents as the same one.
 */
package com.renratro.android.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.UserMultiProfileMointorService;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AlarmUtil {

    private static final Logger logger = LoggerFactory.a(AlarmUtil.class);

    public static void scheduleWebActionAlarm(Context context, String strAction, long delayMs) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        if (prefs.isMultiUserSupported() || GlobalSettingsHelper.isMultiprofileEnabled(context)) {
        	
        	logger.a("setting setAlarmForHandlingWebActions", new Object[]{});
        	
            Class<?> c = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
            Intent alarmIntent = new Intent(strAction, null, context, c);
            // Request code 0 with flags 0 reuses any existing PendingIntent for the same action
            // and receiver, so a second call for one action replaces the earlier alarm instead of
            // adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

            // Trigger time is measured against the wall clock (RTC).
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device when the alarm is due; for example, a delayMs of 60000
            // fires about one minute after the current wall-clock time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pendingIntent);
        }
    }

    private static void scheduleUserSwitchAlarm(Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        if (prefs.isMultiUserSupported() || GlobalSettingsHelper.isMultiprofileEnabled(context)) {
        	
        	logger.a("setting User switch Alarm", new Object[]{});
        	
            Class<?> c = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
            Intent alarmIntent = new Intent(AppConstants.ACTION_USER_SWITCH_ALARM, null, context, c);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

            // Trigger time is measured against the wall clock (RTC).
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + prefs.getUserSwitchAlarmInterval(),
                    pendingIntent);
        }
    }
    
    public static void startMultiProfileMonitor(Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        if ((prefs.isMultiUserSupported() || GlobalSettingsHelper.isMultiprofileEnabled(context))
                && !ServiceUtil.isServiceRunning(context, UserMultiProfileMointorService.class)) {
            Intent intent = new Intent(context, UserMultiProfileMointorService.class);
            context.startService(intent);

            // Cancelling first drops the old PendingIntent and its alarm, so only the freshly
            // scheduled one stays pending.
            cancelUserSwitchAlarm(context);
            scheduleUserSwitchAlarm(context);
        }
    }

    public static void cancelUserSwitchAlarm(Context context) {
        Class<?> c = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
        Intent alarmIntent = new Intent(AppConstants.ACTION_USER_SWITCH_ALARM, null, context, c);
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before returning a new
        // one, which is then used to cancel the alarm; this also works when no alarm was ever set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    
    public static void refreshMonitoring(final Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        // Acts only when multi-user is not supported but multiprofile is enabled; if this user is
        // reported as not active, the incomplete setup handling runs.
        if (!prefs.isMultiUserSupported() && GlobalSettingsHelper.isMultiprofileEnabled(context)) {
            boolean isActiveUser = GlobalSettingsHelper.isActiveUser(context);
            if (!isActiveUser) {
                GlobalSettingsHelper.handleIncompleteMultiUserSetup(context);
            }
        }
    }
}
