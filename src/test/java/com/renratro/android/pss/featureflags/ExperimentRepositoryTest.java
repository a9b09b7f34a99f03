package com.renratro.android.pss.featureflags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.renratro.android.pss.report.battery.sampling.BatterySamplingBroadcastReceiver;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.InstanceRegistry;

import java.io.File;
import java.nio.file.Files;

import local.server.FeatureFlagsHandler;
import local.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Flags downloaded by the app's repository are served by its configuration and applied by their features. */
@RunWith(RobolectricTestRunner.class)
public class ExperimentRepositoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadedFlagIsServedAndAppliedByItsFeature() throws Exception {
        LocalServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File flags = folder.newFile("featureflags.json");
        Files.write(flags.toPath(), "{\"EnablePssReportsAndroid\":\"true\",\"CollectBatteryStatusItemInterval\":\"600000\"}".getBytes("UTF-8"));
        FeatureFlagsHandler.flagsFile = flags;

        InstanceRegistry.getInstance().get(ExperimentRepository.class).refreshSynchronously();

        assertEquals(Long.valueOf(600000L), ConfigurationManager.getInstance().get("CollectBatteryStatusItemInterval", Long.class, 0L));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm sampling = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && BatterySamplingBroadcastReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) sampling = alarm;
        }
        assertEquals(600000L, sampling.interval);
    }
}
