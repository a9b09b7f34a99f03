package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.LicenseLoader;
import com.norsavia.license.SdkLicense;
import com.renratro.android.common.service.BackgroundTestApplication;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = BackgroundTestApplication.class)
public class SdkStartupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File libs = new File(context.getFilesDir(), "lib");
    private RuntimeException failure;

    @Before
    public void appStartsTheSdk() {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.nativeLibraryDir = libs.getPath();
        try {
            new AntivirusScanEngine().initialize();
        } catch (RuntimeException e) {
            failure = e;
        }
    }

    @Test
    public void startUpStopsBeforeTheLicenceWithoutTheSdksBases() {
        // The native libraries load, the state store opens, then the bases archive lacks the
        // SDK's own files and the start-up ends before the licence file is read.
        assertEquals("com.norsavia.core.BasesInstaller", failure.getStackTrace()[0].getClassName());
        assertEquals(3, libs.list().length);
        assertFalse(NorsaVia.isInitialized());
    }

    @Test
    public void licenceWithoutTicketIsNotValidAndActivationNeedsVerifiedSettings() throws Exception {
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
