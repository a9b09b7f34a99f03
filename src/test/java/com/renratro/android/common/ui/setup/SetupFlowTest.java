package com.renratro.android.common.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.flow.ActivityBinder;
import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.common.receiver.BaseIdleModeDozeReceiver;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.activities.SplashActivity;
import com.renratro.android.common.ui.v1.activity.TermsConditionsActivity;
import com.renratro.android.pss.featureflags.ExperimentRepository;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SetupFlowTest.TestApplication.class)
public class SetupFlowTest {

    /** The base start-up with the setup screens bound to their keys as the app binds them. */
    public static class TestApplication extends BaseApplication {
        @Override
        public BaseIdleModeDozeReceiver createIdleModeDozeReceiver() {
            return null;
        }

        @Override
        protected void registerCoreServices(ImplementationRegistry registry) {
            registry.register(com.renratro.android.common.ui.v1.activity.WelcomeActivity.class, WelcomeActivity.class);
            registry.register(com.renratro.android.common.ui.v1.activity.ChoosePinActivity.class, ChoosePinActivity.class);
            registry.register(com.renratro.android.common.ui.v1.activity.ApplicationFlowActivity.class, ApplicationFlowActivity.class);
            registry.register(com.renratro.android.common.activity.DeviceManagerSettingsActivity.class, DeviceManagerSettingsActivity.class);
            registry.register(ActivityBinder.class, SetupCompleteActivity.class);
        }

        @Override
        protected void configureProviders() {
            super.configureProviders();
            InstanceRegistry.getInstance().put(ExperimentRepository.class, new ExperimentRepository(getApplicationContext()));
        }
    }

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    /** Runs the main looper until the activity has started another one (background tasks included). */
    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(50);
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId).findViewById(Id.float_label_edittext)).setText(text);
    }

    @Test
    public void returningUserGoesFromSplashThroughLoginToSetupComplete() throws Exception {
        AmaHandler.addAccount("back@example.com", "1234");
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setPhonenumber("5555550100");

        Intent welcome = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity welcomeScreen = open(WelcomeActivity.class, welcome);
        welcomeScreen.findViewById(Id.button_returnuser).performClick();
        Intent choosePin = next(welcomeScreen);
        assertEquals(ChoosePinActivity.class.getName(), choosePin.getComponent().getClassName());

        ChoosePinActivity pinScreen = open(ChoosePinActivity.class, choosePin);
        type(pinScreen, Id.ai_email_value, "back@example.com");
        type(pinScreen, Id.ai_password_value, "1234");
        pinScreen.findViewById(Id.ai_button_next).performClick();
        Intent appFlow = next(pinScreen);
        assertEquals(ApplicationFlowActivity.class.getName(), appFlow.getComponent().getClassName());

        // the server's application flow for this account is "valid return user": the terms screen follows
        ApplicationFlowActivity flowScreen = open(ApplicationFlowActivity.class, appFlow);
        for (int i = 0; i < 100 && !flowScreen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(pinScreen).receiveResult(appFlow, shadowOf(flowScreen).getResultCode(), shadowOf(flowScreen).getResultIntent());
        Intent terms = next(pinScreen);
        assertEquals(TermsConditionsActivity.class.getName(), terms.getComponent().getClassName());
        TermsConditionsActivity termsScreen = open(TermsConditionsActivity.class, terms);
        termsScreen.findViewById(Id.termcondition_cb).performClick();
        termsScreen.findViewById(Id.tc_button_accept).performClick();
        Intent deviceAdmin = next(termsScreen);
        assertNotNull(deviceAdmin);
        assertEquals(DeviceManagerSettingsActivity.class.getName(), deviceAdmin.getComponent().getClassName());

        DeviceManagerSettingsActivity adminScreen = open(DeviceManagerSettingsActivity.class, deviceAdmin);
        adminScreen.findViewById(Id.device_admin_button_next).performClick();
        Intent request = next(adminScreen);
        shadowOf(adminScreen).receiveResult(request, Activity.RESULT_OK, null);
        Intent complete = next(adminScreen);
        assertEquals(SetupCompleteActivity.class.getName(), complete.getComponent().getClassName());
    }

    @Test
    public void aWrongPinConfirmationShowsItsMessage() {
        Intent intent = new Intent().putExtra("newUser", true).putExtra("usesEmail", true);
        ChoosePinActivity pinScreen = open(ChoosePinActivity.class, intent);
        type(pinScreen, Id.ai_email_value, "new@example.com");
        type(pinScreen, Id.ai_password_value, "1234");
        type(pinScreen, Id.ai_password_confirm_value, "1243");
        pinScreen.findViewById(Id.ai_button_next).performClick();
        assertEquals(pinScreen.getString(StringIds.STRING_PIN_CONFIRM_WARNING), ShadowToast.getTextOfLatestToast());
    }
}
