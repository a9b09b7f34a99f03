package com.renratro.android.common.ui.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.renratro.android.common.service.BackgroundTestApplication;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.fragment.BaseFragment;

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

    @Test
    public void tabsShowTheirFragmentsAndMenuOpensScreens() {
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
        }

        int[] items = {ResourceIds.Id.action_help, ResourceIds.Id.action_accountInfo, ResourceIds.Id.action_about,
            ResourceIds.Id.action_settings, ResourceIds.Id.action_productTerms, ResourceIds.Id.action_call};
        for (int item : items) {
            assertTrue(shadowOf(activity).clickMenuItem(item));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(activity.getResources().getResourceEntryName(item), started);
        }
    }
}
