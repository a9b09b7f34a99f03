/*
 * Reacts to a feature-flag change of the night_time_seconds_since_midnight key, whose new Integer
 * value is only logged, by refreshing the report-sending anchor time and then asking
 * ReportSendingScheduler to schedule the report alarm.
 */
package com.renratro.android.pss.util.anchoretime;

import android.content.Context;

import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.pss.util.PssReportsAlarmUtil;

import java.util.Collections;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class NightTimeConfigurationChangesHandler  implements Feature<Integer>{
	private final static Logger logger = LoggerFactory.a(NightTimeConfigurationChangesHandler.class);

	@Override
	public List<Trigger> triggers() {
		return Collections.singletonList(Trigger.FEATURE_FLAG_CHANGE);
	}

	@Override
	public String getConfigurationName() {
		return "night_time_seconds_since_midnight";
	}

	@Override
	public void onTrigger(Integer value, Context context, Trigger trigger) {
		logger.b("New reports configuration value for: night_time_seconds_since_midnight" +
				" is "+value);
		//value irrelevant, first thing to do is check if we need to change alarm manager
		PssReportsAlarmUtil.setReportSendingAnchorTime(context);		
		// Must follow the anchor refresh because the next trigger is computed from the anchor
		// time; if the scheduler's pending intent already exists, schedule only logs and keeps
		// that alarm.
		new ReportSendingScheduler().schedule(context);		
	}

	@Override
	public Class<?> getConfigurationValueType() {
		return Integer.class;
	}
}
