package com.renratro.android.battery.prediction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.androidplot.xy.SimpleXYSeries;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.battery.prediction.model.BatteryPercent;
import com.renratro.android.battery.prediction.model.BatteryPredictionData;
import com.renratro.android.battery.prediction.model.BatteryState;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.mobilerecovery.sprint.activity.SprintMainActionBarActivity;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Map;

import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's battery tab graphs the day's snapshots up to now. */
@RunWith(RobolectricTestRunner.class)
public class BatteryGraphTest {

    @Test
    public void batteryTabGraphsTheSnapshotTakenJustNow() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setLoginDone(true);
        AppSettings.getInstance(app).setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEPPlus));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        long taken = System.currentTimeMillis() - 1000;
        BatteryPredictionStore.getStore(app).saveSnapshot(BatteryPredictionData.Builder()
                .addSnapshot(new BatteryPercent(new BigDecimal("0.5")), taken, BatteryState.UNPLUGGED).create());

        Activity dashboard = Robolectric.buildActivity(SprintMainActionBarActivity.class).setup().get();
        ActionBar bar = dashboard.getActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (bar.getTabAt(i).getText().toString().toLowerCase().contains("battery")) bar.setSelectedNavigationItem(i);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Field field = dashboard.findViewById(Id.batteryLevelPlot).getClass().getDeclaredField("series");
        field.setAccessible(true);
        boolean plotted = false;
        for (Object series : ((Map<?, ?>) field.get(dashboard.findViewById(Id.batteryLevelPlot))).keySet()) {
            SimpleXYSeries levels = (SimpleXYSeries) series;
            for (int k = 0; k < levels.size(); k++) plotted |= levels.getX(k).longValue() == taken;
        }
        assertTrue(plotted);
    }
}
