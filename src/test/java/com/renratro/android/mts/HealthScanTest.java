package com.renratro.android.mts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.service.MessageProcessorService;
import com.renratro.android.mobilerecovery.sprint.service.SprintCheckInService;
import com.renratro.android.mts.activity.StopAppActivity;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.storage.StorageSizes;
import com.renratro.android.security.event.EventHandlerService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.server.CommandHandler;
import local.server.LocalServer;
import local.server.SecurityHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HealthScanTest {

    private Context context;

    @Before
    public void setUp() {
        LocalServer.start();
        SecurityHandler.clear();
        context = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(context).setSecuritySessionId("mts-session");
    }

    /** The server queues the command; the app's check-in fetches it and its message processor runs it. */
    private void serverSends(String id, String command, String extra) {
        CommandHandler.queue("mts-session", id, command, extra);
        Robolectric.buildIntentService(SprintCheckInService.class, new Intent()).create().handleIntent();
        Intent processor;
        do {
            processor = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!processor.getComponent().getClassName().equals(MessageProcessorService.class.getName()));
        Robolectric.buildService(MessageProcessorService.class, processor).create().startCommand(0, 1);
    }

    /** Runs the services the app started, in order, until the event handler has sent what was queued. Like the
     * platform, one running instance of a service takes each of its starts. */
    private void runStartedServices() throws Exception {
        Map<String, Service> running = new HashMap<>();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next == null) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                continue;
            }
            String name = next.getComponent().getClassName();
            if (name.equals(EventHandlerService.class.getName())) {
                Robolectric.buildIntentService(EventHandlerService.class, next).create().handleIntent();
            } else {
                Class<? extends Service> c = Class.forName(name).asSubclass(Service.class);
                running.computeIfAbsent(name, n -> Robolectric.buildService(c).create().get()).onStartCommand(next, 0, 1);
            }
            end = System.currentTimeMillis() + 3000;
        }
    }

    /** The device the scan looks at: battery at 40 %, 1 GB of free memory, 8 GB of data storage, one app running. */
    private Process startDevice() throws Exception {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats("/data", 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.services = new ServiceInfo[] {new ServiceInfo(), new ServiceInfo()};
        game.receivers = new ActivityInfo[] {new ActivityInfo(), new ActivityInfo(), new ActivityInfo()};
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.uid = 10123;
        game.applicationInfo.sourceDir = "/dev/null";
        Shadows.shadowOf(context.getPackageManager()).installPackage(game);
        // the app's process, as the device lists it in /proc: its uid and its package name
        Process app = new ProcessBuilder("setpriv", "--reuid=10123", "--regid=10123", "--clear-groups",
                "bash", "-c", "exec -a com.example.game sleep 60").start();
        Path cmdline = Paths.get("/proc/" + app.pid() + "/cmdline");
        while (!new String(Files.readAllBytes(cmdline), StandardCharsets.UTF_8).startsWith(game.packageName)) {
            Thread.sleep(20);
        }
        return app;
    }

    /** The server asks for a health scan while the app's process runs; returns the events the app reported. */
    private List<String> scanHealth(String requestId) throws Exception {
        Process app = startDevice();
        try {
            serverSends(requestId, "scanHealthStart", null);
            runStartedServices();
        } finally {
            app.destroy();
        }
        return SecurityHandler.events();
    }

    @Test
    public void scanHealthStartCommandScansBatteryMemoryAndStorageAndReportsTheResults() throws Exception {
        List<String> events = scanHealth("r-1");

        // battery: the running app's 2 services and 3 receivers score 5, its level 15 of the device's range 50; memory: free memory in kB; storage: the data partition
        PackageData game = PackageCache.getInstance().getPackage("com.example.game");
        assertEquals(30, game.batteryPercent);
        assertEquals(1L << 20, PackageCache.getInstance().totalSize);
        StorageSizes storage = StorageCalculator.getInstance(context).getStorageSizes();
        assertEquals(8L << 30, storage.totalPhone);
        assertEquals(4L << 30, storage.freePhone);

        assertTrue(events.get(0), events.get(0).contains("<code>scanStarted</code>") && events.get(0).contains("r-1"));
        // the scan starts the device snapshot before it reports its end, so the snapshot comes before the app's results
        assertTrue(events.get(1), events.get(1).contains("resourceUsageSnapshot") && events.get(1).contains("&quot;batteryRemaining&quot;:40")
                && events.get(1).contains("&quot;memoryTotal&quot;:" + (8L << 30)));
        assertTrue(events.get(2), events.get(2).contains("<pkg>com.example.game</pkg>") && events.get(2).contains("<batteryUsage>30</batteryUsage>"));
        assertTrue(events.get(3), events.get(3).contains("<code>scanFinished</code>") && events.get(3).contains("r-1"));
        assertEquals(4, events.size());
    }

    @Test
    public void scanHealthStartReportsTheDeviceStatusOnADeviceWithoutWifi() throws Exception {
        // A device with no Wi-Fi hardware has no Wi-Fi network info.
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        List<String> events = scanHealth("r-3");
        assertTrue(events.toString(), events.stream().anyMatch(
                e -> e.contains("resourceUsageSnapshot") && e.contains("&quot;wifiConnected&quot;:false")));
    }

    @Test
    public void scanHealthStartCommandOnAWifiOnlyTabletStillReportsTheDeviceSnapshot() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        List<String> events = scanHealth("r-3");
        assertTrue(events.toString(), events.stream().anyMatch(event -> event.contains("resourceUsageSnapshot")
                && event.contains("&quot;mobileNetwork&quot;:&quot;-&quot;")));
    }

    /** The running game, which the server asks the app to stop; returns the dialog that asks the user. */
    private StopAppActivity askToStopTheGame(String requestId) {
        PackageData game = new PackageData(context, "com.example.game");
        game.label = "Game";
        game.running = true;
        PackageCache.getInstance().addPackage(game);

        serverSends(requestId, "applicationStop", "{\"pkg\":\"com.example.game\"}");
        Intent ask = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(StopAppActivity.class, ask).setup().get();
    }

    @Test
    public void applicationStopCommandStopsTheAppOnceTheUserAgreesAndReportsIt() throws Exception {
        StopAppActivity dialog = askToStopTheGame("r-2");
        dialog.findViewById(AppResourceIds.IdRes.stop_ok_button).performClick();
        runStartedServices();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", Shadows.shadowOf(activityManager).getBackgroundPackage());
        String event = SecurityHandler.events().get(0);
        assertTrue(event, event.contains("<pkg>com.example.game</pkg>") && event.contains("<actionid>r-2</actionid>"));
    }

    @Test
    public void applicationStopTheUserDeclinesIsReportedAsAFailedStop() throws Exception {
        StopAppActivity dialog = askToStopTheGame("r-4");
        dialog.findViewById(AppResourceIds.IdRes.stop_cancel_button).performClick();
        runStartedServices();

        String event = SecurityHandler.events().get(0);
        assertTrue(event, event.contains("<code>remediationFailed</code>") && event.contains("<name>Game</name>") && event.contains("<action>applicationStopped</action>")
                && event.contains("<actionid>r-4</actionid>") && event.contains("<progress>canceled</progress>"));
    }
}
