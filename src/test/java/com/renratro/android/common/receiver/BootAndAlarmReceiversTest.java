package com.renratro.android.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.locate.service.LocationService;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Boot restores the location check's alarm; the app's alarm receiver starts the locate when it fires. */
@RunWith(RobolectricTestRunner.class)
public class BootAndAlarmReceiversTest {

    @Test
    public void bootSchedulesTheLocationAlarmThatStartsTheLocate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setSubLevel(2); // the recovery feature
        LocationPrefs.getInstance(app).setLocationEnabled(true);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        PendingIntent alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent target = shadowOf(scheduled.operation).getSavedIntent();
            if (AppConstants.ACTION_SYNC_ALARM.equals(target.getAction())) {
                assertEquals(AlarmReceiver.class.getName(), target.getComponent().getClassName());
                alarm = scheduled.operation;
            }
        }
        assertNotNull(alarm);
        shadowOf(app).clearStartedServices();
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(startedService(app, LocationService.class));
    }

    @Test
    public void alarmsAreIgnoredBeforeSetup() {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSubLevel(2);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_ALARM).setClass(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedService(app, LocationService.class));
    }

    private static Intent startedService(Application app, Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }
}
