package com.renratro.android.pss.service;

import com.renratro.android.pss.featureflags.ServerFlags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.ReportPrefs;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.pss.datacollectors.DataCollectorFactory;
import com.renratro.android.pss.persistence.PersistenceService;
import com.renratro.android.pss.receiver.ApplicationTrackerScreenStateChangeReceiver;
import com.renratro.android.pss.receiver.ReportSendingSchedulerBroadcastReceiver;
import com.renratro.android.pss.report.accelerometer.AccelerometerDataFile;
import com.renratro.android.pss.report.accelerometer.AccelerometerSensorService;
import com.renratro.android.pss.report.appusage.AppUsageDataCollectorService;
import com.renratro.android.pss.report.battery.sampling.BatterySamplingBroadcastReceiver;
import com.renratro.android.pss.report.battery.sampling.BatterySamplingService;
import com.renratro.android.pss.report.bluetooth.BluetoothDiscoveryService;
import com.renratro.android.pss.report.networkusage.NetworkUsageService;
import com.renratro.android.pss.trackers.ActiveApplicationTrackerService;
import com.renratro.android.pss.util.PssReportsAlarmUtil;
import com.renratro.android.pss.utils.ReflectionUtils;
import com.renratro.android.pss.util.anchoretime.ReportSendingScheduler;
import com.renratro.android.util.locator.InstanceRegistry;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import local.server.LocalServer;
import local.server.ReportsHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renratro.android.pss.trackers") // the tracker's clock is the phone's, which idleFor moves (one sandbox: one local server)
public class ReportsCollectorAndDispatcherTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        ServerFlags.serve("{\"EnablePssReportsAndroid\":\"true\",\"Mobile_Report_IsEnabled_wifi\":\"true\",\"Mobile_Report_IsEnabled_bluetooth\":\"true\","
                + "\"Mobile_Report_IsEnabled_accelerometer\":\"true\",\"AccelerometerReportCacheSize\":\"2\",\"AccelerometerReportWifiOnly\":\"false\"}");
        AppPrefs.getInstance(app).setSecuritySessionId("device-1");
        // the collectors keep the context of the first call: one app per test
        InstanceRegistry.getInstance().put(DataCollectorFactory.class, new DataCollectorFactory());
        // its constructor registers the "reports" sender, as PssService's does
        Robolectric.setupService(DiskPersistedTasksRunnerService.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_SYNC_SETTINGS);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(-1, telephony);
    }

    /** Collects and sends the reports at once; returns the report types the server received. */
    private TreeSet<String> collectAndSend(String... kinds) {
        int before = ReportsHandler.reports().size();
        ReportCollectionSettings settings = new ReportCollectionSettings();
        settings.collectImmediately = true;
        settings.sendImmediately = true;
        new ReportsCollectorAndDispatcher(app).collectAndDispatchReports(Arrays.asList(kinds), settings);
        TreeSet<String> types = new TreeSet<>();
        for (JsonObject report : ReportsHandler.reports().subList(before, ReportsHandler.reports().size())) {
            assertEquals("device-1", report.get("DeviceId").getAsString());
            types.add(report.get("ReportType").getAsString());
        }
        return types;
    }

    /** Runs the work off the main thread, for collectors that wait for answers that come on the main thread. */
    private static void offMain(Runnable work) throws InterruptedException {
        Thread collector = new Thread(work);
        collector.start();
        while (collector.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            collector.join(50);
        }
    }

    /** collectAndSend off the main thread. */
    private TreeSet<String> collectAndSendOffMain(String... kinds) throws InterruptedException {
        final TreeSet<String>[] received = new TreeSet[1];
        offMain(() -> received[0] = collectAndSend(kinds));
        return received[0];
    }

    /** The server's report push (request 51) as PssService takes it, collected off the main thread; returns the new report's data. */
    private JsonObject pushForReport(String reportName, String reportType) throws InterruptedException {
        int before = ReportsHandler.reports(reportType).size();
        PssService pss = Robolectric.setupService(PssService.class);
        pss.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(PssService.EXTRA_REQUEST_TYPE, "51").putExtra("ReportName", reportName));
        Intent collect = nextStarted(PssService.class);
        offMain(() -> pss.onHandleIntent(collect));
        return ReportsHandler.reports(reportType).get(before).getAsJsonObject("Data");
    }

    /** The next started service intent for the class (the app starts others too). */
    private Intent nextStarted(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    /** Runs an IntentService's work for one intent on this thread. */
    private static void handle(IntentService service, Intent intent) throws Exception {
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }

    private static JsonObject last(String reportType) {
        List<JsonObject> reports = ReportsHandler.reports(reportType);
        return reports.get(reports.size() - 1).getAsJsonObject("Data");
    }

    /** The names of the nearby networks in the last wifi report. */
    private static String networkNames() {
        TreeSet<String> names = new TreeSet<>();
        last("android-wifi").getAsJsonArray("AvailableNetworks").forEach(network -> names.add(network.getAsJsonObject().get("Name").getAsString()));
        return names.toString();
    }

    @Test
    public void overviewSettingsAndStorageReachTheReportsServer() {
        assertEquals("[android-overview, android-settings, android-storage]", collectAndSend("overview", "settings", "storage").toString());
        assertEquals(app.getPackageName(), last("android-overview").get("AppPackageName").getAsString());
    }

    /** The device's per-app traffic counters, which Robolectric does not keep. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        static long bytes;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return bytes;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return bytes / 2;
        }
    }

    @Test
    @Config(shadows = UidTraffic.class)
    public void networkAndDataUsageReachTheReportsServer() throws Exception {
        // two samples: the first stores the baselines, the second the traffic since
        ServiceController<NetworkUsageService> sampler = Robolectric.buildService(NetworkUsageService.class).create();
        UidTraffic.bytes = 1000;
        handle(sampler.get(), new Intent());
        UidTraffic.bytes = 5000;
        handle(sampler.get(), new Intent());

        // the phone: wifi on, two networks in range; the scan's results broadcast, for which the collector waits, comes on the main thread
        ServerFlags.serve("{\"EnablePssReportsAndroid\":\"true\",\"Mobile_Report_IsEnabled_wifi\":\"true\",\"allow_collecting_extra_settings_data\":\"true\"}");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("CafeFree", "bb:00:00:00:00:01", "[ESS]", -70, 2412)));

        assertEquals("[android-datausage, android-networkusage, android-wifi]", collectAndSendOffMain("wifi", "datausage", "networkusage").toString());
        assertEquals("[CafeFree, HomeNet]", networkNames());
        // asked again on warm code, the controller is often made and asked within one millisecond: its first call still scans
        assertEquals("[android-wifi]", collectAndSendOffMain("wifi").toString());
        assertEquals("[CafeFree, HomeNet]", networkNames());
    }

    /** The phone on wifi, or off wifi with mobile data active. */
    private void onWifi(boolean wifi) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(connectivity).setActiveNetworkInfo(wifi ? info : connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
    }

    @Test
    @Config(shadows = UidTraffic.class)
    public void trafficAfterASwitchToMobileDataIsReportedAsMobile() throws Exception {
        ServiceController<NetworkUsageService> sampler = Robolectric.buildService(NetworkUsageService.class).create();
        onWifi(true);
        UidTraffic.bytes = 1000;
        handle(sampler.get(), new Intent());
        UidTraffic.bytes = 5000;
        // the switch, as the system announces it to the manifest's receivers
        onWifi(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        handle(sampler.get(), nextStarted(NetworkUsageService.class));
        UidTraffic.bytes = 8000;
        handle(sampler.get(), new Intent());

        JsonObject usage = pushForReport("networkusage", "android-networkusage").getAsJsonArray("AppsUsageData").get(0).getAsJsonObject();
        assertEquals(4000, usage.get("WifiBytesReceived").getAsLong());
        assertEquals(3000, usage.get("MobileBytesReceived").getAsLong());
    }

    @Test
    @Config(shadows = UidTraffic.class)
    public void trafficOnWifiAfterARunInAirplaneModeIsReportedAsWifi() throws Exception {
        ServiceController<NetworkUsageService> sampler = Robolectric.buildService(NetworkUsageService.class).create();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        UidTraffic.bytes = 1000;
        handle(sampler.get(), new Intent());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        onWifi(true);
        UidTraffic.bytes = 5000;
        handle(sampler.get(), new Intent());
        // on wifi until the next run, which finds mobile data
        UidTraffic.bytes = 8000;
        onWifi(false);
        handle(sampler.get(), new Intent());
        shadowOf(app).clearStartedServices(); // the app's start asked the PssService for its first alarms

        JsonObject usage = pushForReport("networkusage", "android-networkusage").getAsJsonArray("AppsUsageData").get(0).getAsJsonObject();
        assertEquals(7000, usage.get("WifiBytesReceived").getAsLong());
        assertFalse(usage.has("MobileBytesReceived"));
    }

    @Test
    public void batterySampleReachesTheReportsServer() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        new BatterySamplingBroadcastReceiver().onReceive(app, new Intent());
        handle(Robolectric.setupService(BatterySamplingService.class), nextStarted(BatterySamplingService.class));

        assertEquals("[android-batterystatus]", collectAndSend("batterystatus").toString());
        assertEquals(80, last("android-batterystatus").getAsJsonArray("BatteryStatusItems").get(0).getAsJsonObject().get("BatteryLevel").getAsInt());
    }

    @Test
    public void appsAndUsageReachTheReportsServer() throws Exception {
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent("com.example.mail", now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // the active-app tracker's reports to the usage service: mail for a minute, in the previous hour
        ServiceController<AppUsageDataCollectorService> usage = Robolectric.buildService(AppUsageDataCollectorService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppUsageDataCollectorService.class), usage.get().onBind(null));
        long hourAgo = now - 3600 * 1000;
        usage.get().onStartCommand(new Intent().putExtra("ActiveApplicationChangedTime", hourAgo).putExtra("ActiveApplicationPackageName", "com.example.mail"), 0, 1);
        usage.get().onStartCommand(new Intent().putExtra("ActiveApplicationChangedTime", now).putExtra("ActiveApplicationPackageName", "IDLE"), 0, 2);

        // the usage collector binds the service, which answers on the main thread
        assertEquals("[android-age, android-apps, android-appstart, android-appsusage]", collectAndSendOffMain("appdata", "appstart", "applicationsusagereport", "age").toString());
        assertEquals(1, last("android-appstart").getAsJsonObject("StartsByPackage").get("com.example.mail").getAsInt());
    }

    /** The app in front, as the activity manager tells it. */
    private void inFront(String packageName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = packageName;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void trackedAppsAndTheirTimesReachTheUsageReport() throws Exception {
        ServiceController<AppUsageDataCollectorService> usage = Robolectric.buildService(AppUsageDataCollectorService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppUsageDataCollectorService.class), usage.get().onBind(null));
        ApplicationTrackerScreenStateChangeReceiver screen = new ApplicationTrackerScreenStateChangeReceiver();
        inFront("com.example.mail");
        screen.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        ServiceController<ActiveApplicationTrackerService> tracker = Robolectric.buildService(ActiveApplicationTrackerService.class,
                nextStarted(ActiveApplicationTrackerService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        inFront("com.example.maps");
        // the tracker sees maps at its next poll, 5 s on; an hour of maps, then the screen goes off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3605));
        screen.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        tracker.destroy();
        for (Intent change; (change = shadowOf(app).getNextStartedService()) != null; ) {
            if (change.getComponent().getClassName().equals(AppUsageDataCollectorService.class.getName())) {
                usage.get().onStartCommand(change, 0, 1);
            }
        }

        JsonObject apps = pushForReport("applicationsusagereport", "android-appsusage").getAsJsonObject("AppsUsageStatsByTimeWindow").entrySet().iterator().next().getValue()
                .getAsJsonObject().getAsJsonObject("AppUsageStatsByAppIdentifier");
        assertEquals(605, apps.getAsJsonObject("com.example.mail").get("UsageDurationInSecs").getAsInt());
        assertEquals(3600, apps.getAsJsonObject("com.example.maps").get("UsageDurationInSecs").getAsInt());
    }

    /** Two accelerometer readings, which the sensor service writes to its data file. */
    private void accelerometerReadings() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("accelerometer");
        ReflectionHelpers.setField(accelerometer, "mVendor", "vendor");
        shadowOf(sensors).addSensor(accelerometer);
        ServiceController<AccelerometerSensorService> sensorService = Robolectric.buildService(AccelerometerSensorService.class).create().startCommand(0, 1);
        for (float x : new float[] {0f, 9f}) {
            sensorService.get().onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(1000).setValues(new float[] {x, 0f, 9.8f}).build());
        }

        while (AccelerometerDataFile.fileWriteOperation) {
            Thread.sleep(10);
        }
    }

    @Test
    public void accelerometerAndBluetoothReachTheReportsServer() throws Exception {
        accelerometerReadings();

        assertEquals("[android-accelerometer, android-bluetooth]", collectAndSend("accelerometer", "bluetooth").toString());
    }

    @Test
    public void accelerometerFileFromBeforeASystemUpdateGivesWayToANewOne() throws Exception {
        File file = new AccelerometerDataFile(app);
        file.getParentFile().mkdirs();
        try (DataOutputStream old = new DataOutputStream(new FileOutputStream(file))) {
            old.writeInt(0xADEADFAD); // the file's magic number and format version, written under the previous SDK level
            old.writeInt(2);
            old.writeInt(Build.VERSION.SDK_INT - 1);
        }
        collectAndSend("accelerometer");
        accelerometerReadings();

        assertEquals("[android-accelerometer]", collectAndSend("accelerometer").toString());
    }

    @Test
    public void everyBluetoothDiscoveryRunReachesTheReport() throws Exception {
        ServerFlags.serve("{\"EnablePssReportsAndroid\":\"true\",\"Mobile_Report_IsEnabled_bluetooth\":\"true\",\"allow_collecting_extra_bluetoothdevices_data\":\"true\"}");
        BluetoothDiscoveryService discovery = Robolectric.setupService(BluetoothDiscoveryService.class);
        for (int run = 0; run < 2; run++) {
            Thread.sleep(run * 1000); // a run is keyed by its start second
            for (String action : new String[] {BluetoothAdapter.ACTION_DISCOVERY_STARTED, BluetoothAdapter.ACTION_DISCOVERY_FINISHED}) {
                handle(discovery, new Intent().putExtra("com.renratro.android.pss.extra.bluetooth.action", action));
            }
        }

        assertEquals("[android-bluetooth]", collectAndSend("bluetooth").toString());
        assertEquals(2, last("android-bluetooth").getAsJsonObject("BluetoothSettings").getAsJsonArray("LstDisc").size());
    }

    @Test
    public void reportMadeOfflineIsPersistedAndReplayedWhenOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("[]", collectAndSend("overview").toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Robolectric.setupService(DiskPersistedTasksRunnerService.class).onHandleIntent(new Intent());
        Intent replay = nextStarted(PersistenceService.class);
        int before = ReportsHandler.reports().size();
        handle(Robolectric.setupService(PersistenceService.class), replay);

        List<JsonObject> replayed = new ArrayList<>(ReportsHandler.reports().subList(before, ReportsHandler.reports().size()));
        assertEquals(1, replayed.size());
        assertEquals("android-overview", replayed.get(0).get("ReportType").getAsString());
        assertTrue(app.getDir(PersistenceService.PERSISTENCE_DIR, 0).listFiles()[0].listFiles().length == 0);
    }

    /** The time the persisted-reports alarm goes off next, or 0 with no such alarm. */
    private long reportSendingAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && ReportSendingSchedulerBroadcastReceiver.class.getName()
                    .equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm.getTriggerAtMs();
            }
        }
        return 0;
    }

    @Test
    public void aNewMorningBoundMovesThePersistedReportsAlarm() throws Exception {
        new ReportSendingScheduler().schedule(app);
        Date anchor = ReportPrefs.getInstance(app).getReportSendingAnchorTime();
        ServerFlags.serve("{\"EnablePssReportsAndroid\":\"true\",\"morning_time_seconds_since_midnight\":\"82800\"}");

        // the flag's handler runs on a background task; the alarm is to follow the anchor time it sets (a day and two minutes apart)
        long period = 86400000 + 2 * 60 * 1000;
        for (int wait = 0; wait < 100 && (anchor.equals(ReportPrefs.getInstance(app).getReportSendingAnchorTime())
                || reportSendingAlarm() != PssReportsAlarmUtil.getNextTriggerTimeBasedOnAnchorTime(app, period).getTime()); wait++) {
            Thread.sleep(50);
        }
        assertEquals(PssReportsAlarmUtil.getNextTriggerTimeBasedOnAnchorTime(app, period).getTime(), reportSendingAlarm());
    }

    @Test
    public void reportsAlarmAsksThePssServiceForItsReports() {
        AppPrefs.getInstance(app).setSetupDone(true);
        Intent alarm = new Intent(AppConstants.ALARM_ACTION_PREFIX + ".storage")
                .putStringArrayListExtra("com.renratro.android.extra.reports.to.send", new ArrayList<>(Arrays.asList("storage")));

        app.sendBroadcast(alarm.setClass(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        Intent query = nextStarted(PssService.class);
        assertEquals(AppConstants.REPORTS_QUERY_ACTION, query.getAction());
        assertEquals(Arrays.asList("storage"), query.getStringArrayListExtra("ReportsToQuery"));
    }

    /** A stats source as the battery reports reach it by reflection: a refresh by a number of samples that fails, and a plain refresh. */
    public static class FailingStats {
        public int samples;
        public void refresh(int count) { samples += count; throw new IllegalStateException("stats busy"); }
        public void refresh() { samples++; }
    }

    @Test
    public void aReflectedCallThatFailsIsReportedOnceAndNotRetriedAsAnotherOverload() {
        FailingStats stats = new FailingStats();
        try {
            ReflectionUtils.invokeMethod(stats, "refresh", new Class<?>[] { int.class }, 3);
            throw new AssertionError("the failed refresh was taken for a success");
        } catch (UnsupportedOperationException expected) {
            assertEquals(3, stats.samples);
        }
    }
}
