package com.renratro.android.pss.util.anchoretime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.pss.receiver.ReportSendingSchedulerBroadcastReceiver;
import com.renratro.android.pss.util.PssReportsAlarmUtil;

import java.util.Collections;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Reacts to feature-flag changes of the morning bound. The new value is only logged; the anchor
 * time and the schedule are recomputed from the current configuration.
 */
public class MorningTimeConfigurationChangesHandler implements Feature<Integer> {
	private final static Logger logger = LoggerFactory.a(MorningTimeConfigurationChangesHandler.class);

	@Override
	public List<Trigger> triggers() {
		return Collections.singletonList(Trigger.FEATURE_FLAG_CHANGE);
	}

	@Override
	public String getConfigurationName() {
		return "morning_time_seconds_since_midnight";
	}

	@Override
	public void onTrigger(Integer value, Context context, Trigger trigger) {
		logger.b("New reports configuration value for: morning_time_seconds_since_midnight" +
				" is "+value);
		
		//value irrelevant, first thing to do is check if we need to change alarm manager
		PssReportsAlarmUtil.setReportSendingAnchorTime(context);
		// The alarm set on the old anchor time is cancelled with its pending intent, which the
		// scheduler would otherwise find and keep.
		PendingIntent previousPendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, ReportSendingSchedulerBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE);
		if (previousPendingIntent != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(previousPendingIntent);
			previousPendingIntent.cancel();
		}
		// Runs after the anchor time is refreshed, because the next trigger is derived from the
		// anchor time.
		new ReportSendingScheduler().schedule(context);		
	}

	@Override
	public Class<?> getConfigurationValueType() {
		return Integer.class;
	}

}
