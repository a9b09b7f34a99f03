/*
 * Opens the low-battery alert screen once each time the reported level drops to or below a
 * threshold from the app preferences. It re-arms when the level rises above that threshold.
 */
package com.renratro.android.mts.battery;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mts.activity.BatteryLevelNotificationActivity;
import com.renratro.android.mts.registry.ServiceRegistry;

public class BatteryLevelMonitor
{
	private static BatteryLevelMonitor instance = null;

	private boolean alertShown = false;
	private static ServiceRegistry registry;

	public static BatteryLevelMonitor getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (BatteryLevelMonitor.class)
			{
				if (instance == null)
				{
					instance = new BatteryLevelMonitor(context);
					registry = ServiceRegistry.getInstance(context);
				}
			}
		}
		return instance;
	}

	private BatteryLevelMonitor(Context context)
	{

	}

	public void onBatteryLevelChanged(int newLevel)
	{
		AppPrefs prefs = AppPrefs.getInstance(registry.loadLastUsedMap());
		// The threshold is stored as a string. If it is missing it is 0, and a non-numeric value
		// makes parseInt throw. With a threshold of 15: 14 alerts, 12 does not, 16 re-arms, and 15
		// alerts again.
		int level = Integer.parseInt(prefs.getString("DeviceCriticalBatteryLevel", "0"));
		if (newLevel <= level && !alertShown)
		{
			launchAlertActivity();
			alertShown = true;
		}
		else if (newLevel > level)
		{
			alertShown = false;
		}
	}

	private void launchAlertActivity()
	{
		Intent intent = new Intent(registry.loadLastUsedMap(), BatteryLevelNotificationActivity.class);
		// The flag is needed because the registry's context may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		registry.loadLastUsedMap().startActivity(intent);
	}

}
