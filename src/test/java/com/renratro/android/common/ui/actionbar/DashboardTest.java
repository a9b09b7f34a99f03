package com.renratro.android.common.ui.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.PermissionInfo;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.app_assist.service.AppEventService;
import com.renratro.android.common.service.AgentConfigurationSenderService;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.activities.AccountSettingsActivity;
import com.renratro.android.common.ui.backup.AbstractSyncProgressActivity;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.common.ui.dialog.ConfirmDialogActivity;
import com.renratro.android.common.ui.fragment.BackupFragment;
import com.renratro.android.common.ui.fragment.BaseFragment;
import com.renratro.android.common.ui.fragment.BatteryFragment;
import com.renratro.android.common.ui.fragment.SecurityFragment;
import com.renratro.android.common.ui.fragment.StorageFragment;
import com.renratro.android.common.ui.help.HelpActivity;
import com.renratro.android.common.ui.mts.ScanProgressActivity;
import com.renratro.android.common.ui.mts.StorageDetailsActivity;
import com.renratro.android.common.ui.remotesession.RemoteSessionActivity;
import com.renratro.android.common.ui.views.SpinnerSettingView;
import com.renratro.android.common.ui.views.ToggleSettingView;
import com.renratro.android.common.ui.views.buttons.MainMenuButton;
import com.renratro.android.mobilerecovery.sprint.activity.ProductTermsActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintAboutActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintAccountInfoActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintMainActionBarActivity;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.service.SprintCheckInService;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mts.service.AppStorageUsageAnalyzerService;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.pss.datacollectors.DataCollectionConfigurationDisabler;
import com.renratro.android.pss.featureflags.ServerFlags;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.threat_scan.service.GlobalSecurityService;
import com.renratro.android.util.enums.AutoSyncBatteryLevel;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import com.google.gson.JsonObject;

