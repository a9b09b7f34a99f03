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
import java.util.Locale;

import local.server.FeatureFlagsHandler;
import local.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
        assertEquals(600000L, samplingAlarm().interval);
    }

    /** A Turkish phone lowercases a capital I to a dotless i; the flag is still served and reaches its feature. */
    @Test
    @Config(qualifiers = "tr")
    public void downloadedFlagIsServedAndAppliedOnATurkishPhone() throws Exception {
        assertEquals("tr", Locale.getDefault().getLanguage());
        LocalServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File flags = folder.newFile("featureflags.json");
        Files.write(flags.toPath(), "{\"CollectBatteryStatusItemInterval\":\"900000\"}".getBytes("UTF-8"));
        FeatureFlagsHandler.flagsFile = flags;
        ExperimentRepository repository = InstanceRegistry.getInstance().get(ExperimentRepository.class);

        repository.refreshSynchronously();

        assertEquals("900000", repository.get("CollectBatteryStatusItemInterval"));
        assertEquals(900000L, samplingAlarm().interval);
    }

    private static ShadowAlarmManager.ScheduledAlarm samplingAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm sampling = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && BatterySamplingBroadcastReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) sampling = alarm;
        }
        return sampling;
    }
}
