/*
 * Reads battery state in two ways: getBatteryPercent and getBatteryStatus read the sticky battery
 * broadcast on each call, while registerBatteryReceiver installs a receiver that copies each
 * update into static fields and passes the level to BatteryLevelMonitor while unplugged.
 * getBatteryLevel returns the cached level, which stays 0 until the first update arrives.
 */
package com.renratro.android.mts.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.renratro.android.mts.battery.BatteryLevelMonitor;
import com.renratro.android.util.util.BatteryUtils;

public class BatteryUtil {

	public static String name = null;
	private static int batteryLevel = 0;
	private static boolean plugged = false;
	private static int batteryStatus;
	private static BroadcastReceiver batteryReceiver;

	public static int getBatteryLevel() {
		return batteryLevel;
	}
	
	public static int getBatteryPercent(Context context) {
		return BatteryUtils.getBatteryLevel(getBatteryIntent(context));
	}
	
	public static int getBatteryStatus(Context context) {
		Intent batteryIntent = getBatteryIntent(context);
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
	}
	
	private static Intent getBatteryIntent(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
        // broadcast without subscribing, and the result can be null if none has been sent yet.
        return context.registerReceiver(null, intentFilter);
	}
	
	public static void registerBatteryReceiver(final Context context) {
		// The null check keeps one receiver per process; later calls, even with other contexts, do
		// nothing.
		if (batteryReceiver == null) {	
	        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	        batteryReceiver = new BroadcastReceiver() {
	            public void onReceive(Context receiverContext, final Intent intent) {
	        		// Each broadcast starts a thread, so the field updates and the monitor call
	        		// run off the main thread.
	        		new Thread() {
	        			public void run() {
	            			batteryLevel = BatteryUtils.getBatteryLevel(intent);
	            			// Any non-zero EXTRA_PLUGGED value, such as AC, USB or wireless,
	            			// counts as plugged.
	            			plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0;
	            			batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
	            			if (!plugged) {
	            				BatteryLevelMonitor.getInstance(context).onBatteryLevelChanged(batteryLevel);
	            			}
	            		}
	        		}.start();
	            }
	        };
	        context.registerReceiver(batteryReceiver, intentFilter);
		}		
	}
	
}
