/*
 * Turns each alarm callback from BaseAlarmReceiver into a call on one helper object that the
 * receiver builds when it is created. The work each callback does comes from its body, not its
 * name: the wipe alarm starts a sync, the sync alarm starts location recovery, the location and
 * report alarms start scan and background services, and the backup alarm starts a cloud
 * consultation. The security and action alarms run only when a configuration flag is on, and each
 * reads a different key. Battery changes go to the auto-sync manager.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.lock.receiver.SyncStarter;
import com.renratro.android.locate.receiver.LocationRecoveryStarter;
import com.renratro.android.app_assist.receiver.RecheckStarter;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.consult.CloudConsultationLauncher;
import com.renratro.android.sync.notification.AutoSyncManager;
import com.renratro.android.threat_scan.launcher.ServiceLauncher;

public final class AlarmReceiver extends BaseAlarmReceiver
{
	/**
	 * Each helper is a per-instance field, so a new receiver instance starts with new helpers.
	 */
	private final AutoSyncManager autoSyncManager = new AutoSyncManager();
	private final SyncStarter syncStarter = new SyncStarter();
	private final LocationRecoveryStarter locationRecoveryStarter = new LocationRecoveryStarter();
	private final ServiceLauncher serviceLauncher = new ServiceLauncher();
	private final RecheckStarter recheckStarter = new RecheckStarter();
	private final CloudConsultationLauncher cloudConsultationLauncher = new CloudConsultationLauncher();

	@Override
	protected void onWipeAlarm(Context context)
	{
		syncStarter.startSync(context);
	}

	@Override
	protected void onSyncAlarm(Context context)
	{
		locationRecoveryStarter.start(context);
	}

	@Override
	protected void onLocationAlarm(Context context)
	{
		serviceLauncher.startScanService(context);
	}

	@Override
	protected void onUpdateAlarm(Context context)
	{
		// The scan scheduler is given the system AlarmManager here, taken from the context passed
		// in.
		serviceLauncher.scheduleScan(context, (AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	@Override
	protected void onSecurityAlarm(Context context)
	{
		// Passing true as the fallback means the recheck runs when the key is missing. This reads
		// "AppAssistEnabled", not the "EnableAppAssist" key used below.
		if (ConfigurationManager.getInstance().get("AppAssistEnabled", Boolean.class, true))
		{
			recheckStarter.startIfEligible(context);
		}
	}

	@Override
	protected void onReportAlarm(Context context)
	{
		serviceLauncher.startBackgroundService(context);
	}

	@Override
	protected void onBackupAlarm(Context context)
	{
		cloudConsultationLauncher.startCloudConsultationIfOnline(context);
	}

	@Override
	protected void onActionAlarm(Context context, String action)
	{
		// The "EnableAppAssist" key gates this, with true as the fallback, and the alarm's action
		// string is forwarded unchanged.
		if (ConfigurationManager.getInstance().get("EnableAppAssist", Boolean.class, true))
		{
			recheckStarter.requestRecheck(context, action);
		}
	}

	@Override
	public void onBatteryChanged(Context context, Intent intent, Intent initIntent)
	{
		// Both the battery intent and the initial intent are handed on, in that order.
		autoSyncManager.onSyncIntent(context, intent, initIntent);
	}


}
