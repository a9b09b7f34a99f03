/*
 * Feature handler that keeps a repeating alarm for NetworkUsageService in step with a configured
 * interval in milliseconds. On each listed trigger it schedules the alarm when a value is present
 * and the networkusage report configuration is enabled, and cancels it otherwise.
 */
package com.renratro.android.pss.report.networkusage;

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

public class CollectNetworkUsageByTimeIntervalFeatureConfiguration implements Feature<Long> {

	private  static final Logger logger = LoggerFactory.a(CollectNetworkUsageByTimeIntervalFeatureConfiguration.class);
	
	@Override
	public List<Trigger> triggers() {
		return Arrays.asList(Trigger.FEATURE_FLAG_CHANGE, Trigger.BOOT,Trigger.SPLASH,Trigger.POST_APP_INSTALL,Trigger.USER_ENABLED_DATA_COLLECTION);
	}

	@Override
	public String getConfigurationName() {
		return "CollectNetworkUsageInterval";
	}

	@Override
	public void onTrigger(Long value, Context context, Trigger t) {
		logger.a("CollectNetworkUsageByTimeIntervalFeatureConfiguration:    " + (value == null ? "null" : value.toString()));		
		
		Intent networkUsageIntent = new Intent(context, NetworkUsageService.class);
		if (value != null && ReportsConfigurationsRepository.get("networkusage").isEnabled) {
				// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so only the
				// first call creates the alarm and an existing alarm keeps the interval it was
				// created with.
				if (PendingIntent.getService(context, 0, networkUsageIntent, PendingIntent.FLAG_NO_CREATE) == null && ReportsConfigurationsRepository.get("networkusage").isEnabled){
							PendingIntent pi = PendingIntent.getService(context, 0, networkUsageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
							// The first run is one interval from now and it then repeats at that
							// interval; with a value of 3,600,000 the service runs roughly hourly,
							// and RTC_WAKEUP wakes the device for it.
							am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + value, value, pi);
				}
		} else {
			// make sure the alarm is not scheduled
			AlarmScheduler.cancelServiceAlarm(context, networkUsageIntent);
		}
	}

	@Override
	public Class<?> getConfigurationValueType() {
		return Long.class;
	}

}
