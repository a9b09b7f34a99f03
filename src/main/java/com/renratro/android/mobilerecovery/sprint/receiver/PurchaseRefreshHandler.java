package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.util.util.PackageUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Refreshes purchases or resets the app after the package was replaced.
 */

public class PurchaseRefreshHandler
{
	private static final Logger logger = LoggerFactory.a(PurchaseRefreshHandler.class);

	public void refreshForVersion(Context context, Intent intent){

		// Intents not from this app's own UID are ignored.
		if (PackageUtils.isFromOwnUid(intent))
		{
			// The upgrade time is recorded before the setup check, so it is saved even when setup
			// is not done.
			AppSettings.getInstance(context).setAppUpgradeTime(System.currentTimeMillis());
			AppPrefs appPrefs = AppPrefs.getInstance(context);

			// This must not be null. startsWith below is called on it without a check.
			String lastSavedAppVersion = appPrefs.getLastSavedVersion();
			logger.b("LastSaved Application Version is  "+ lastSavedAppVersion);


			// Nothing is refreshed or reset until setup has completed.
			if (appPrefs.isSetupDone())
			{
				//If the version does not start from 1 then only do Purchase Refresh.

				if (!lastSavedAppVersion.startsWith("1"))
				{
					logger.b("Sprint phase I/II apps perform PurchaseRefreshTask");
					//This is for Phase I/II of Sprint Apps:)
					SyncScheduler.startSetupSyncThread(context, false, false);
				}
				else
				{
					logger.b("Legacy App- Reset Everything ");
					AppHelper.resetApp(context);
				}
			}
		}
	}

}
