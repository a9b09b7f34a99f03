/*
 * Schedules one alarm per data-collector report so each report is sent on its own schedule.
 * Trigger times come from NextReportSendingDateCalculator, combining a shared anchor time stored
 * in ReportPrefs with the report's configured Frequency. The anchor is created by
 * ReportSendingAnchorTimeStrategy on first need and reused afterwards. Each alarm is a broadcast
 * to whatever class ImplementationRegistry maps to BaseAlarmReceiver, and the
 * EnablePssReportsAndroid flag gates all scheduling.
 */
package com.renratro.android.pss.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.ReportPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.pss.datacollection.NextReportSendingDateCalculator;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportConfiguration;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.datacollectors.DataCollectorFactory;
import com.renratro.android.pss.util.anchoretime.ReportSendingAnchorTimeStrategy;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.alarm.AlarmScheduler;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PssReportsAlarmUtil
{
	private static final Logger logger = LoggerFactory.a(PssReportsAlarmUtil.class);

	private static void setAlarmForDelay(Context context, String dataCollectorName, Date nextMachineTime)
	{
		ArrayList<String> dataCollectorsNames = new ArrayList<String>();
		dataCollectorsNames.add(dataCollectorName);
		
		Class<?> classType = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
		// Suffixing the action with the report name keeps each report's PendingIntent distinct,
		// since intent matching ignores extras.
		String action = String.format("%s.%s", AppConstants.ALARM_ACTION_PREFIX, dataCollectorName);
		Intent intent = new Intent(action, null, context, classType);
		intent.putStringArrayListExtra("com.renratro.android.extra.reports.to.send", dataCollectorsNames);
		
		// an existing pending intent means the alarm is already set
		if (PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_NO_CREATE) != null)
		{
			logger.a("PssReports: " + String.format("Updating alarm for %s", dataCollectorName));
		}
		else
		{
			String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(nextMachineTime);
			logger.a("PssReports: " + String.format("Set %s to run at %s", dataCollectorName, formattedDate));
		}

		AlarmScheduler.scheduleTypedAlarm(context, intent, nextMachineTime.getTime(), 0L, true);
	}

	public static void setFirstPssReportsAlarm(Context context)
	{
		// Applies setNextPssReportAlarm to each name DataCollectorFactory returns, so each is
		// subject to the same enable flag.
		for (String reportName : DataCollectorFactory.getDataCollectors())
		{
			setNextPssReportAlarm(context, reportName);
		}
	}

	public static void setNextPssReportAlarm(Context context, String reportName)
	{
		// The flag defaults to true; when it is false this returns before reading the anchor, so
		// no anchor time is created.
		boolean isPssReportsEnabled = ConfigurationManager.getInstance().get("EnablePssReportsAndroid", Boolean.class, true);
		if (!isPssReportsEnabled)
		{
			logger.a("setNextPssReportAlarm - Pss Reports are not enabled , not setting reports alarms yet");
			return;
		}

		ReportConfiguration reportConfiguration = ReportsConfigurationsRepository.get(reportName);
		logger.a("Setting alarm for configuration: " + reportConfiguration.toString());
		
		Date nextTriggerTime = getNextTriggerTimeBasedOnAnchorTime(context, reportConfiguration.Frequency);
		logger.a("Setting next alarm time: " + nextTriggerTime.toString());

		setAlarmForDelay(context, reportName, nextTriggerTime);
	}

	/**
	 * The anchor is created lazily on the first call and stored, so later calls for any report
	 * share the same base time.
	 */
	public static Date getNextTriggerTimeBasedOnAnchorTime(Context context, long frequency)
	{
		Date anchorTime = ReportPrefs.getInstance(context).getReportSendingAnchorTime();
		if (anchorTime == null)
		{
			anchorTime = setReportSendingAnchorTime(context);
		}
		NextReportSendingDateCalculator nextReportSendingDateCalculator = new NextReportSendingDateCalculator(anchorTime, frequency);
		return nextReportSendingDateCalculator.getNextTimeForReport();
	}

	/**
	 * Overwrites any stored anchor, which shifts the next trigger time computed for every report.
	 */
	public static Date setReportSendingAnchorTime(Context context)
	{
		ReportPrefs reportPrefs = ReportPrefs.getInstance(context);

		Date anchorTime = new ReportSendingAnchorTimeStrategy().generateRandomTimeDuringYesterdayDayTime();
		reportPrefs.setReportSendingAnchorTime(anchorTime);
		logger.b("Anchor time for report send has been set to: " + anchorTime);
		return anchorTime;
	}
}
