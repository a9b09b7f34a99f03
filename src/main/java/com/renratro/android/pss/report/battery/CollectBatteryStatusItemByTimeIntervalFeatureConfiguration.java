package com.renratro.android.pss.report.battery;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.report.battery.sampling.BatterySamplingBroadcastReceiver;
import com.renratro.android.util.alarm.AlarmScheduler;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Keeps a repeating alarm that broadcasts to BatterySamplingBroadcastReceiver every interval
 * milliseconds while the "batterystatus" report is enabled.
 */
public class CollectBatteryStatusItemByTimeIntervalFeatureConfiguration implements Feature<Long> {
	private static final Logger logger = LoggerFactory.a(CollectBatteryStatusItemByTimeIntervalFeatureConfiguration.class);
	@Override
	public List<Trigger> triggers() {
		return Arrays.asList(Trigger.FEATURE_FLAG_CHANGE,
				Trigger.BOOT,
                Trigger.DOZE,
				Trigger.SPLASH,
				Trigger.POST_APP_INSTALL,
				Trigger.USER_ENABLED_DATA_COLLECTION);
	}

	@Override
	public String getConfigurationName() {
		return "CollectBatteryStatusItemInterval";
	}

	@Override
	public void onTrigger(Long interval, Context context, Trigger trigger) {
		logger.a("CollectBatteryStatusItemByTimeIntervalFeatureConfiguration:    " + (interval == null ? "null" : interval.toString()));
		Intent serviceIntent = new Intent(context, BatterySamplingBroadcastReceiver.class);
        if (interval != null) {
            // The interval travels in the intent for the receiver. Extras are ignored when
            // PendingIntents are matched, so the lookup below finds an existing alarm whatever
            // interval it carries.
            serviceIntent.putExtra("com.renratro.android.extra.intent.extra.batterycollection.interval", interval.longValue());
        }

		if(interval != null &&
                ReportsConfigurationsRepository.get("batterystatus").isEnabled){
				PendingIntent pendingSamplingIntent = PendingIntent.getBroadcast(context, 0, serviceIntent, PendingIntent.FLAG_NO_CREATE);
				// Schedules only when no matching broadcast exists, so repeated triggers don't
				// reset the schedule. A changed interval takes effect only after a cancel.
				if(pendingSamplingIntent == null &&
                        ReportsConfigurationsRepository.get("batterystatus").isEnabled) {
					// The first trigger time is now, so the first sample is requested at once,
					// unlike the app-start alarm.
					AlarmScheduler.scheduleTypedAlarm(context, serviceIntent, new Date().getTime(), interval.longValue(), true);
				}
		
		} else {
			// A null interval or a disabled report cancels the alarm.
			AlarmScheduler.cancelAlarm(context, serviceIntent);
		}
		
	}

	@Override
	public Class<?> getConfigurationValueType() {
		return Long.class;
	}

}
