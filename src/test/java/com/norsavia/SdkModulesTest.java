package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.norsavia.antispam.CallFilterControlFactoryImpl;
import com.norsavia.certificatechecker.CertificateCheckService;
import com.norsavia.appcontrol.AppControl;
import com.norsavia.appcontrol.AppControlFactory;
import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.LicenseLoader;
import com.norsavia.dnschecker.DnsChecker;
import com.norsavia.fingerprint.SmFingerprint;
import com.norsavia.firmware.FirmwareChecker;
import com.norsavia.core.SecureKeyboardManager;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.secureinput.widget.KeyboardLayout;
import com.norsavia.secureinput.widget.SafeEditText;
import com.norsavia.secureinput.widget.SecureInputMethodSettings;
import com.norsavia.secureconnection.SecureHttpClient;
import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.simwatch.android.SimWatchFactoryImpl;
import com.norsavia.taskreputation.TaskReputationManager;
import com.norsavia.taskreputation.Verdict;
import com.norsavia.urlchecker.UrlCheckService;
import com.renratro.android.util.R;
import com.norsavia.wifi.WifiReputation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The SDK's optional modules through its public API; the licence (never activated here) refuses them. */
@RunWith(RobolectricTestRunner.class)
public class SdkModulesTest {
    private Context context;
    private ServiceStateStorage storage;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        final File state = new File(context.getFilesDir(), "sdk.dat");
        storage = new ServiceStateStorage() {
            @Override public void write(ServiceState s) throws IOException {
                try (OutputStream out = new FileOutputStream(state)) { s.save(out); }
            }
            @Override public void read(ServiceState s) throws IOException {
                try (InputStream in = new FileInputStream(state)) { s.load(in); }
            }
        };
        // The start-up as SdkStartupTest runs it (it stops at the bases), then the licence as
        // SdkContext creates it: without an activation it is not valid.
        try {
            NorsaVia.initSafe(context, context.getDir("bases", 0), storage, R.raw.avbases,
                    new File(context.getFilesDir(), "lib").getPath());
        } catch (RuntimeException | IOException expected) {
        }
        LicenseLoader.init(context, context.getDir("bases", 0), HealthcareInfoFactory.getInstance());
    }

    private static void assertRefused(Callable<?> module) throws Exception {
        try {
            module.call();
            fail("the licence check let the module start");
        } catch (SdkLicenseViolationException expected) {
        }
    }

    @Test
    public void urlCheckIsBehindTheLicence() throws Exception {
        assertRefused(() -> new UrlCheckService(context));
    }

    @Test
    public void wifiDnsCertificateFirmwareAndSecureConnectionAreBehindTheLicence() throws Exception {
        assertRefused(() -> new WifiReputation(context));
        assertRefused(DnsChecker::new);
        assertRefused(SecureHttpClient::newInstance);
        assertRefused(() -> new CertificateCheckService().checkCertificate("https://example.com/"));
        assertRefused(() -> new FirmwareChecker().checkFirmware());
    }

    @Test
    public void callFilterSimWatchAndFingerprintAreBehindTheLicence() throws Exception {
        assertRefused(() -> new CallFilterControlFactoryImpl().create(storage, null, context));
        assertRefused(() -> new SimWatchFactoryImpl(storage, context));
        assertRefused(() -> new SmFingerprint(context));
    }

    @Test
    public void appControlKeepsItsListsAndTaskReputationTrustsTheOwnApp() throws Exception {
        AppControl control = AppControlFactory.getInstance(storage, context);
        control.getBlackList().addItem(AppControlFactory.createItem("com.example.blocked", null));
        control.saveChanges();
        AppControlFactory.releaseInstance();
        AppControl reloaded = AppControlFactory.getInstance(storage, context);
        assertEquals(1, reloaded.getBlackList().getItemsCount());
        assertTrue(reloaded.getBlackList().getItem(0).isSuitable("com.example.blocked"));

        TaskReputationManager reputation = TaskReputationManager.getInstance(context);
        assertEquals(Verdict.Trusted, reputation.getPackageReputation(context.getPackageName()));
        try {
            reputation.getPackageReputation("");
            fail("an empty package name was checked");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void secureKeyboardTypesIntoTheSafeEditText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SafeEditText edit = new SafeEditText(activity);
        activity.setContentView(edit);
        SecureInputMethodSettings.setKeyboardLayouts(
                Collections.singletonList(new KeyboardLayout(R.xml.secure_keyboard_digits, 0)));
        edit.showSecureKeyboard();
        SecureKeyboardManager keyboard = SecureKeyboardManager.getInstance();
        assertTrue(keyboard.isShowing());
        // What the keyboard view reports for taps on "1", "2", "3", then DEL.
        keyboard.onCodesInput('1', new int[] {'1'});
        keyboard.onCodesInput('2', new int[] {'2', '@'});
        keyboard.onCodesInput('3', new int[] {'3'});
        keyboard.onCodesInput(-5, new int[] {-5});
        assertEquals("12", edit.getText().toString());
    }

    @Test
    public void keyboardStillShowsWhenTheLayoutsAreSetFromTheirOwnList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SafeEditText edit = new SafeEditText(activity);
        activity.setContentView(edit);
        SecureInputMethodSettings.setKeyboardLayouts(
                Collections.singletonList(new KeyboardLayout(R.xml.secure_keyboard_digits, 0)));
        SecureInputMethodSettings.setKeyboardLayouts(SecureInputMethodSettings.getKeyboardLayouts());
        edit.showSecureKeyboard();
        assertTrue(SecureKeyboardManager.getInstance().isShowing());
        edit.hideSecureKeyboard();
    }

    @Test
    public void safeEditTextTellsItsFocusListenerAndTakesKeysAfterTheAppClearsIt() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        SafeEditText edit = new SafeEditText(activity);
        activity.setContentView(edit);
        SecureInputMethodSettings.setKeyboardLayouts(
                Collections.singletonList(new KeyboardLayout(R.xml.secure_keyboard_digits, 0)));
        final boolean[] focused = {false};
        edit.setOnFocusChangeListener((view, hasFocus) -> focused[0] = hasFocus);
        assertTrue(edit.requestFocus());
        assertTrue(focused[0]);
        edit.showSecureKeyboard();
        SecureKeyboardManager keyboard = SecureKeyboardManager.getInstance();
        keyboard.onCodesInput('1', new int[] {'1'});
        keyboard.onCodesInput('2', new int[] {'2', '@'});
        // The app clears the field, as after a wrong PIN, and the user types again.
        edit.setText("");
        keyboard.onCodesInput('3', new int[] {'3'});
        assertEquals("3", edit.getText().toString());
        edit.hideSecureKeyboard();
        screen.destroy();
    }
}
