package com.renratro.android.locate.receiver;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.locate.schedule.AlarmScheduler;
import com.renratro.android.locate.service.LocationService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

public final class LocationRecoveryStarter {

	public void start(Context context) {
		AppPrefs prefs = AppPrefs.getInstance(context);
		// While the server is marked down, no locate starts. The next one is scheduled at the
		// stored retry time and an error dialog is shown.
		if (prefs.isServerDown()) {
			// schedule next locate
			AlarmScheduler.scheduleNextAt(context, prefs.getServerUnavailableRetryTime());
			ServerRetryUtil.showApplicationErrorDialog(context);
		} else {
			// Requires the "recovery" action type and global location sync not disabled. Otherwise
			// nothing is started.
			if (new FeatureLevels(context).isActionTypeEnabled("recovery")
					&& !ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false)) {
				AppHelper.acquireWakeLock(context, AppConstants.LOCATE_WAKE_LOCK,
							1);
				// No trigger extra is added, so the service keeps whatever trigger type it already
				// holds.
				Intent locationService = new Intent(context, ImplementationRegistry.getInstance().getImplementationClass(LocationService.class));
				context.startService(locationService);
			}
		}
	}

}
