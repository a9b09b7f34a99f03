package com.norsavia.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.evvania.ksn.locator.ServiceLocator;
import com.norsavia.NorsaVia;
import com.norsavia.core.DeviceInfo;
import com.norsavia.core.HealthcareInfo;
import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.IndexUpdater;
import com.norsavia.core.ProductInfo2;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.BaseMessageProcessorService;
import com.renratro.android.common.service.beans.FileManagementServiceBean;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import local.server.LocalServer;
import local.server.UpdateHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateFromLocalServerTest {

    @Test
    public void checkFilesStopsAtTheSdkStartUpAndAnUpdateBehindItEndsWithItsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File libs = new File(app.getFilesDir(), "lib");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = libs.getPath();
        File served = new File(app.getFilesDir(), "update-server");
        served.mkdirs();
        UpdateHandler.serveFrom(served);
        LocalServer.start();

        shadowOf(app).clearStartedServices(); // those the app starts with its own start-up
        ServerActionUtil.getActionQueue(app).c(new ActionQueueObject("checkFiles", null, "51", null, null));
        start(ImplementationRegistry.getInstance().getImplementationClass(BaseMessageProcessorService.class), null);
        Intent started = shadowOf(app).getNextStartedService();
        Class<?> fileService = ImplementationRegistry.getInstance().getImplementationClass(FileManagementServiceBean.class);
        assertEquals(fileService.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(fileService.asSubclass(android.app.IntentService.class), started).create().handleIntent();

        // The native libraries load, then the bases archive lacks the SDK's own files: the start-up
        // ends before the licence is read, and no update is asked of the server.
        assertEquals(3, libs.list().length);
        assertFalse(NorsaVia.isInitialized());
        assertTrue(LocalServer.received().stream().noneMatch(r -> r.path.contains("/avupdate")));

        // Past the start-up and the licence checks of Updater.updateAntivirusBases: the session UpdaterImpl.runUpdate runs.
        ServiceLocator.initialize(app, app.getDir("bases", 0).getPath(), "", "", 0, "", 0, false, 0);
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
        String url = InstanceRegistry.getInstance().get(AntivirusScanEngine.class).getUpdateUrl();
        new IndexUpdater(app.getDir("bases", 0), work, new HttpTransport()).doUpdate(url, device,
                (status, code, toggles) -> {
                    // status -1 asks whether to cancel
                    if (status != -1) events.add(new int[]{status, code});
                    return false;
                }, false);

        assertTrue(LocalServer.received().stream().anyMatch(r -> r.path.contains("/avupdate")));
        int[] last = events.get(events.size() - 1);
        assertEquals(4, last[0]);
        // the folder holds no index: the run ends with the connection failure code
        assertEquals(5, last[1]);
    }

    private static void start(Class<?> service, Intent intent) {
        Robolectric.buildService(service.asSubclass(Service.class), intent).create().startCommand(0, 1);
    }
}
