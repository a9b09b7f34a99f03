package com.renratro.android.sync.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.sync.service.RealtimeSyncService;
import com.renratro.android.sync.service.StartSyncService;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.sync.util.SyncSettings;
import com.renratro.android.util.util.BatteryUtils;
import com.renratro.android.util.util.ServiceUtil;

/**
 * When the device starts charging, either notifies the running sync service or starts a sync
 * if real-time sync is in use.
 */
public class SyncDeviceChargingBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The flush branch does not check isCharging. With backup-when-charging on and a sync
		// service running, every received action sends ACTION_SYNC_FLUSH.
		com.renratro.android.app.prefs.SyncSettings settings = com.renratro.android.app.prefs.SyncSettings.create(context);

		// Only ACTION_POWER_CONNECTED counts as charging outright. ACTION_BATTERY_CHANGED queries
		// the battery state, and any other action leaves this false.
		boolean isCharging = false;
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			isCharging = BatteryUtils.isCharging(context); 
		else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED))
			isCharging = true;

		// backup when charging is enabled and a sync service is already running
		if (settings.isBackupWhenCharging() && SyncScheduler.isSyncServiceRunning(context))
		{
			// notify the running sync service
			context.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_FLUSH));

		}else if(isCharging && SyncSettings.getInstance().isUseRealTimeSync() && ServiceUtil.isServiceRunning(context, RealtimeSyncService.class)){
			// start a sync when the device is charging and real-time sync is running
			Intent realtimeSyncServiceIntent = new Intent(context, StartSyncService.class);
			// Reached only when the flush branch did not apply, the device is charging, real-time
			// sync is on and RealtimeSyncService is running.
			context.startService(realtimeSyncServiceIntent);
		}
	}


}
