/*
 * Records a battery snapshot each time the charge level or charging state differs from the last
 * stored snapshot, and keeps itself running through a repeating wake-up alarm. Each onHandleIntent
 * run first reads the "BatteryChangedService_enabled" flag; when it is off, the alarm is cancelled
 * and nothing else happens. Otherwise the current battery status is read and compared with the
 * last snapshot in BatteryPredictionStore. If it differs, it is appended and announced with two
 * broadcasts. The alarm is then set unless a matching one already exists, and each alarm firing
 * leads back into onHandleIntent.
 */
package com.renratro.android.battery.prediction.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.battery.prediction.BatteryIntents;
import com.renratro.android.battery.prediction.BatteryPredictionStore;
import com.renratro.android.battery.prediction.c.BatteryStateParser;
import com.renratro.android.battery.prediction.model.BatteryPercent;
import com.renratro.android.battery.prediction.model.BatteryPredictionData;
import com.renratro.android.battery.prediction.model.BatterySnapshot;
import com.renratro.android.battery.prediction.model.BatteryState;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.alarm.AlarmScheduler;

import java.math.BigDecimal;
import java.math.MathContext;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class BatteryChangedService extends IntentService {
    private static final Logger LOG = LoggerFactory.a(BatteryChangedService.class);

    public BatteryChangedService() {
        super(BatteryChangedService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (!ConfigurationManager.getInstance().get("BatteryChangedService_enabled", Boolean.class, false)) {
            // This intent has the same action and component as the one built in
            // scheduleSnapshotAlarm, so both refer to the same alarm. Returning here skips
            // rescheduling.
            Intent serviceIntent = new Intent(AppConstants.BATTERY_SNAPSHOT_ACTION, null, context,
                    BatteryChangedService.class);
            AlarmScheduler.cancelServiceAlarm(context, serviceIntent);
            return;
        }
        // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so it carries the latest battery status.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (saveSnapshotIfChanged(context, batteryStatus)) {
            LOG.b("SNAPSHOT GENERATED becuase level or state is changed");
            sendCheckCompleteBroadcast();
        }
        scheduleSnapshotAlarm(context);
    }


    //return true if a new snapshot was saved
    private boolean saveSnapshotIfChanged(Context context, Intent batteryStatus) {
        long timeStamp = System.currentTimeMillis();
        // Defaults to -1 when the extra is absent. A level of 57 becomes 57/100 = 0.57 on the next
        // line.
        int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        BatteryPercent batteryPercent = new BatteryPercent(new BigDecimal(batteryLevel).divide(new BigDecimal(100),
                MathContext.DECIMAL32));
        BatteryState batteryState = BatteryStateParser.parse(batteryStatus);

        //check if snapshot need to be saved
        BatteryPredictionStore store = BatteryPredictionStore.getStore(context);
        BatteryPredictionData data = store.loadSnapshot();
        boolean save = true;
        // With no stored snapshots a save always happens. Otherwise the save is skipped only when
        // both the percent and the state equal the last snapshot's.
        if (data.getSnapshots().size() > 0) {

            BatterySnapshot snapshot = data.getLastSnapshot();
            boolean isSameState = true;
            if (!batteryState.equals(snapshot.getBatteryState())) {
                isSameState = false;
            }
            if (batteryPercent.equals(snapshot.getBatteryPercent()) && isSameState) {
                save = false;
            }
        }
        if (save) {
            BatteryPredictionData.Builder builder = BatteryPredictionData.Builder();
            // The existing snapshots are copied into the new data first, the new snapshot is
            // appended, and the combined set replaces what the store held.
            builder.addSnapshots(data);
            builder.addSnapshot(batteryPercent, timeStamp, batteryState);
            store.saveSnapshot(builder.create());
            context.sendBroadcast(new Intent(BatteryIntents.GENERATE_SNAPSHOT_COMPLETE.toString()));
        }
        return save;
    }

    private void sendCheckCompleteBroadcast() {
        Context context = getApplicationContext();
        context.sendBroadcast(new Intent(BatteryIntents.BATTERY_CHECK_COMPLETE.toString()));
    }

    /**
     * Safe to call on every run, because it only creates the alarm when no matching PendingIntent
     * exists yet.
     */
    public static void scheduleSnapshotAlarm(Context context) {
        Intent serviceIntent = new Intent(AppConstants.BATTERY_SNAPSHOT_ACTION, null, context,
                BatteryChangedService.class);

        // With FLAG_NO_CREATE, getService returns null instead of creating a PendingIntent, so
        // this only tests whether one already exists.
        boolean alarmExist = PendingIntent.getService(context, 0, serviceIntent,
                PendingIntent.FLAG_NO_CREATE) != null;

        if (alarmExist) {
            LOG.b("Battery snapshot alarm already set");
        } else {
            long currentTime = System.currentTimeMillis();
            // The default is 300000 ms, logged below as 300s. The first alarm fires one interval
            // from now, and later ones repeat every interval.
            long interval = ConfigurationManager.getInstance().get("CollectBatteryStatusItemInterval", Integer.class, 300000);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime+interval,
                    interval, pendingIntent);
            LOG.b("Setting up battery snapshot alarm for " + (interval / 1000) + "s");
        }
    }
}
