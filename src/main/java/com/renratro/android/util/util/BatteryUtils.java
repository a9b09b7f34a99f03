/*
 * Reads battery state from ACTION_BATTERY_CHANGED intents: charging status comes from
 * EXTRA_STATUS, and the level is scaled to a whole percentage so it can be compared with a
 * threshold.
 */
package com.renratro.android.util.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class BatteryUtils {

	private static final Logger logger = LoggerFactory.a(BatteryUtils.class);

	/**
	 * Charging or full counts as enough whatever the level; otherwise the scaled percent must
	 * reach batteryLevel, so a threshold of 30 passes at exactly 30 percent while discharging.
	 */
	public static boolean isChargingOrLevelAtLeast(Intent intent, int batteryLevel) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING)
				|| (status == BatteryManager.BATTERY_STATUS_FULL);
		return isCharging || (getBatteryLevel(intent) >= batteryLevel);
	}

	public static int getBatteryLevel(Intent batteryIntent) {
		int currentBatteryLevel = 0;
		if (batteryIntent != null) {
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scaleInt = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Integer percentage, truncated: level 37 on scale 50 gives 3700 / 50 = 74. Missing
			// extras fall back to level 0 and scale 100, and a null intent gives 0.
			currentBatteryLevel = ((100 * level) / scaleInt);
		}
		logger.b("Current Battery Level is " + currentBatteryLevel);
		return currentBatteryLevel;
	}

	public static boolean isCharging(Context context) {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver only returns the last sticky battery intent; no receiver stays
		// registered.
		Intent batteryStatus = context.registerReceiver(null, ifilter);

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

		return isCharging;
	}
}
