package com.renratro.android.mobilerecovery.sprint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.inapp.FeatureCompareActivity;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private TEPPlusPurchaseActivity purchase() {
        TEPPlusPurchaseActivity purchase = Robolectric.buildActivity(TEPPlusPurchaseActivity.class).setup().get();
        purchase.findViewById(R.id.upgrade_price_approval_checkbox).performClick();
        purchase.findViewById(R.id.button_upgrade).performClick();
        return purchase;
    }
}
