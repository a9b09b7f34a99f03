package com.renratro.android.mobilerecovery.sprint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.common.ui.mts.SettingSnapshotDialog;
import com.renratro.android.common.ui.views.FloatHintEditText;
import com.renratro.android.common.ui.views.ToggleSettingView;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.inapp.FeatureCompareActivity;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.pss.featureflags.ServerFlags;
import com.renratro.android.pss.notification.InAppSettingService;
import com.renratro.android.pss.ui.NetworkConnectivityActivity;

import com.google.gson.JsonObject;

import local.server.AmaHandler;
import local.server.FeatureFlagsHandler;
import local.server.LocalServer;
import local.server.NotificationsHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The dashboard, the account screens and the TEP+ purchase. */
@RunWith(RobolectricTestRunner.class)
public class SprintScreensTest {
    private Application app;

    @Before
    public void setUp() {
        LocalServer.start();
        AmaHandler.clear();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setLoginDone(true);
        AppPrefs.getInstance(app).set("ama_asyncml_url", LocalServer.BASE_URL + "/ama/asyncml");
    }

    @Test
    public void dashboardAndAccountScreensOpen() {
        for (Class<? extends Activity> screen : List.of(SprintMainActionBarActivity.class, SprintAccountInfoActivity.class,
                SprintAdvancedSettingsActivity.class, SprintChangePinActivity.class, SprintRecenteventActivity.class,
                SprintAboutActivity.class, SprintHelpDetailsActivity.class, ProductTermsActivity.class, CallSupportDialog.class,
                FeatureCompareActivity.class, TEPPlusPurchaseActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void upgradeIsRefusedByDefault() throws Exception {
        TEPPlusPurchaseActivity purchase = purchase();
        Intent dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && CustomAlertDialogActivity.class.getName().equals(next.getComponent().getClassName())) dialog = next;
        }
        assertNotNull(dialog);
        CustomAlertDialog model = (CustomAlertDialog) dialog.getSerializableExtra("com.renratro.android.common.ui.dialog.model");
        assertEquals(app.getString(R.string.close), model.getCenterButtonText());
        assertFalse(purchase.isFinishing());
        assertFalse(AppTierEnum.isTEPPlus(app));
        assertFalse(AppSettings.getInstance(app).isUpgradeSuccess());
    }

    @Test
    public void upgradeTheServerGrantsClosesThePurchase() throws Exception {
        AmaHandler.setProperty("is_upgrade_success", "true");
        TEPPlusPurchaseActivity purchase = purchase();
        for (int i = 0; i < 200 && !purchase.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
    }

    @Test
    public void pushSwitchTurnedOffReachesTheNotificationsServer() throws Exception {
        // the REST gateway's token names the phone number and session; the session is the endpoint
        AppPrefs.getInstance(app).setPhonenumber("5550100");
        AppPrefs.getInstance(app).setSecuritySessionId("sess-push");
        ActivityController<SprintAdvancedSettingsActivity> screen = Robolectric.buildActivity(SprintAdvancedSettingsActivity.class).setup();
        ((ToggleSettingView) screen.get().findViewById(R.id.push_notification_toggle)).getToggleButton().performClick();
        screen.pause();   // the user leaves: the screen asks for the sync at once
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (InAppSettingService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(InAppSettingService.class, started).create().startCommand(0, 1);
            }
        }
        JsonObject held = null;
        for (int i = 0; i < 200 && held == null; i++) {
            Thread.sleep(25);
            held = NotificationsHandler.pushSetting("sess-push", "IAN");
        }
        assertNotNull(held);
        assertFalse(held.getAsJsonObject("categories").get("Enrollment").getAsBoolean());
        assertFalse(held.getAsJsonObject("categories").get("Reminders").getAsBoolean());
    }

    @Test
    public void settingsOfflineShowsNoConnection() throws Exception {
        File served = FeatureFlagsHandler.flagsFile;
        // the server's flags show the menu's Settings item, which this app hides by default
        ServerFlags.serve("{\"Android_MainMenuActivity_ShouldShowSettingsIcon\":\"true\"}");
        SprintMainActionBarActivity main = Robolectric.buildActivity(SprintMainActionBarActivity.class).setup().get();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(ResourceIds.Id.action_settings).isVisible());
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(ResourceIds.Id.action_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NetworkConnectivityActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NetworkConnectivityActivity.class, started).setup().get();
        assertEquals(screen.getString(R.string.error_no_network_data), ShadowView.innerText(screen.findViewById(android.R.id.content)));
        FeatureFlagsHandler.flagsFile = served;
    }

    @Test
    public void callSupportWithoutTheCallPermissionOpensTheDialerWithTheNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        Intent ask = new Intent(app, SettingSnapshotDialog.class).putExtra("INTENT_CALLING_NUMBER", "18005550100");
        Activity dialog = Robolectric.buildActivity(SettingSnapshotDialog.class, ask).setup().get();
        dialog.findViewById(ResourceIds.Id.call_only_linear).performClick();
        Intent call = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:18005550100", call.getDataString());
    }

    @Test
    public void changePinLabelStaysOnAFilledFieldTheUserLeaves() throws Exception {
        File served = FeatureFlagsHandler.flagsFile;
        ServerFlags.serve("{\"FloatingHintsEnabled\":\"true\"}");
        Activity pin = Robolectric.buildActivity(SprintChangePinActivity.class).setup().get();
        FloatHintEditText old = (FloatHintEditText) pin.findViewById(R.id.change_pin_oldpin_value);
        old.findViewById(R.id.float_label_edittext).requestFocus();
        old.setText("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pin.findViewById(R.id.change_pin_newpin_value).findViewById(R.id.float_label_edittext).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FeatureFlagsHandler.flagsFile = served;
        assertEquals(View.VISIBLE, old.findViewById(R.id.float_label_floating_textview).getVisibility());
    }

    private TEPPlusPurchaseActivity purchase() {
        TEPPlusPurchaseActivity purchase = Robolectric.buildActivity(TEPPlusPurchaseActivity.class).setup().get();
        purchase.findViewById(R.id.upgrade_price_approval_checkbox).performClick();
        purchase.findViewById(R.id.button_upgrade).performClick();
        return purchase;
    }
}