import local.server.AmaHandler;
import local.server.DeviceConfigurationHandler;
import local.server.FeatureFlagsHandler;
import local.server.LocalServer;
import local.server.NotificationsHandler;
import local.server.PremierSupportHandler;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The dashboard of a TEP+ user (privacy level, storage permission) on the first start after set-up. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void tepPlusDashboardBuildsTheCatalogAndOpensEachTabTileAndMenuScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SprintMainActionBarActivity activity = startTepPlusDashboard();

        // the first start's set-up tasks ask for the privacy advisor's catalog and watch the storage
        Intent catalog = null;
        boolean storageWatched = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String service = started.getComponent().getClassName();
            if (service.equals(AppEventService.class.getName()) && catalog == null) catalog = started;
            storageWatched |= service.equals(GlobalSecurityService.class.getName());
        }
        assertNotNull(catalog);
        assertEquals(AppConstants.ACTION_APP_CATALOG, catalog.getAction());
        assertTrue(storageWatched);
        Robolectric.buildIntentService(AppEventService.class, catalog).create().get().onHandleIntent(catalog);
        assertTrue(SecurityPrefs.getInstance(app).isAppCatalogComplete());

        ActionBar bar = activity.getActionBar();
        List<Class<? extends BaseFragment>> fragments = MainActionBarActivity.buildFragmentList();
        assertEquals(fragments.size(), bar.getTabCount());
        for (int i = 0; i < bar.getTabCount(); i++) {
            Fragment shown = select(activity, i);
            assertEquals(fragments.get(i), shown.getClass());
            assertNotNull(shown.getView());
            assertEquals(activity.getString(((BaseFragment) shown).getTitleResId()), bar.getTabAt(i).getText());
            if (shown instanceof StorageFragment) {
                ViewGroup chart = (ViewGroup) shown.getView().findViewById(ResourceIds.Id.storage_details_linear);
                assertTrue(chart.getChildAt(0) instanceof GraphicalView);
            } else if (shown instanceof BatteryFragment) {
                // no battery prediction stored yet
                TextView prediction = (TextView) shown.getView().findViewById(ResourceIds.Id.battery_datetime_prediction);
                assertEquals(activity.getString(ResourceIds.StringIds.prediction_calculating), prediction.getText().toString());
            } else if (shown instanceof BackupFragment) {
                TextView start = (TextView) shown.getView().findViewById(ResourceIds.Id.button_start_backup);
                assertTrue(start.isShown());
                assertEquals(activity.getString(ResourceIds.StringIds.sync_data_now), start.getText().toString());
            }
        }

        // each overflow action opens its screen
        Object[][] actions = {
            {ResourceIds.Id.action_help, HelpActivity.class},
            {ResourceIds.Id.action_accountInfo, SprintAccountInfoActivity.class},
            {ResourceIds.Id.action_productTerms, ProductTermsActivity.class},
            {ResourceIds.Id.action_about, SprintAboutActivity.class}};
        for (Object[] action : actions) {
            shadowOf(activity).clickMenuItem((Integer) action[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            Class<? extends Activity> screen = ((Class<?>) action[1]).asSubclass(Activity.class);
            assertEquals(screen.getName(), started.getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(screen, started).setup().get();
            assertFalse(screen.getName(), opened.isFinishing());
            if (opened instanceof SprintAboutActivity) {
                assertTrue(texts(opened.getWindow().getDecorView()).contains(" 1.0"));
            } else if (opened instanceof SprintAccountInfoActivity) {
                TextView changePin = (TextView) opened.findViewById(ResourceIds.Id.change_password);
                assertEquals(opened.getString(ResourceIds.StringIds.Account_Info_change_password), changePin.getText().toString());
            } else if (opened instanceof HelpActivity) {
                assertEquals(opened.getString(ResourceIds.StringIds.details), ((TextView) opened.findViewById(ResourceIds.Id.help_tips_item)).getText().toString());
            }
        }

        // the home tab: a TEP+ user has nothing to upgrade; each tile shown opens its tab or a screen
        View home = select(activity, 0).getView();
        assertEquals(View.GONE, home.findViewById(ResourceIds.Id.feature_button_upgrade).getVisibility());
        assertEquals(View.GONE, home.findViewById(com.renratro.android.mobilerecovery.sprint.R.id.premium_features_title).getVisibility());
        MainMenuButton speed = (MainMenuButton) home.findViewById(ResourceIds.Id.feature_button_speed);
        assertEquals(activity.getString(ResourceIds.StringIds.main_menu_feature_speed), speed.mIconText.getText().toString());
        List<View> tiles = new ArrayList<>();
        collectTiles(home, tiles);
        assertTrue(tiles.size() > 1);
        for (View tile : tiles) {
            String name = activity.getResources().getResourceEntryName(tile.getId());
            assertTrue(name, tile.performClick());
            shadowOf(Looper.getMainLooper()).idle();
            boolean tabOpened = bar.getSelectedNavigationIndex() != 0;
            assertTrue(name, tabOpened || shadowOf(activity).getNextStartedActivity() != null);
            if (tabOpened) select(activity, 0);
        }
    }

    @Test
    public void securityTabTogglesKeepEachSettingUnderItsOwnName() throws Exception {
        LocalServer.start();
        File served = FeatureFlagsHandler.flagsFile;
        // the server's flags show the safe-browsing and cloud-share toggles, which this app hides by default
        ServerFlags.serve("{\"ShowSafeBrowsing\":\"true\",\"showSecurityFragmentCloudActivityShareButton\":\"true\"}");
        SecurityPrefs prefs = SecurityPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSecuritySafeBrowser(false);
        prefs.setSecurityScanIfMediaChanged(false);
        prefs.setSecurityTrayicon(false);
        prefs.setSecurityCloudav(false);
        SprintMainActionBarActivity activity = startTepPlusDashboard();
        View tab = select(activity, MainActionBarActivity.buildFragmentList().indexOf(SecurityFragment.class)).getView();

        tap(tab, ResourceIds.Id.auto_media_scan_layout);
        assertTrue(prefs.isSecurityScanIfMediaChanged());
        tap(tab, ResourceIds.Id.tray_notification_layout);
        assertTrue(prefs.isSecurityTrayicon());
        tap(tab, ResourceIds.Id.cloud_share_layout);
        assertTrue(prefs.isSecurityCloudav());
        tap(tab, ResourceIds.Id.safe_browsing);
        assertTrue(prefs.isSecuritySafeBrowser());
        // a second change in the same visit
        tap(tab, ResourceIds.Id.safe_browsing);
        assertFalse(prefs.isSecuritySafeBrowser());
        assertTrue(prefs.isSecurityScanIfMediaChanged() && prefs.isSecurityTrayicon() && prefs.isSecurityCloudav());
        FeatureFlagsHandler.flagsFile = served;
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class})
    public void storageTabAndItsScanShowTheSizesThePhoneReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone: /data of 8 GB with 2 GB free; two apps of 800 MB and 80 MB (code and data)
        ShadowStatFs.registerStats("/data", 2 * 1024 * 1024, 512 * 1024, 512 * 1024);
        install(app, "com.example.maps", 600L << 20, 200L << 20);
        install(app, "com.example.notes", 60L << 20, 20L << 20);
        SprintMainActionBarActivity activity = startTepPlusDashboard();
        View tab = select(activity, MainActionBarActivity.buildFragmentList().indexOf(StorageFragment.class)).getView();
        runService(app, AppStorageUsageAnalyzerService.class);
        TextView free = (TextView) tab.findViewById(ResourceIds.Id.storage_value);
        await(free::isShown);
        assertEquals(activity.getString(ResourceIds.StringIds.storage_percent_free, "25"), free.getText().toString());
        // the apps' bar (the fourth of photos, videos, audio, apps, other): 880 MB of 8 GB
        Canvas chart = new Canvas();
        ((ViewGroup) tab.findViewById(ResourceIds.Id.storage_details_linear)).getChildAt(0).draw(chart);
        assertEquals("11" + activity.getString(ResourceIds.StringIds.percent), shadowOf(chart).getDrawnTextEvent(3).text);

        tab.findViewById(ResourceIds.Id.storage_scan_button).performClick();
        ScanProgressActivity progress = Robolectric.buildActivity(ScanProgressActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        runService(app, HealthScanService.class);
        await(progress::isFinishing);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(StorageDetailsActivity.class.getName(), details.getComponent().getClassName());
        ListView apps = (ListView) Robolectric.buildActivity(StorageDetailsActivity.class, details).setup().get()
            .findViewById(ResourceIds.Id.storage_capacity_list);
        shadowOf(apps).populateItems();
        assertTrue(texts(apps.getChildAt(0)), texts(apps.getChildAt(0)).startsWith(" maps 800MB"));
        assertTrue(texts(apps.getChildAt(1)), texts(apps.getChildAt(1)).startsWith(" notes 80MB"));
    }

    @Test
    public void startBackupOnLowBatteryStartsTheSyncWhenTheUserTapsStart() {
        Application app = RuntimeEnvironment.getApplication();
        SprintMainActionBarActivity activity = startTepPlusDashboard();
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the battery at 5%, not charging
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        View tab = backupTab(activity);
        tab.findViewById(ResourceIds.Id.button_start_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent warning = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomAlertDialogActivity.class.getName(), warning.getComponent().getClassName());
        // the user taps Start (the right button) on the low battery warning
        shadowOf(activity).receiveResult(warning, 100, null);
        Intent sync = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sync);
        assertEquals(ImplementationRegistry.getInstance().getImplementationClass(AbstractSyncProgressActivity.class).getName(),
            sync.getComponent().getClassName());
        select(activity, 0);
    }

    @Test
    public void startButtonStaysOnTheBackupTabWhenAFileTypeIsToggled() {
        SprintMainActionBarActivity activity = startTepPlusDashboard();
        View tab = backupTab(activity);
        View start = tab.findViewById(ResourceIds.Id.button_start_backup);
        // every type off: the button stays, with nothing to back up
        for (int toggle : new int[] {ResourceIds.Id.backup_contacts_layout, ResourceIds.Id.backup_photos_layout, ResourceIds.Id.backup_videos_layout}) {
            if (((ToggleSettingView) tab.findViewById(toggle)).getToggleButton().isChecked()) tap(tab, toggle);
        }
        assertTrue(start.isShown());
        assertFalse(start.isEnabled());
        // contacts on again: the backup can start
        tap(tab, ResourceIds.Id.backup_contacts_layout);
        assertTrue(start.isShown());
        assertTrue(start.isEnabled());
        select(activity, 0);
    }

    @Test
    public void backupTabRemembersTheBatteryLevelTheUserChooses() {
        SprintMainActionBarActivity activity = startTepPlusDashboard();
        View tab = backupTab(activity);
        // 20%, the last of the spinner's levels
        ((SpinnerSettingView) tab.findViewById(ResourceIds.Id.backup_battery_level)).getSpinner().setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutoSyncBatteryLevel.TWENTY, SyncSettings.create(activity).getAutoSyncBatteryLevel());
        select(activity, 0);
    }

    /** Selects the backup tab and returns its view. */
    private static View backupTab(SprintMainActionBarActivity activity) {
        List<Class<? extends BaseFragment>> fragments = MainActionBarActivity.buildFragmentList();
        int backup = 0;
        while (!BackupFragment.class.isAssignableFrom(fragments.get(backup))) backup++;
        return select(activity, backup).getView();
    }

    /** The platform's own TabHost code, which the details screens' tabs need (Robolectric's shadow adds no tab views). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /** An installed app and the sizes the phone reports for it. */
    private static void install(Application app, String pkg, long code, long data) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = code;
        stats.dataSize = data;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    /** Runs the app's last start of the service, as the system would. */
    private static void runService(Application app, Class<? extends Service> service) {
        Intent start = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(service.getName())) start = next;
        }
        assertNotNull(service.getName(), start);
        Robolectric.buildService(service, start).create().startCommand(0, 1);
    }

    /** Lets the main thread run until the condition holds (the scans work on their own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void settingsMenuOpensAccountSettingsAndKeepsTheUsersChoices() throws Exception {
        LocalServer.start();
        File served = FeatureFlagsHandler.flagsFile;
        // the server's flags show the menu's Settings item, which this app hides by default
        ServerFlags.serve("{\"Android_MainMenuActivity_ShouldShowSettingsIcon\":\"true\"}");
        // the session the account server gave this device, under which the notifications server keeps its choices;
        // the phone number is the account the account server holds and the REST gateway's token names
        Application app = RuntimeEnvironment.getApplication();
        AmaHandler.addAccount("5550100", "1234");
        AppPrefs.getInstance(app).setPhonenumber("5550100");
        AppPrefs.getInstance(app).setSecuritySessionId("sess-settings");
        SprintMainActionBarActivity activity = startTepPlusDashboard();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(ResourceIds.Id.action_settings).isVisible());
        // the screen's background tasks (load and save the categories) wait here until run
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        shadowOf(activity).clickMenuItem(ResourceIds.Id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountSettingsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AccountSettingsActivity> controller = Robolectric.buildActivity(AccountSettingsActivity.class, started).setup();
        AccountSettingsActivity settings = controller.get();
        // while the categories load, only the progress bar shows
        assertTrue(settings.findViewById(ResourceIds.Id.loadingProgressBar).isShown());
        assertFalse(settings.findViewById(ResourceIds.Id.shareToOptimizeAlerts).isShown());
        run(tasks);
        assertFalse(settings.isFinishing());
        assertTrue(settings.findViewById(ResourceIds.Id.shareToOptimizeAlerts).isShown());
        assertFalse(settings.findViewById(ResourceIds.Id.loadingProgressBar).isShown());

        // each category shows its title and its switch; the first one turned off reaches the server on leaving
        ViewGroup categories = (ViewGroup) settings.findViewById(ResourceIds.Id.notification_categories);
        assertTrue(categories.getChildCount() > 1);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            assertFalse(((TextView) row.findViewById(ResourceIds.Id.textView_settingRowTitle)).getText().toString().isEmpty());
            assertTrue(row.findViewById(ResourceIds.Id.settingSwitch_isEnabled).isShown());
        }
        CompoundButton first = (CompoundButton) categories.getChildAt(0).findViewById(ResourceIds.Id.settingSwitch_isEnabled);
        assertTrue(first.isChecked());
        first.performClick();
        controller.pause();
        run(tasks);
        JsonObject saved = NotificationsHandler.preferences("sess-settings").getAsJsonObject("Categories");
        assertEquals(categories.getChildCount(), saved.size());
        assertEquals(1, saved.entrySet().stream().filter(e -> !e.getValue().getAsBoolean()).count());
        controller.resume();

        // data sharing off asks first: the data collection is disabled once the user confirms
        DataCollectionConfigurationDisabler disabler = InstanceRegistry.getInstance().get(DataCollectionConfigurationDisabler.class);
        assertFalse(disabler.isDisabled());
        settings.findViewById(ResourceIds.Id.shareToOptimizeAlerts).findViewById(ResourceIds.Id.settingSwitch_isEnabled).performClick();
        Intent confirm = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConfirmDialogActivity.class.getName(), confirm.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(ConfirmDialogActivity.class, confirm).setup().get();
        assertEquals(settings.getString(ResourceIds.StringIds.disable_data_sharing_alert_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(disabler.isDisabled());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        shadowOf(settings).receiveResult(confirm, shadowOf(dialog).getResultCode(), null);
        assertTrue(disabler.isDisabled());
        assertTrue(settings.findViewById(ResourceIds.Id.settings_share_note).isShown());
        // the phone turned: the rebuilt screen keeps sharing off and asks nothing
        settings = controller.recreate().get();
        run(tasks);
        assertFalse(((CompoundButton) settings.findViewById(ResourceIds.Id.shareToOptimizeAlerts).findViewById(ResourceIds.Id.settingSwitch_isEnabled)).isChecked());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(disabler.isDisabled());
        // the app's own gates now read the user's choice over its defaults (proactive notifications on, reports on unless set)
        assertFalse(ConfigurationManager.getInstance().get("EnableProactiveNotifications", Boolean.class, true));
        assertFalse(ConfigurationManager.getInstance().get("EnablePssReportsAndroid", Boolean.class, true));
        // each choice reaches the agent configuration server under this device's session, as the started sender service sends it
        Runnable send = () -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(AgentConfigurationSenderService.class.getName())) Robolectric.buildIntentService(AgentConfigurationSenderService.class, next).create().handleIntent();
            }
        };
        send.run();
        for (String key : new String[] {"EnablePssReportsAndroid", "EnableAndroidAnalytics", "EnableProactiveNotifications"}) {
            assertEquals(key, "false", DeviceConfigurationHandler.configuration("sess-settings").get(key));
        }
        // roaming, on while nothing is stored: off goes at once, on asks first and is kept there, off again is kept as off
        CompoundButton roaming = (CompoundButton) settings.findViewById(ResourceIds.Id.send_data_while_roaming).findViewById(ResourceIds.Id.settingSwitch_isEnabled);
        roaming.performClick();
        roaming.performClick();
        Intent confirmRoaming = shadowOf(settings).getNextStartedActivity();
        Activity roamingDialog = Robolectric.buildActivity(ConfirmDialogActivity.class, confirmRoaming).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(settings).receiveResult(confirmRoaming, shadowOf(roamingDialog).getResultCode(), null);
        send.run();
        assertEquals("true", DeviceConfigurationHandler.configuration("sess-settings").get("EnableDataSendingWhenRoaming"));
        roaming.performClick();
        send.run();
        assertEquals("false", DeviceConfigurationHandler.configuration("sess-settings").get("EnableDataSendingWhenRoaming"));
        assertFalse(ConfigurationManager.getInstance().get("EnableDataSendingWhenRoaming", Boolean.class, true));
        // the phone turns while the roaming confirmation shows: the rebuilt screen takes the answer and stays open
        roaming.performClick();
        confirmRoaming = shadowOf(settings).getNextStartedActivity();
        settings = controller.recreate().get();
        run(tasks);
        shadowOf(settings).receiveResult(confirmRoaming, Activity.RESULT_OK, null);
        assertFalse(settings.isFinishing());
        // the delete button asks the same dialog
        settings.findViewById(ResourceIds.Id.deletePersistDataBtn).performClick();
        confirm = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConfirmDialogActivity.class.getName(), confirm.getComponent().getClassName());
        dialog = Robolectric.buildActivity(ConfirmDialogActivity.class, confirm).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(settings).receiveResult(confirm, shadowOf(dialog).getResultCode(), null);
        // after the data is cleared the REST gateway gives a new endpoint id, the device's session from then on
        shadowOf(app).clearStartedServices();
        run(tasks);
        String session = AppPrefs.getInstance(app).getSecuritySessionId();
        assertEquals("5550100", AmaHandler.account(session));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.renratro.android.pss.notification.list.changed".equals(i.getAction())));
        // the forced check-in polls under the new session and the server answers it
        Intent checkIn = shadowOf(app).getNextStartedService();
        assertEquals(AppConstants.ACTION_FORCE_CHECK_IN, checkIn.getAction());
        SecurityPrefs.getInstance(app).setThreatLastCheckinTime(-1);
        Robolectric.buildIntentService(SprintCheckInService.class, checkIn).create().handleIntent();
        assertTrue(LocalServer.received().stream().anyMatch(r -> r.path.endsWith("/" + session + "/actions/pop.json")));
        assertNotNull(SecurityPrefs.getInstance(app).getThreatLastCheckinTime());
        FeatureFlagsHandler.flagsFile = served;
    }

    @Test
    public void remoteSessionTileAsksAnAgentForTheHeldSessionOnly() throws Exception {
        LocalServer.start();
        File served = FeatureFlagsHandler.flagsFile;
        // the server's flags show the remote-session tile
        ServerFlags.serve("{\"EnableRemoteSessionPage\":\"true\",\"Enable_AskForRemoteSessionFromAgent\":\"true\"}");
        Application app = RuntimeEnvironment.getApplication();
        String session = "5f0c6a52-8d1e-4c35-9a47-2b7e4f1d9c60";
        AmaHandler.addAccount("rita@example.com", "1357");
        AmaHandler.addSession("rita@example.com", session);
        AppPrefs.getInstance(app).setSecuritySessionId(session);
        SprintMainActionBarActivity activity = startTepPlusDashboard();
        assertTrue(select(activity, 0).getView().findViewById(ResourceIds.Id.feature_button_remote_session).performClick());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteSessionActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(RemoteSessionActivity.class, started).setup().get();
        TextView response = (TextView) screen.findViewById(ResourceIds.Id.txt_response);
        screen.findViewById(ResourceIds.Id.button_startsession).performClick();
        await(() -> response.length() > 0);
        assertEquals("sent", response.getText().toString());
        assertEquals(1, PremierSupportHandler.requests(session).size());

        // a session the account server does not hold: the screen shows the server's reason
        AppPrefs.getInstance(app).setSecuritySessionId("0b1d2e3f-4a5b-4c6d-8e7f-9a0b1c2d3e4f");
        response.setText("");
        screen.findViewById(ResourceIds.Id.button_startsession).performClick();
        await(() -> response.length() > 0);
        assertEquals("No session 0b1d2e3f-4a5b-4c6d-8e7f-9a0b1c2d3e4f is known to the support service", response.getText().toString());
        FeatureFlagsHandler.flagsFile = served;
    }

    private static void run(List<Runnable> tasks) {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View tab, int toggle) {
        ToggleSettingView view = (ToggleSettingView) tab.findViewById(toggle);
        assertTrue(view.isShown());
        view.getToggleButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A TEP+ user (privacy level, storage permission) on the first start after set-up. */
    private static SprintMainActionBarActivity startTepPlusDashboard() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setSetupDone(true);
        prefs.setLoginDone(true);
        // the sub level a TEP+ subscription grants (all features, the privacy level among them)
        prefs.setSubLevel(127L);
        AppSettings.getInstance(app).setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEPPlus));
        // as at an app start with this tier stored: the app's configuration providers read the tier
        ConfigurationManager.getInstance().refreshSynchronously();
        // the storage permissions, granted, in the group the phone's platform defines them in
        for (String permission : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = permission;
            info.group = Manifest.permission_group.STORAGE;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
            shadowOf(app).grantPermissions(permission);
        }
        // the phone's battery state, which the system always holds
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        return Robolectric.buildActivity(SprintMainActionBarActivity.class).setup().get();
    }

    private static Fragment select(MainActionBarActivity activity, int tab) {
        activity.getActionBar().setSelectedNavigationItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, activity.viewPager.getCurrentItem());
        return (Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, tab);
    }

    /** The shown views of the home tab that take a tap (its feature tiles and buttons). */
    private static void collectTiles(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTiles(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(' ').append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
