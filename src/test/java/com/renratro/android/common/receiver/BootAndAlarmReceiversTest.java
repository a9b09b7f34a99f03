package com.renratro.android.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.common.service.BackgroundTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = BackgroundTestApplication.class)
public class BootAndAlarmReceiversTest {

    static class BootReceiver extends BaseBootBroadcastReceiver {
        @Override
        protected void scheduleAutoSync(Context context) {
        }

        @Override
        protected void startAutoSyncService(Context context) {
        }

        @Override
        protected void startLocationSync(Context context) {
        }

        @Override
        protected void startBackupCheck(Context context) {
        }

        @Override
        protected void startSecurityService(Context context) {
        }
    }

    @Test
    public void bootSchedulesTheLocationAlarmThatTheAlarmReceiverDispatches() {
        Context app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        LocationPrefs.getInstance(app).setLocationEnabled(true);
        BackgroundTestApplication.AlarmReceiver.hooks.clear();

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppConstants.ACTION_SYNC_ALARM, alarm.getAction());
        assertEquals(BackgroundTestApplication.AlarmReceiver.class.getName(), alarm.getComponent().getClassName());

        new BackgroundTestApplication.AlarmReceiver().onReceive(app, alarm);
        assertEquals(java.util.List.of("sync"), BackgroundTestApplication.AlarmReceiver.hooks);
    }

    @Test
    public void alarmsAreIgnoredBeforeSetup() {
        Context app = RuntimeEnvironment.getApplication();
        BackgroundTestApplication.AlarmReceiver.hooks.clear();
        new BackgroundTestApplication.AlarmReceiver().onReceive(app, new Intent(AppConstants.ACTION_SYNC_ALARM));
        assertTrue(BackgroundTestApplication.AlarmReceiver.hooks.isEmpty());
    }
}
