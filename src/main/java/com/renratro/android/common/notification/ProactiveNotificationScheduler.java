/*
 * Schedules a repeating alarm that starts the proactive notification service, and starts a
 * separate in-app setting service when push settings need sending. schedule probes for an existing
 * PendingIntent before replacing it, so it starts the service at once only on first scheduling or
 * on redelivery.
 */
package com.renratro.android.common.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PushPrefs;
import com.renratro.android.common.service.beans.InAppSettingServiceBean;
import com.renratro.android.common.service.beans.ProactiveNotificationServiceBean;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ProactiveNotificationScheduler {

    private static Logger logger = LoggerFactory.a(ProactiveNotificationScheduler.class);

    public static void schedule(Context context) {
        schedule(context, false);
    }

    public static void schedule(Context context, boolean redeliver) {
        boolean enableGenesis = ConfigurationManager.getInstance().get("UseGenesisProactiveNotifications", Boolean.class, false);
        // With Genesis notifications on, returns without scheduling anything until AppPrefs
        // reports setup done.
        if (enableGenesis && !AppPrefs.getInstance(context).isSetupDone()) {
            logger.a("Not scheduling notification service because Genesis Notification History API is enabled but provisioning not yet done.");
            return;
        }

        Class<?> notificationServiceClass = com.renratro.android.util.locator.ImplementationRegistry.getInstance().getImplementationClass(ProactiveNotificationServiceBean.class);

        // The "redeliver" action is part of the intent's identity for PendingIntent matching, so
        // redeliver and plain intents map to separate PendingIntents. The alarm always uses the plain one.
        Intent alarmIntent = new Intent(context, notificationServiceClass);
        Intent intent = new Intent(context, notificationServiceClass);
        if (redeliver) {
            intent.setAction("redeliver");
        }

        int requestCode = notificationServiceClass.getClass().getName().hashCode();

        // FLAG_NO_CREATE returns null instead of creating, so a non-null result means an alarm
        // PendingIntent with this request code and intent already exists.
        boolean alreadyRunning = PendingIntent.getService(context, requestCode, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null;
        logger.a("Notification service already scheduled: %b", alreadyRunning);

        // Defaults to one day; the first alarm fires one interval from now and then repeats
        // inexactly on RTC, which does not wake a sleeping device.
        long interval = ConfigurationManager.getInstance().get("ProactiveNotificationServiceInterval", Long.class, AlarmManager.INTERVAL_DAY);

        PendingIntent pIntent = PendingIntent.getService(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmService.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pIntent);

        // Starts the service right away so the first run does not wait a full interval; later
        // calls skip this unless redelivery is asked for.
        if (!alreadyRunning || redeliver) {
            context.startService(intent);
        }
    }

    public static void startNotificationService(Context context) {
        PushPrefs pushPrefs = PushPrefs.getInstance(context);

        final Class<?> notifyService = ImplementationRegistry.getInstance().resolveImplementation(InAppSettingServiceBean.class, null);

        if (notifyService != null) {
            // Starts the service only when no push setting is stored yet or the stored one has
            // changed; if no implementation resolves, nothing happens.
            if (!pushPrefs.hasPushNotificationSetting() || pushPrefs.isPushNotificationSettingChanged()) {
                Intent startNotificationService = new Intent(context, notifyService);
                context.startService(startNotificationService);
            }
        }
    }
}
