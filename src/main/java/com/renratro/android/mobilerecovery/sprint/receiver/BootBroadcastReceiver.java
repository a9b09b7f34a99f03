/*
 * Customises the base boot receiver by overriding its hooks. The work each hook does comes from
 * its body, not its name; for example, startLocationSync clears the persistent threat queue. The
 * security and sync hooks run only when "EnableAppAssist" is on, with true as the fallback. After
 * the base onReceive returns, the daily upgrade eligibility alarm is always scheduled.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app_assist.alarm.AlarmScheduler;
import com.renratro.android.common.receiver.BaseBootBroadcastReceiver;
import com.renratro.android.mobilerecovery.sprint.service.UpgradeEligibilityService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.util.AutoSyncAlarmScheduler;
import com.renratro.android.threat_scan.callback.PersistentThreatQueue;
import com.renratro.android.threat_scan.service2.ScanAlarms;

public class BootBroadcastReceiver extends BaseBootBroadcastReceiver
{
	@Override
	protected void scheduleAutoSync(Context context)
	{
		AutoSyncAlarmScheduler.scheduleBackupAlarm(context);
	}

	@Override
	protected void startAutoSyncService(Context context)
	{
		ScanAlarms.rescheduleAutoSync(context);
	}

	@Override
	protected void startBackupCheck(Context context)
	{
		ScanAlarms.scheduleDefaultAlarm(context);
	}

	@Override
	protected void startSecurityService(Context context)
	{
		if (ConfigurationManager.getInstance().get("EnableAppAssist", Boolean.class, true))
		{
			// Reschedules all app-assist alarms, only when the flag is on.
			AlarmScheduler.rescheduleAll(context);
		}
	}

	@Override
	protected void startSyncService(Context context)
	{
		if (ConfigurationManager.getInstance().get("EnableAppAssist", Boolean.class, true))
		{
			// The base sync behaviour runs only when the flag is on; otherwise this hook does
			// nothing.
			super.startSyncService(context);
		}
	}

	@Override
	protected void startLocationSync(Context context)
	{
		PersistentThreatQueue queue = new PersistentThreatQueue(context);
		// Drops all queued threat entries held by a new PersistentThreatQueue for this context.
		queue.clearQueue();
	}

	/**
	 * Public and unconditional, so the daily alarm is scheduled on every broadcast this receiver
	 * gets.
	 */
	public void shouldStartServices(Context context)
	{
		UpgradeEligibilityService.scheduleDailyAlarm(context);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Base handling runs first, and the daily alarm is scheduled afterwards.
		super.onReceive(context, intent);
		shouldStartServices(context);
	}

}
