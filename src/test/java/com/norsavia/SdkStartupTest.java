package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.LicenseLoader;
import com.norsavia.license.SdkLicense;
import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;
import com.renratro.android.util.R;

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

@RunWith(RobolectricTestRunner.class)
public class SdkStartupTest {

    /** Starts the SDK as the app's AntivirusScanEngine does, with a state file like its ServiceStateFile. */
    private static RuntimeException startSdk() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        final File state = new File(context.getFilesDir(), "sdk.dat");
        ServiceStateStorage storage = new ServiceStateStorage() {
            @Override public void write(ServiceState s) throws IOException {
                try (OutputStream out = new FileOutputStream(state)) { s.save(out); }
            }
            @Override public void read(ServiceState s) throws IOException {
                try (InputStream in = new FileInputStream(state)) { s.load(in); }
            }
        };
        try {
            NorsaVia.initSafe(context, context.getDir("bases", 0), storage, R.raw.avbases,
                    new File(context.getFilesDir(), "lib").getPath());
        } catch (RuntimeException e) {
            return e;
        }
        return null;
    }

    @Test
    public void startUpStopsBeforeTheLicenceWithoutTheSdksBases() throws Exception {
        // The native libraries load (the stand-in), the state store opens, then the bases archive
        // lacks the SDK's own files and the start-up ends before the licence file is read.
        RuntimeException failure = startSdk();
        assertEquals("com.norsavia.core.BasesInstaller", failure.getStackTrace()[0].getClassName());
        assertFalse(NorsaVia.isInitialized());
    }

    @Test
    public void licenceWithoutTicketIsNotValidAndActivationNeedsVerifiedSettings() throws Exception {
        startSdk();
        Context context = RuntimeEnvironment.getApplication();
        // Past the start-up's checks: the licence as SdkContext would create it.
        LicenseLoader.init(context, context.getDir("bases", 0), HealthcareInfoFactory.getInstance());
        SdkLicense license = NorsaVia.getLicense();
        assertEquals("com.norsavia.o.dW", license.getClass().getName());
        // Without a ticket from an earlier activation the check sends nothing.
        LicenseLoader.getInstance().refresh();
        assertFalse(license.isValid());
        assertEquals(0, license.getLicenseKeyExpireDate());
        try {
            license.activate("XXXXX-XXXXX-XXXXX-XXXXX");
            fail("activated without verified licence settings");
        } catch (IllegalStateException expected) {
        }
        assertFalse(license.isValid());
    }
}
