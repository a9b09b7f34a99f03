package com.renratro.android.common.ui.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renratro.android.common.service.BackgroundTestApplication;
import com.renratro.android.common.service.beans.AppEventServiceBean;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.activities.AccountInfoActivity;
import com.renratro.android.common.ui.activities.AccountSettingsActivity;
import com.renratro.android.common.ui.fragment.BaseFragment;
import com.renratro.android.common.ui.fragment.BatteryFragment;
import com.renratro.android.common.ui.fragment.StorageFragment;
import com.renratro.android.common.ui.help.AboutActivity;
import com.renratro.android.common.ui.help.HelpActivity;
import com.renratro.android.common.ui.mts.SettingSnapshotDialog;
import com.renratro.android.sync.service.SyncBackupService;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.locator.ImplementationRegistry;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BackgroundTestApplication.class)
public class DashboardTest {

    /** Stands where the app binds app_assist's AppEventService (not in this build). */
    public static class AppEvents extends android.app.IntentService {
        public AppEvents() {
            super("AppEvents");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
        }
    }

    @Test
    public void tabsShowTheirFragmentsAndMenuOpensScreens() {
        // as the app binds them (its own subclasses are not in this build)
        ImplementationRegistry.getInstance().register(SyncBackupServiceBean.class, SyncBackupService.class);
        ImplementationRegistry.getInstance().register(ThreatScanServiceBean.class, ThreatScanService.class);
        ImplementationRegistry.getInstance().register(AppEventServiceBean.class, AppEvents.class);
        ImplementationRegistry.getInstance().register(
            com.renratro.android.mts.activity.SettingSnapshotDialog.class, SettingSnapshotDialog.class);
        // the phone's battery state, which the system always holds
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        MainActionBarActivity activity = Robolectric.buildActivity(MainActionBarActivity.class).setup().get();
        ActionBar bar = activity.getActionBar();
        List<Class<? extends BaseFragment>> fragments = MainActionBarActivity.buildFragmentList();
        assertEquals(fragments.size(), bar.getTabCount());
        for (int i = 0; i < bar.getTabCount(); i++) {
            bar.setSelectedNavigationItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
            Fragment shown = (Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, i);
            assertEquals(fragments.get(i), shown.getClass());
            assertNotNull(shown.getView());
            assertEquals(activity.getString(((BaseFragment) shown).getTitleResId()), bar.getTabAt(i).getText());
            if (shown instanceof StorageFragment) {
                // the storage chart
                ViewGroup chart = (ViewGroup) shown.getView().findViewById(ResourceIds.Id.storage_details_linear);
                assertTrue(chart.getChildAt(0) instanceof GraphicalView);
            } else if (shown instanceof BatteryFragment) {
                // no battery prediction stored yet
                TextView prediction = (TextView) shown.getView().findViewById(ResourceIds.Id.battery_datetime_prediction);
                assertEquals(activity.getString(ResourceIds.StringIds.prediction_calculating), prediction.getText().toString());
            }
        }

        // each overflow action starts the screen bound for it (help and settings need parts not yet in;
        // product terms is bound only by the app, whose screens are not in this build)
        Object[][] actions = {
            {ResourceIds.Id.action_help, HelpActivity.class, false},
            {ResourceIds.Id.action_accountInfo, AccountInfoActivity.class, true},
            {ResourceIds.Id.action_about, AboutActivity.class, true},
            {ResourceIds.Id.action_settings, AccountSettingsActivity.class, false},
            {ResourceIds.Id.action_call, SettingSnapshotDialog.class, true}};
        for (Object[] action : actions) {
            shadowOf(activity).clickMenuItem((Integer) action[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            Class<?> screen = (Class<?>) action[1];
            assertEquals(screen.getName(), started.getComponent().getClassName());
            if ((Boolean) action[2]) {
                Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), started).setup().get();
                assertFalse(screen.getName(), opened.isFinishing());
            }
        }
    }
}
