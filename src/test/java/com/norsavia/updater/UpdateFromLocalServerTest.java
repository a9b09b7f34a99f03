package com.norsavia.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evvania.ksn.locator.ServiceLocator;
import com.norsavia.core.DeviceInfo;
import com.norsavia.core.HealthcareInfo;
import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.IndexUpdater;
import com.norsavia.core.ProductInfo2;
import com.renratro.android.threat_scan.ThreatScanTestApp;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;

import local.server.LocalServer;
import local.server.UpdateHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ThreatScanTestApp.class)
public class UpdateFromLocalServerTest {

    @Test
    public void anUpdateRunAgainstTheLocalServerReachesItsResultCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        AntivirusScanEngine engine = new AntivirusScanEngine();
        try {
            engine.initialize();
        } catch (RuntimeException expected) {
            // the start-up ends at the SDK's bases (SdkStartupTest)
        }
        ServiceLocator.initialize(app, app.getDir("bases", 0).getPath(), "", "", 0, "", 0, false, 0);
        File served = new File(app.getFilesDir(), "update-server");
        served.mkdirs();
        UpdateHandler.serveFrom(served);
        LocalServer.start();

        // Past the licence checks of Updater.updateAntivirusBases: the session UpdaterImpl.runUpdate runs.
        HealthcareInfo state = HealthcareInfoFactory.getInstance();
        state.setLevel((short) (state.getLevel() + 1));
        List<int[]> events = new ArrayList<>();
        File work = new File(app.getFilesDir(), "update-work");
        work.mkdirs();
        // The device's update identity; the two values the verified licence settings give are the test's.
        DeviceInfo product = new ProductInfo2("", ServiceLocator.getInstance().getNativeHandle(), "");
        DeviceInfo device = (DeviceInfo) Proxy.newProxyInstance(DeviceInfo.class.getClassLoader(), new Class<?>[]{DeviceInfo.class},
                (proxy, method, args) -> method.getName().equals("getMacAddress") ? ""
                        : method.getName().equals("getUserId") ? 0 : method.invoke(product, args));
        new IndexUpdater(app.getDir("bases", 0), work, new HttpTransport()).doUpdate(engine.getUpdateUrl(), device,
                (status, code, toggles) -> {
                    // status -1 asks whether to cancel
                    if (status != -1) events.add(new int[]{status, code});
                    return false;
                }, false);

        assertTrue(LocalServer.received().size() > 0);
        int[] last = events.get(events.size() - 1);
        assertEquals(4, last[0]);
        // the folder holds no index: the run ends with the connection failure code
        assertEquals(5, last[1]);
    }
}
