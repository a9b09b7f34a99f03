package com.renratro.android.pss.report.appstart;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.util.alarm.AlarmScheduler;

import java.util.Arrays;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Keeps a repeating alarm that starts AppStartService every interval milliseconds while the
 * "appstart" report is enabled.
 */
public class CollectAppStartByTimeIntervalFeatureConfiguration implements Feature<Long> {
    private static final Logger logger = LoggerFactory.a(CollectAppStartByTimeIntervalFeatureConfiguration.class);

    @Override
    public List<Trigger> triggers() {
        return Arrays.asList(Trigger.FEATURE_FLAG_CHANGE, Trigger.BOOT, Trigger.SPLASH, Trigger.POST_APP_INSTALL, Trigger.USER_ENABLED_DATA_COLLECTION);
    }

    @Override
    public String getConfigurationName() {
        return "CollectAppStartInterval";
    }

    @Override
    public void onTrigger(Long interval, Context context, Trigger trigger) {
        logger.a("CollectAppStartByTimeIntervalFeatureConfiguration:    " + (interval == null ? "null" : interval.toString()));
        Intent checkAppStartIntent = new Intent(context, AppStartService.class);

        // A null interval or a disabled report cancels any scheduled alarm, so any trigger can
        // turn collection off.
        if (interval == null ||
                !ReportsConfigurationsRepository.get("appstart").isEnabled) {
            AlarmScheduler.cancelServiceAlarm(context, checkAppStartIntent);
        } else if (PendingIntent.getService(context, 0, checkAppStartIntent, PendingIntent.FLAG_NO_CREATE) == null && ReportsConfigurationsRepository.get("appstart").isEnabled) {
            PendingIntent pendingCheckAppStartIntent = PendingIntent.getService(context, 0, checkAppStartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // The first run comes one interval after the trigger, not at once. For example,
            // 3600000 gives a first run about an hour later, then roughly hourly.
            long triggerTime = System.currentTimeMillis() + interval;
            // Inexact repeating lets the system batch the alarm, and RTC_WAKEUP still wakes the
            // device when it fires.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pendingCheckAppStartIntent);
        }
    }

    @Override
    public Class<?> getConfigurationValueType() {
        return Long.class;
    }
}
