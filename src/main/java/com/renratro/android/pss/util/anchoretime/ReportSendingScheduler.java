/*
 * Registers the repeating report-sending alarm only once: when no broadcast pending intent for
 * ReportSendingSchedulerBroadcastReceiver exists, it computes the first trigger from the anchor
 * time and schedules a repeating alarm, otherwise it leaves the existing one.
 */
package com.renratro.android.pss.util.anchoretime;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.receiver.ReportSendingSchedulerBroadcastReceiver;
import com.renratro.android.pss.util.PssReportsAlarmUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.alarm.AlarmScheduler;

import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ReportSendingScheduler {
	private final static Logger logger = LoggerFactory.a(PssReportsAlarmUtil.class);

	public void schedule(Context context){	
		Intent intent = new Intent(context, ReportSendingSchedulerBroadcastReceiver.class);
		// FLAG_NO_CREATE only looks up a matching pending intent and returns null when there is
		// none, so this acts as a check for an alarm that is already scheduled.
		PendingIntent previousPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

		if(previousPendingIntent== null)
		{
			// The interval in milliseconds is stored as a String and parsed, so a non-numeric
			// value throws NumberFormatException; the default 86400000 is one day.
			int reportAlarmPeriod = Integer.parseInt(ConfigurationManager.getInstance().get("SendPersistedReportsInterval",
					String.class, "86400000"));			
			// add two more minutes to the period
			Date nextTriggerTime = PssReportsAlarmUtil.getNextTriggerTimeBasedOnAnchorTime(context, reportAlarmPeriod+2*60*1000);
			logger.b("Next report sending time will be: "+ nextTriggerTime);
			AlarmScheduler.scheduleTypedAlarm(context, intent, nextTriggerTime.getTime(),reportAlarmPeriod, true);	
		}
		else{
			logger.b("Next report sending time already set.");
		}
	}
}
