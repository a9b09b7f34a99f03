package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.norsavia.appcontrol.AppControl;
import com.norsavia.appcontrol.AppControlFactory;
import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.LicenseLoader;
import com.norsavia.dnschecker.DnsChecker;
import com.norsavia.fingerprint.SmFingerprint;
import com.norsavia.license.SdkLicenseViolationException;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
    public void wifiDnsCertificateAndSecureConnectionAreBehindTheLicence() throws Exception {
        assertRefused(() -> new WifiReputation(context));
        assertRefused(DnsChecker::new);
        assertRefused(SecureHttpClient::newInstance);
    }

    @Test
    public void simWatchAndFingerprintAreBehindTheLicence() throws Exception {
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
}
