/*
 * Adjusts the shared property-exchange sync to the app tier stored in AppSettings. It picks which
 * property keys are synced and turns the base class's sync toggles into alarm scheduling or
 * cancelling through AlarmReceiver. It shows a notification when sync is cancelled. The tier is
 * read fresh on each call, so a tier change takes effect on the next sync without rebuilding
 * anything. On destroy it compares the current file storage limit with the last one seen. If the
 * limit went down, it stops and resets file sync.
 */
package com.renratro.android.mobilerecovery.sprint.service;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.ui.v1.activity.SplashActivity;
import com.renratro.android.locate.schedule.AlarmScheduler;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.util.AutoSyncAlarmScheduler;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.threat_scan.service2.ScanAlarms;
import com.renratro.android.util.device.NotificationPoster;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PropertyExchangeSyncService extends BasePropertyExchangeSyncService {
    private static Logger log = LoggerFactory.a(PropertyExchangeSyncService.class);

    /**
     * Built once in the static block. The Basic list is the TEP list without AUTOBACKUP_PICTURES
     * and AUTOBACKUP_VIDEOS, which gives 15 keys against 17.
     */
    public static final String[] tepSyncKeys;
    public static final String[] basicSyncKeys;

    static {
        List<String> tepPropKeys = new ArrayList<String>();
        tepPropKeys.add("INSTALLED_USER");
        tepPropKeys.add("CURRENT_LOCKSTATUS");
        tepPropKeys.add("DATA_WIPED");
        tepPropKeys.add("LOCATIONCHECK_ON");
        tepPropKeys.add("GPS_INTERVAL");
        tepPropKeys.add("GPS_BATTERY");
        tepPropKeys.add("AUTOBACKUP_FREQUENCY");
        tepPropKeys.add("AUTOBACKUP_DAY");
        tepPropKeys.add("AUTOBACKUP_TIME_RANGE");
        tepPropKeys.add("AUTOBACKUP_MINIMUM_BATTERY_LEVEL");
        tepPropKeys.add("AUTOBACKUP_CONTACTS");
        tepPropKeys.add("AUTOBACKUP_PICTURES");
        tepPropKeys.add("AUTOBACKUP_VIDEOS");
        tepPropKeys.add("AUTOBACKUP_WIFI");
        tepPropKeys.add("AUTOBACKUP_CARRIER");
        tepPropKeys.add("ANDROID_DEVICE_ADMIN");
        tepPropKeys.add("HandshakeToken");

        // The array is sized from the list, so toArray fills it in place and keeps the order in
        // which the keys were added.
        tepSyncKeys = new String[tepPropKeys.size()];
        tepPropKeys.toArray(tepSyncKeys);

        List<String> basicPropKeys = new ArrayList<String>();
        basicPropKeys.add("INSTALLED_USER");
        basicPropKeys.add("CURRENT_LOCKSTATUS");
        basicPropKeys.add("DATA_WIPED");
        basicPropKeys.add("LOCATIONCHECK_ON");
        basicPropKeys.add("GPS_INTERVAL");
        basicPropKeys.add("GPS_BATTERY");
        basicPropKeys.add("AUTOBACKUP_FREQUENCY");
        basicPropKeys.add("AUTOBACKUP_DAY");
        basicPropKeys.add("AUTOBACKUP_TIME_RANGE");
        basicPropKeys.add("AUTOBACKUP_MINIMUM_BATTERY_LEVEL");
        basicPropKeys.add("AUTOBACKUP_CONTACTS");
        basicPropKeys.add("AUTOBACKUP_WIFI");
        basicPropKeys.add("AUTOBACKUP_CARRIER");
        basicPropKeys.add("ANDROID_DEVICE_ADMIN");
        basicPropKeys.add("HandshakeToken");

        basicSyncKeys = new String[basicPropKeys.size()];
        basicPropKeys.toArray(basicSyncKeys);
    }

    @Override
    protected String[] getSyncKeys() {
        final AppSettings settings = AppSettings.getInstance(getApplicationContext());
        // Basic gives basicSyncKeys and TEP gives tepSyncKeys. Any other tier, TEPPlus for
        // example, falls through to the inherited syncPropertyKeys.
        return AppTierEnum.getTier(settings.getCurrentAppTier()) == AppTierEnum.Basic ? basicSyncKeys :
                AppTierEnum.getTier(settings.getCurrentAppTier()) == AppTierEnum.TEP ? tepSyncKeys :
                        syncPropertyKeys;
    }

    @Override
    public void onSyncCancelled() {
        // Uses the fixed notification id 111111. Tapping the notification opens SplashActivity.
        final String message = getString(R.string.notification_app_reset);
        new NotificationPoster(getApplicationContext(), SplashActivity.class, 111111, R.drawable.icon,
                getString(R.string.APP_NAME), message).show();
    }

    @Override
    protected void setAutoSyncEnabled(boolean enabled) {
        // When enabled, the auto-sync schedule is rebuilt from the values in propertyStore. When
        // disabled, only the AlarmReceiver auto-sync alarm is cancelled.
        if (enabled) {
            AutoSyncAlarmScheduler.scheduleAutoSyncFromSettings(getApplicationContext(), propertyStore,
                    AlarmReceiver.class);
        } else
            AutoSyncAlarmScheduler.cancelAlarm(getApplicationContext(), AlarmReceiver.class);
    }

    @Override
    protected void setSyncMobileAllowed(boolean enabled) {
        // This flag drives the locate schedule's alarm rather than the auto-sync alarm: true
        // schedules the next run and false cancels any scheduled one.
        if (enabled)
            AlarmScheduler.scheduleNext(getApplicationContext());
        else
            AlarmScheduler.cancelScheduled(getApplicationContext());
    }

    @Override
    protected Date calculateNextSyncDate(AutoSyncFrequency newFrequency, AutoSyncDayOfWeek newDayOfWeek, AutoSyncTimeOfDay newTimeOfDay) {
        final int tier = AppSettings.getInstance(getApplicationContext()).getCurrentAppTier();

        // Only TEPPlus schedules an alarm through ScanAlarms and gets a date back. The second
        // argument is passed as null. Every other tier returns null and schedules nothing.
        if (AppTierEnum.getTier(tier) == AppTierEnum.TEPPlus) {
            return ScanAlarms.scheduleAutoSync(this, newFrequency, null, newDayOfWeek, newTimeOfDay,
                    AlarmReceiver.class);
        } else
            return null;
    }

    @Override
    protected void onFeatureFlagChanged(boolean syncEnabled) {
        final AppSettings settings = AppSettings.getInstance(getApplicationContext());
        // Tiers other than TEPPlus ignore the flag completely.
        if (AppTierEnum.getTier(settings.getCurrentAppTier()) == AppTierEnum.TEPPlus) {
            if (syncEnabled) {
                ScanAlarms.scheduleAlarm(getApplicationContext(), AlarmReceiver.class, true);
            } else {
                ScanAlarms.cancelAlarm(this, AlarmReceiver.class);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        final Context context = getApplicationContext();

        final long newSize = SyncSettings.create(context).getFileStorageLimit();
        final AppSettings appSettings = AppSettings.getInstance(context);
        final long oldSize = appSettings.getPrevFileStorageLimit();

        // Example: a previous limit of 5000 and a new limit of 2000 counts as lowered. A running
        // sync is stopped, the file record store is marked complete and sync is reset. Equal or
        // higher limits are only logged.
        if (newSize < oldSize) {
            log.a("File storage limit lowered from " + oldSize + " to " + newSize);

            if (SyncScheduler.isSyncServiceRunning(context)) {
                SyncScheduler.stopSyncService(context);
            }

            final FileRecordStore fileRecordStore = FileRecordStore.getInstance(context);
            fileRecordStore.onSyncComplete();
            SyncScheduler.resetSync(context);
        }
        else
            log.a("File storage limit is " + newSize);

        // The limit is stored only when it changed, so the next onDestroy compares against the
        // latest value and unchanged limits skip the write.
        if (newSize != oldSize)
            AppSettings.getInstance(context).setPrevFileStorageLimit(newSize);
    }

}
