/*
 * Starts the snapshot service on a broadcast. The service then sets its own repeating alarm, so
 * this receiver only has to start it.
 */
package com.renratro.android.battery.prediction.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.battery.prediction.service.BatteryChangedService;
import com.renratro.android.pss.utils.ConfigurationManager;

/**
 * Starts the battery snapshot service when setup is done and the service is enabled.
 */
public class BatterySnapshotBroadcastReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

        // The incoming intent's action is never checked. The configuration flag counts as off when
        // it is unset.
        if(AppPrefs.getInstance(context).isSetupDone() && ConfigurationManager.getInstance().get("BatteryChangedService_enabled", Boolean.class, false)) {
            context.startService(new Intent(context, BatteryChangedService.class));
        }
	}
}
