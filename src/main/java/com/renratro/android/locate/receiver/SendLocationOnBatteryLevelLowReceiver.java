package com.renratro.android.locate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.locate.service.LocationService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

public class SendLocationOnBatteryLevelLowReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Acts only on the battery-low broadcast, after setup is done, with a LocationService
		// implementation registered and global location sync not disabled. In any other case
		// nothing happens.
		if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction()) &&
				AppPrefs.getInstance(context).isSetupDone() &&
				ImplementationRegistry.getInstance().getImplementationClass(LocationService.class) != null &&
				!ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false))
		{
			// LocationService releases LOCATE_WAKE_LOCK when its locate thread ends.
			AppHelper.acquireWakeLock(context, AppConstants.LOCATE_WAKE_LOCK, 1);
			Intent locationService = new Intent(context, ImplementationRegistry.getInstance().getImplementationClass(LocationService.class));
			// This extra makes LocationService run as trigger type 3 (battery level).
			locationService.putExtra("com.renratro.android.extra.battery.level.invoked", true);
			context.startService(locationService);
		}
	}

}
