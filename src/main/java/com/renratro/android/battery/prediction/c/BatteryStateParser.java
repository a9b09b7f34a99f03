package com.renratro.android.battery.prediction.c;

import android.content.Intent;
import android.os.BatteryManager;

import com.renratro.android.battery.prediction.model.BatteryState;

/**
 * Reads the battery state from an ACTION_BATTERY_CHANGED intent.
 */
public class BatteryStateParser {

    public static BatteryState parse(Intent batteryStatus) {
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        if (status == BatteryManager.BATTERY_STATUS_FULL) {
            return BatteryState.FULL;
        }
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            return BatteryState.CHARGING_AC;
        }
        if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            return BatteryState.CHARGING_USB;
        }
        if (plugged > 0 || status == BatteryManager.BATTERY_STATUS_CHARGING) {
            return BatteryState.CHARGING;
        }
        if (plugged == 0 || status == BatteryManager.BATTERY_STATUS_DISCHARGING
                || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            return BatteryState.UNPLUGGED;
        }
        return BatteryState.UNKNOWN;
    }
}
