package com.renratro.android.common.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.multidevice.MultiDeviceProfileActivity;
import com.renratro.android.common.ui.multidevice.MultiDeviceReturnProfileActivity;
import com.renratro.android.common.ui.v1.ResourceIds.IdRes;
import com.renratro.android.common.ui.v1.ResourceIds.StringRes2;
import com.renratro.android.common.ui.v1.activity.SecurityQuestionActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintApplicationFlowActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintChoosePinActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintPermissionEducationActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintProvisionErrorActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintSplashActivity;
import com.renratro.android.pss.featureflags.ServerFlags;
import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.servicecommon.ama.service.asyncml.appflow.AppFlowHandler;
import com.renratro.android.servicecommon.ama.service.asyncml.appflow.AppFlowParser;
import com.renratro.android.servicecommon.ama.service.asyncml.core.AsyncmlReader;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.asyncml.core.ResultHandler;
import com.renratro.android.servicecommon.ama.service.asyncml.core.TagParser;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import local.server.AmaHandler;
import local.server.FeatureFlagsHandler;
import local.server.GenesisHandler;
import local.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** First-run setup as the app wires it: launcher, get started, welcome, the PIN screen, the login. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    @Before
    public void setUp() {
        LocalServer.start();
        // a fresh install: the app keeps its preference store in a process-wide registry, which the
        // test sandbox keeps from one test to the next
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        // the server knows this phone's line, so get started leads to the setup screens
        AmaHandler.clear();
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

    /** From the launcher to the PIN screen, through the welcome screen's new-user or returning-user button. */
    private static Activity pinScreen(int welcomeButton) throws Exception {
        Activity getStarted = open(next(allow(Robolectric.buildActivity(SprintSplashActivity.class).setup().get())));
        getStarted.findViewById(Id.button_ok).performClick();
        Activity welcome = open(next(getStarted));
        welcome.findViewById(welcomeButton).performClick();
        Intent pin = next(welcome);
        assertEquals(SprintChoosePinActivity.class.getName(), pin.getComponent().getClassName());
        return open(pin);
    }

    /** A new user's PIN screen with the email, the PIN and its confirmation typed. */
    private static Activity newUserPinScreen(String confirmation) throws Exception {
        Activity pinScreen = pinScreen(Id.button_newuser);
        type(pinScreen, Id.ai_email_value, "new@example.com");
        type(pinScreen, Id.ai_password_value, "abc123");
        type(pinScreen, Id.ai_password_confirm_value, confirmation);
        return pinScreen;
    }

    /** A returning user logs in: the server's application flow for the account and PIN, then the login task. */
    private static Intent logIn(Activity pinScreen, String account, String pin) throws Exception {
        type(pinScreen, Id.ai_email_value, account);
        type(pinScreen, Id.ai_password_value, pin);
        pinScreen.findViewById(Id.ai_button_next).performClick();
        return afterFlow(pinScreen);
    }

    /** The server's application flow the screen opened, its result handed back, then the screen's next step. */
    private static Intent afterFlow(Activity screen) throws Exception {
        Intent appFlow = next(screen);
        Activity flow = open(appFlow);
        for (int i = 0; i < 200 && !flow.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(screen).receiveResult(appFlow, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
        return next(screen);
    }

    @Test
    public void returningUserLogsInWithPin() throws Exception {
        AmaHandler.addAccount("erin@example.com", "4321");
        Intent after = logIn(pinScreen(Id.button_returnuser), "erin@example.com", "4321");
        assertEquals(SprintPermissionEducationActivity.class.getName(), after.getComponent().getClassName());
        assertTrue(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).isLoginDone());
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        AmaHandler.addAccount("erin@example.com", "4321");
        Intent after = logIn(pinScreen(Id.button_returnuser), "erin@example.com", "1234");
        assertEquals(SprintProvisionErrorActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(40004, after.getIntExtra("com.renratro.android.common.ui.v1.prov.error", 0));
        assertFalse(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).isLoginDone());
    }

    @Test
    public void multiDeviceNewUserSignsUpAndIsLoggedIn() throws Exception {
        File served = FeatureFlagsHandler.flagsFile;
        // the server's flags: phones off the carrier's network are supported, and get started provisions nothing
        ServerFlags.serve("{\"SupportNonConnectedDevices\":\"true\",\"UseGetStartedProvisioning\":\"false\"}");
        Activity profile = open(next(allow(Robolectric.buildActivity(SprintSplashActivity.class).setup().get())));
        assertEquals(MultiDeviceProfileActivity.class, profile.getClass());
        ((EditText) profile.findViewById(Id.profile_email)).setText("ann@example.com");
        ((EditText) profile.findViewById(Id.profile_password)).setText("1234abcd");
        ((EditText) profile.findViewById(Id.profile_confirm_password)).setText("1234abcd");
        profile.findViewById(Id.profile_next).performClick();
        assertNotNull(afterFlow(profile));
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isLoginDone());
        assertEquals("ann@example.com", AmaHandler.account(prefs.getSecuritySessionId()));
        defaultFlags(served);
    }

    /** The app keeps downloaded flags across tests: its defaults served back, and the flags file put back. */
    private static void defaultFlags(File served) throws Exception {
        ServerFlags.serve("{\"SupportNonConnectedDevices\":\"false\",\"UseGetStartedProvisioning\":\"true\"}");
        FeatureFlagsHandler.flagsFile = served;
    }

    @Test
    public void newUserChoosesPinAndSecurityAnswer() throws Exception {
        Activity pinScreen = newUserPinScreen("abc123");
        ((Spinner) pinScreen.findViewById(Id.security_question_spinner)).setSelection(0);
        type(pinScreen, Id.security_question_answer_value, "0704");
        pinScreen.findViewById(Id.ai_button_next).performClick();

        Intent appFlow = next(pinScreen);
        assertEquals(SprintApplicationFlowActivity.class.getName(), appFlow.getComponent().getClassName());
        assertEquals(true, appFlow.getBooleanExtra("newUser", false));
    }

    @Test
    public void aWrongPinConfirmationShowsItsMessage() throws Exception {
        Activity pinScreen = newUserPinScreen("abc124");
        type(pinScreen, Id.security_question_answer_value, "0704");
        pinScreen.findViewById(Id.ai_button_next).performClick();
        assertEquals(pinScreen.getString(StringIds.STRING_PIN_CONFIRM_WARNING), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecurityAnswerWithALetterShowsTheInvalidAnswerMessage() throws Exception {
        // the security question screen a new user's PIN screen opens after the application flow
        Class<?> screen = ImplementationRegistry.getInstance().getImplementationClass(SecurityQuestionActivity.class);
        Activity questions = open(new Intent(RuntimeEnvironment.getApplication(), screen));
        Spinner question = questions.findViewById(IdRes.security_question_spinner);
        EditText answer = questions.findViewById(IdRes.security_question_answer_value);
        String[][] answers = {{"0", "07a4"}, {"1", "19x9"}}; // the birthday (MMDD), the year school ended
        for (String[] typed : answers) {
            question.setSelection(Integer.parseInt(typed[0]));
            answer.setText(typed[1]);
            int shown = ShadowToast.shownToastCount();
            questions.findViewById(IdRes.security_question_ok).performClick();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(questions.getString(StringRes2.security_question_answer_invalid), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(questions.isFinishing());
    }

    @Test
    public void aSecurityAnswerWithLettersShowsItsMessage() throws Exception {
        Activity pinScreen = newUserPinScreen("abc123");
        // the birthday question (MMDD), then the school year question
        String[] answers = {"07ab", "abcd"};
        for (int question = 0; question < answers.length; question++) {
            ((Spinner) pinScreen.findViewById(Id.security_question_spinner)).setSelection(question);
            type(pinScreen, Id.security_question_answer_value, answers[question]);
            pinScreen.findViewById(Id.ai_button_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pinScreen.getString(StringIds.security_question_answer_invalid), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(pinScreen).getNextStartedActivity());
        }
    }

    @Test
    public void aFlowInputKeepsItsValidResponses() throws Exception {
        String flow = "<asyncml xmlns=\"http://v2.asyncml.sync.ama.service.example\"><response><application-flow name=\"f\">"
                + "<application-screen id=\"1\"><application-form id=\"1\"><application-input id=\"1\" prompt=\"Plan\">"
                + "<valid-response>basic</valid-response></application-input></application-form></application-screen>"
                + "</application-flow></response></asyncml>";
        AppFlowHandler handler = new AppFlowHandler();
        new AsyncmlReader(new TagParser[] {new AppFlowParser()}, new ResultHandler[] {handler})
                .read(new ByteArrayInputStream(flow.getBytes(StandardCharsets.UTF_8)));
        assertTrue(String.valueOf(handler.getFlow()), String.valueOf(handler.getFlow()).contains("[ValidResponse: basic]"));
    }

    /** Another phone of the account registers with the AMA server as the app does (this phone's endpoint kept); returns its session. */
    private static String otherPhone(String account, String pin, String endpoint, Property... sent) throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        String mine = prefs.getEndpointIdentifier();
        prefs.setAccountIdentifier(account);
        prefs.setPassword(pin);
        prefs.setEndpointIdentifier(endpoint);
        try {
            return ServiceRegistry.getInstance().<AccountModule>get(AccountModule.class)
                    .provision(RuntimeEnvironment.getApplication(), true, sent).getSecuritySessionIdentifier();
        } finally {
            prefs.setEndpointIdentifier(mine);
        }
    }

    @Test
    public void aReturningUserRestoresFromAnotherDevice() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File flags = FeatureFlagsHandler.flagsFile;
        ServerFlags.serve("{\"support_multidevice_restore\":\"true\"}");
        try {
            AmaHandler.addAccount("rae@example.com", "2468");
            Activity pinScreen = pinScreen(Id.button_returnuser);
            // the phone's number, which the splash keeps from the phone (the host lacks the platform's permission groups)
            AppPrefs.getInstance(app).setPhonenumber("9135550101");
            String oldPhone = otherPhone("rae@example.com", "2468", "endpoint-old", new Property("display-name", "Old phone"));
            otherPhone("rae@example.com", "2468", "endpoint-tablet");
            logIn(pinScreen, "rae@example.com", "2468");

            // the device admin granted, its screen (the Locate tile's) asks the server for the account's devices
            shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceManagerSettingsReceiver.class));
            Activity restore = open(next(Robolectric.buildActivity(DeviceManagerSettingsActivity.class).setup().get()));
            RadioGroup devices = restore.findViewById(Id.endpoint_radio_group);
            assertEquals(2, devices.getChildCount()); // this phone is left out
            RadioButton picked = (RadioButton) devices.findViewWithTag(oldPhone);
            assertEquals("Old phone", picked.getText().toString());
            assertEquals("endpoint-tablet", ((RadioButton) devices.getChildAt(1 - devices.indexOfChild(picked))).getText().toString());

            picked.performClick();
            restore.findViewById(Id.multidevice_restore_next).performClick();
            assertEquals(SetupCompleteActivity.class.getName(), next(restore).getComponent().getClassName());
            assertEquals(oldPhone, GenesisHandler.copiedFrom(AppPrefs.getInstance(app).getSecuritySessionId()));
        } finally {
            FeatureFlagsHandler.flagsFile = flags;
        }
    }

    @Test
    public void aShortPinOnTheMultiDeviceReturnScreenShowsItsMessage() throws Exception {
        File served = FeatureFlagsHandler.flagsFile;
        ServerFlags.serve("{\"SupportNonConnectedDevices\":\"true\",\"UseGetStartedProvisioning\":\"false\"}");
        AmaHandler.setProperty("account-exists", "true");
        Intent screen = next(allow(Robolectric.buildActivity(SprintSplashActivity.class).setup().get()));
        assertEquals(MultiDeviceReturnProfileActivity.class.getName(), screen.getComponent().getClassName());
        Activity returnScreen = open(screen);
        ((EditText) returnScreen.findViewById(Id.return_profile_email)).setText("bob@example.com");
        ((EditText) returnScreen.findViewById(Id.return_profile_password)).setText("12");
        returnScreen.findViewById(Id.return_profile_next).performClick();
        assertTrue(ShadowToast.showedCustomToast(returnScreen.getString(StringIds.STRING_PIN_WARNING, 4, 12), Id.toast_text));
        assertFalse(returnScreen.isFinishing());
        defaultFlags(served);
    }
}
