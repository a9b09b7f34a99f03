package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.LicenseLoader;
import com.norsavia.license.SdkLicense;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.util.locator.InstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SdkStartupTest {

    @Test
    public void licenceWithoutTicketIsNotValidAndTheAppsActivationNeedsVerifiedSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.nativeLibraryDir = new File(context.getFilesDir(), "lib").getPath();
        AntivirusScanEngine engine = InstanceRegistry.getInstance().get(AntivirusScanEngine.class);
        try {
            // the start-up the app's scan and update services run first
            engine.initialize();
        } catch (RuntimeException expected) {
            // it stops at the SDK's bases (UpdateFromLocalServerTest)
        }
        // Past the start-up's checks: the licence as SdkContext creates it.
        LicenseLoader.init(context, context.getDir("bases", 0), HealthcareInfoFactory.getInstance());
        SdkLicense license = engine.getLicense();
        assertEquals("com.norsavia.o.dW", license.getClass().getName());
        // Without a ticket from an earlier activation the check sends nothing.
        LicenseLoader.getInstance().refresh();
        assertFalse(license.isValid());
        assertEquals(0, license.getLicenseKeyExpireDate());
        try {
            // the key AntivirusScanEngine activates with
            license.activate("XXXXX-XXXXX-XXXXX-XXXXX");
            fail("activated without verified licence settings");
        } catch (IllegalStateException expected) {
        }
        assertFalse(license.isValid());
    }
}
