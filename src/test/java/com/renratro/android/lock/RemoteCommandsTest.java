package com.renratro.android.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.renratro.android.alarm.activity.SoundAlarmActivity;
import com.renratro.android.alarm.audio.AlarmController;
import com.renratro.android.alarm.audio.AlarmHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.receiver.BaseIdleModeDozeReceiver;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.BaseMessageProcessorService;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.service.beans.AckServiceMarker;
import com.renratro.android.common.service.beans.LockServiceBean;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.locate.schedule.GpsRefreshHandler;
import com.renratro.android.lock.activity.LockScreenActivity;
import com.renratro.android.lock.control.LockCommandHandler;
import com.renratro.android.lock.service.LockService;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.wipe.action.WipeCommandHandler;
import com.renratro.android.wipe.service.WipeService;
import com.gaborcselle.persistent.PersistentQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import local.contacts.ContactsProvider;
import local.server.AmaHandler;
import local.server.LocalServer;
import local.server.LocationsHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The remote commands, sent through the message processor with the app's handlers in the app's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RemoteCommandsTest.TestApplication.class)
public class RemoteCommandsTest {

    public static class TestApplication extends BaseApplication {
        @Override
        public BaseIdleModeDozeReceiver createIdleModeDozeReceiver() {
            return null;
        }

        @Override
        protected void registerCoreServices(ImplementationRegistry registry) {
            registry.register(BaseMessageProcessorService.class, Processor.class);
            registry.register(LockScreenActivity.class, com.renratro.android.common.ui.lock.LockScreenActivity.class);
            registry.register(LockServiceBean.class, LockService.class);
            registry.register(AckServiceMarker.class, WipeService.class);
            registry.register(DeviceManagerSettingsReceiver.class, DeviceManagerSettingsReceiver.class);
            registry.register(BaseAlarmReceiver.class, AlarmReceiver.class);
            registry.register(SoundAlarmActivity.class, SoundAlarmActivity.class);
            registry.register(BasePropertyExchangeSyncService.class, PropertySync.class);
        }
    }

    /** The app's alarm receiver and property sync are in later parts; these take their place. */
    public static class AlarmReceiver extends BaseAlarmReceiver {
    }

    public static class PropertySync extends BasePropertyExchangeSyncService {
        @Override
        protected Date calculateNextSyncDate(AutoSyncFrequency frequency, AutoSyncDayOfWeek dayOfWeek, AutoSyncTimeOfDay timeOfDay) {
            return null;
        }

        @Override
        protected void setAutoSyncEnabled(boolean enabled) {
        }

        @Override
        protected void setSyncMobileAllowed(boolean allowed) {
        }
    }

    /** The remote-command handlers of the app's processor, in its order. */
    public static class Processor extends BaseMessageProcessorService {
        @Override
        protected List<ActionHandler> getMessageProcessors() {
            LockCommandHandler lock = new LockCommandHandler();
            return Arrays.<ActionHandler>asList(new AlarmHelper(), new WipeCommandHandler(true, false, lock),
                    new GpsRefreshHandler(), lock);
        }
    }

