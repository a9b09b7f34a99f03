package com.renratro.android.common.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.mobilerecovery.sprint.activity.SprintApplicationFlowActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintChoosePinActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintSplashActivity;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** First-run setup as the app wires it: launcher, get started, welcome, the PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    @Before
    public void setUp() {
        LocalServer.start();
        // the server knows this phone's line, so get started leads to the setup screens
        AmaHandler.setProperty("return-user", "true");
    }

    /** The user allows what the screen asks in the system's permission dialog. */
    private static Activity allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity).getNextStartedActivity();
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        return activity;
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

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId).findViewById(Id.float_label_edittext)).setText(text);
    }

    /** From the launcher to the PIN screen of a new user. */
    private static Activity newUserPinScreen() throws Exception {
        Activity getStarted = open(next(allow(Robolectric.buildActivity(SprintSplashActivity.class).setup().get())));
        getStarted.findViewById(Id.button_ok).performClick();
        Activity welcome = open(next(getStarted));
        welcome.findViewById(Id.button_newuser).performClick();
        Intent pin = next(welcome);
        assertEquals(SprintChoosePinActivity.class.getName(), pin.getComponent().getClassName());
        return open(pin);
    }

    @Test
    public void newUserChoosesPinAndSecurityAnswer() throws Exception {
        Activity pinScreen = newUserPinScreen();
        type(pinScreen, Id.ai_email_value, "new@example.com");
        type(pinScreen, Id.ai_password_value, "abc123");
        type(pinScreen, Id.ai_password_confirm_value, "abc123");
        ((Spinner) pinScreen.findViewById(Id.security_question_spinner)).setSelection(0);
        type(pinScreen, Id.security_question_answer_value, "0704");
        pinScreen.findViewById(Id.ai_button_next).performClick();

        Intent appFlow = next(pinScreen);
        assertEquals(SprintApplicationFlowActivity.class.getName(), appFlow.getComponent().getClassName());
        assertEquals(true, appFlow.getBooleanExtra("newUser", false));
    }

    @Test
    public void aWrongPinConfirmationShowsItsMessage() throws Exception {
        Activity pinScreen = newUserPinScreen();
        type(pinScreen, Id.ai_email_value, "new@example.com");
        type(pinScreen, Id.ai_password_value, "abc123");
        type(pinScreen, Id.ai_password_confirm_value, "abc124");
        type(pinScreen, Id.security_question_answer_value, "0704");
        pinScreen.findViewById(Id.ai_button_next).performClick();
        assertEquals(pinScreen.getString(StringIds.STRING_PIN_CONFIRM_WARNING), ShadowToast.getTextOfLatestToast());
    }
}
