package com.renratro.android.mobilerecovery.sprint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationFirebaseMessagingService;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationState;
import com.renratro.android.mobilerecovery.sprint.migration.Utils;

import local.server.LocalServer;
import local.server.MigrationHandler;
import local.server.VaultHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The migration funnel: page 1 and 2, vault sign-in, migrate, status polling, completion and error. */
@RunWith(RobolectricTestRunner.class)
public class MigrationFunnelTest {
    private Application app;
    private String phone;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setPhonenumber("9135550123");
        Utils.setMigrationState(app, MigrationState.NOT_STARTED);
        phone = AppHelper.getPhoneNumber(app);
        VaultHandler.addAccount("ann@example.com", "secret1");
    }

    @Test
    public void signInMigratesAndPollsToCompletion() throws Exception {
        MigrationStatus status = (MigrationStatus) migrateAs("secret1");
        MigrationHandler.setCode(phone, "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> Utils.isMigrationComplete(app));
        assertEquals(app.getString(R.string.migration_status_complete_header),
                ((TextView) status.findViewById(R.id.text_status_header)).getText().toString());
    }

    @Test
    public void completedMigrationKeepsNoGalleryPassword() throws Exception {
        migrateAs("secret1");
        MigrationHandler.setCode(phone, "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> Utils.isMigrationComplete(app));
        assertEquals("", Utils.getSGAPassword(app));
    }

    @Test
    public void incompleteTransferEndsOnTheErrorScreen() throws Exception {
        Activity status = migrateAs("secret1");
        MigrationHandler.setCode(phone, "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        Intent error = shadowOf(status).getNextStartedActivity();
        assertEquals(MigrationError.class.getName(), error.getComponent().getClassName());
        assertEquals("error_2", error.getStringExtra("status_code"));
    }

    @Test
    public void createAnAccountSignsUpAndMigrates() throws Exception {
        MigrationPage1 page1 = Robolectric.buildActivity(MigrationPage1.class).setup().get();
        page1.onMigrate(null);
        MigrationPage2 page2 = Robolectric.buildActivity(MigrationPage2.class, shadowOf(page1).getNextStartedActivity()).setup().get();
        page2.onClickCreateAccount(null);
        MigrationLogin login = Robolectric.buildActivity(MigrationLogin.class, shadowOf(page2).getNextStartedActivity()).setup().get();
        TextView disclaimer = login.findViewById(R.id.text_disclaimer);
        assertTrue(disclaimer.getText().toString().contains(app.getString(R.string.migration_credentials_disclaimer_link_terms)));

        ((EditText) login.findViewById(R.id.username)).setText("new@example.com");
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("gallery9");
        login.onClickCreateAccount(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MigrationStatus.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new@example.com", Utils.getSGAUsername(app));
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        MigrationLogin login = signIn("wrong12");
        TextView message = login.findViewById(R.id.text_signin_message);
        waitFor(() -> message.getText().length() > 0);
        assertEquals(app.getString(R.string.migration_credentials_error_oops), message.getText().toString());
        // the sign-in's progress dialog is gone with the answer
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MigrationState.NOT_STARTED, Utils.getLastPolledMigrationStatus(app));
    }

    @Test
    public void forgotPasswordForAnEmailWithNoAccountSaysSo() throws Exception {
        MigrationLogin login = loginScreen();
        ((EditText) login.findViewById(R.id.username)).setText("nobody@example.com");
        login.onClickForgotPassword(null);
        TextView message = login.findViewById(R.id.text_signin_message);
        waitFor(() -> message.getText().length() > 0);
        assertEquals(app.getString(R.string.migration_credentials_error_sga_account_not_found), message.getText().toString());
    }

    @Test
    public void resettingThePasswordWithTheEmailedCodeSignsInAndMigrates() throws Exception {
        MigrationLogin login = loginScreen();
        ((EditText) login.findViewById(R.id.username)).setText("ann@example.com");
        login.onClickForgotPassword(null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.verification_code).getVisibility());
        waitFor(() -> VaultHandler.code("ann@example.com") != null);
        ((EditText) login.findViewById(R.id.password)).setText("secret2");
        ((EditText) login.findViewById(R.id.verification_code)).setText(VaultHandler.code("ann@example.com"));
        login.onClickSignIn(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MigrationStatus.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeOnTheResetScreenRebuiltAfterARotationShowsTheError() throws Exception {
        // forgot password was tapped, then the screen is built anew from the saved state
        Utils.setAuthenticationState(app, Utils.AuthenticationState.FORGOT);
        MigrationLogin login = Robolectric.buildActivity(MigrationLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret2");
        ((EditText) login.findViewById(R.id.verification_code)).setText("000000");
        login.onClickSignIn(null);
        TextView message = login.findViewById(R.id.text_signin_message);
        waitFor(() -> message.getText().length() > 0);
        assertEquals(app.getString(R.string.migration_credentials_error_oops), message.getText().toString());
    }

    @Test
    public void migrationPushShowsItsNotification() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("action", "{\"migration\":{\"code\":\"0\"}}");
        Robolectric.buildService(MigrationFirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertEquals(MigrationState.COMPLETE, Utils.getLastPolledMigrationStatus(app));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(app.getString(R.string.migration_notification_success_text),
                shadowOf(shadowOf(manager).getNotification(0)).getContentText().toString());
    }

    @Test
    public void otherDataPushesChangeNothing() {
        // a data push with no action entry, and one whose action holds no migration object
        Intent[] pushes = {new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", "news"),
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("action", "{\"backup\":{\"code\":\"0\"}}")};
        for (Intent push : pushes) {
            Robolectric.buildService(MigrationFirebaseMessagingService.class, push).create().startCommand(0, 1);
        }
        assertEquals(MigrationState.NOT_STARTED, Utils.getLastPolledMigrationStatus(app));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /** Page 1 transfer, page 2 "already have an account", sign in; the status screen it goes on to. */
    private Activity migrateAs(String password) throws Exception {
        MigrationLogin login = signIn(password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MigrationStatus.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MigrationStatus.class, next).setup().get();
    }

    /** Page 1 transfer, page 2 "already have an account": the sign-in screen. */
    private MigrationLogin loginScreen() {
        MigrationPage1 page1 = Robolectric.buildActivity(MigrationPage1.class).setup().get();
        page1.onMigrate(null);
        MigrationPage2 page2 = Robolectric.buildActivity(MigrationPage2.class, shadowOf(page1).getNextStartedActivity()).setup().get();
        page2.onClickAlreadyHaveAccount(null);
        return Robolectric.buildActivity(MigrationLogin.class, shadowOf(page2).getNextStartedActivity()).setup().get();
    }

    private MigrationLogin signIn(String password) {
        MigrationLogin login = loginScreen();
        ((EditText) login.findViewById(R.id.username)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.onClickSignIn(null);
        return login;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(condition.getAsBoolean() ? "" : null);
    }
}