    private Application app;
    private ComponentName admin;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        admin = new ComponentName(app, DeviceManagerSettingsReceiver.class);
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).set("ama_asyncml_url", LocalServer.BASE_URL + "/ama/asyncml");
        AppPrefs.getInstance(app).setDeviceIdentifier("dev-1");
    }

    private void send(String command) throws Exception {
        ServerActionUtil.getActionQueue(app).c(new ActionQueueObject(command, null, null, "web", null));
        Robolectric.buildService(Processor.class).create().startCommand(0, 1);
    }

    /** The acks the commands queued for the ack service, as "operation status content". */
    private List<String> acks() throws Exception {
        List<String> acks = new ArrayList<>();
        PersistentQueue<ServerActionUtil.AckDTO> queue = ServerActionUtil.getAckQueue(app);
        while (!queue.c()) {
            ServerActionUtil.AckDTO ack = queue.d();
            acks.add(ack.operation + " " + ack.status + " " + ack.content);
            queue.e();
        }
        return acks;
    }

    private Intent nextService(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    @Test
    public void gpsrefreshSendsTheLocationToTheServer() throws Exception {
        for (String permission : new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}) {
            PermissionInfo info = new PermissionInfo();
            info.name = permission;
            info.group = "android.permission-group.LOCATION";
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
            shadowOf(app).grantPermissions(permission);
        }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        send("gpsrefresh");
        Robolectric.buildService(com.renratro.android.locate.service.LocationService.class,
                nextService(com.renratro.android.locate.service.LocationService.class)).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.6);
        fix.setLongitude(-122.3);
        fix.setAccuracy(5);
        List<String> acks = new ArrayList<>();
        for (int i = 0; i < 300 && acks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(locationManager).simulateLocation(fix);
            Thread.sleep(100);
            acks = acks();
        }
        assertTrue(LocationsHandler.locations("dev-1").get(0).contains("47.6"));
        assertEquals("[gpsrefresh INPROGRESS gps=on]", acks.toString());
    }

    @Test
    public void lockShowsThePinScreenAndOnlyTheRightPinUnlocks() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setActivePasswordSufficient(true);
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setAndroidDeviceAdmin(true);
        prefs.setPassword("1234");
        LockPrefs.getInstance(app).set("show_both_app_and_native_lock", "true");
        LockPrefs.getInstance(app).set("no_keyguard_impl_in_native_lock", "true");

        send("lock");
        assertEquals(1, dpm.getMaximumTimeToLock(admin));
        assertTrue((prefs.getApplicationState() & 1) == 1);
        Robolectric.buildService(LockService.class, nextService(LockService.class)).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        ActivityController<com.renratro.android.common.ui.lock.LockScreenActivity> controller = Robolectric.buildActivity(
                com.renratro.android.common.ui.lock.LockScreenActivity.class, screen).setup();
        LockScreenActivity activity = controller.get();

        EditText pin = activity.findViewById(ResourceIds.ViewIds.phone_lock_edit_text_pin);
        pin.setText("9999");
        activity.findViewById(ResourceIds.ViewIds.phone_lock_unlock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(4, LockPrefs.getInstance(app).getPhoneUnlockAttempt(5));
        assertTrue((prefs.getApplicationState() & 1) == 1);

        pin.setText("1234");
        activity.findViewById(ResourceIds.ViewIds.phone_lock_unlock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, prefs.getApplicationState() & 1);
        List<String> acks = acks();
        assertTrue(acks.toString(), acks.contains("lock COMPLETE lock=off"));
    }

    @Test
    public void unlockCommandLiftsTheNativeLock() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setActivePasswordSufficient(true);
        AppPrefs.getInstance(app).setAndroidDeviceAdmin(true);

        send("lock");
        assertEquals(1, dpm.getMaximumTimeToLock(admin));
        send("unlock");
        assertEquals(0, dpm.getMaximumTimeToLock(admin));
        assertEquals(0, AppPrefs.getInstance(app).getApplicationState() & 4096);
        List<String> acks = acks();
        assertTrue(acks.toString(), acks.contains("lock INPROGRESS locknative=on") && acks.contains("lock COMPLETE lock=off"));
    }

    @Test
    public void wipeDeletesTheContacts() throws Exception {
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());

        send("wipe");
        Intent wipe = nextService(WipeService.class);
        Robolectric.buildService(WipeService.class, wipe).create().startCommand(0, 1);
        Cursor left = null;
        for (int i = 0; i < 100 && (left == null || left.getCount() > 0); i++) {
            Thread.sleep(50);
            left = contacts.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
        }
        assertEquals(0, left.getCount());
        String acks = acks().toString();
        assertTrue(acks, acks.contains("wipe INPROGRESS") && acks.contains("contacts=1/1"));
    }

    @Test
    public void wipefactoryWipesTheDeviceData() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);

        send("wipefactory");
        for (int i = 0; i < 100 && shadowOf(dpm).getWipeCalledTimes() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
        assertTrue(AmaHandler.statuses().toString(), AmaHandler.statuses().toString().contains("wipefactory=on"));
    }

    @Test
    public void soundalertPlaysTheAlarmUntilStopped() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        send("soundalert");
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(SoundAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        ActivityController<SoundAlarmActivity> controller = Robolectric.buildActivity(SoundAlarmActivity.class, alarm).setup();
        for (int i = 0; i < 100 && AlarmController.getInstance().getStartTime() == -1; i++) {
            Thread.sleep(20);
        }
        assertNotEquals(-1, AlarmController.getInstance().getStartTime());
        List<String> acks = acks();
        assertTrue(acks.toString(), acks.contains("soundalert INPROGRESS alarm=on"));
        controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(-1, AlarmController.getInstance().getStartTime());
    }
}
