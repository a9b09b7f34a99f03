package com.renratro.android.pss.report.battery.sampling;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.renratro.android.pss.report.battery.sampling.stats.BatteryStatusItem;

import java.util.Date;

/**
 * Reads the current battery state from the sticky ACTION_BATTERY_CHANGED broadcast and stores it as
 * one sample for the battery status report.
 */
public class BatterySamplingService extends IntentService {

    public BatterySamplingService() {
        super(BatterySamplingService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        BatteryStatusItem item = new BatteryStatusItem();
        item.Time = new Date();
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        item.BatteryLevel = level >= 0 && scale > 0 ? level * 100 / scale : level;
        item.BatteryStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        item.BatteryHealth = battery.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        item.BatteryPlugType = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        item.BatteryTemperatureInDc = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        item.BatteryVoltageInMv = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        new DefaultBatterySamplesRepository(this).persistStatus(item);
    }
}
