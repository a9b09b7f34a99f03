package com.renratro.android.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Xml;
import android.widget.EditText;
import android.widget.TextView;

import com.renratro.android.alarm.audio.AlarmController;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.app.prefs.WipeSettings;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.service.GCMIntentService;
import com.renratro.android.common.service.IncomingCommandsTest;
import com.renratro.android.common.service.SmsAckService;
import com.renratro.android.locate.schedule.LocationHistoryStore;
import com.renratro.android.lock.activity.LockScreenActivity;
import com.renratro.android.lock.activity.LockSecureScreenActivity;
import com.renratro.android.lock.service.LockService;
import com.renratro.android.mobilerecovery.sprint.service.MessageProcessorService;
import com.renratro.android.mobilerecovery.sprint.service.SprintCheckInService;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.activity.ServerActionNotifierActivity;
import com.renratro.android.servicecommon.base.StatusXmlProducer;
import com.renratro.android.util.device.LocationDao;
import com.renratro.android.wipe.service.RestoreService;
import com.renratro.android.wipe.service.WipeService;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import local.contacts.ContactsProvider;
import local.media.MediaProvider;
import local.server.AmaHandler;
import local.server.CommandHandler;
import local.server.LocalServer;
import local.server.LocationsHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xmlpull.v1.XmlPullParser;

/** The remote commands, sent by SMS to the manifest's receiver and run by the app's message processor. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsTest {
    private Application app;
    private ComponentName admin;

    @Before
    public void setUp() {
        LocalServer.start();
        AmaHandler.clear();
        app = RuntimeEnvironment.getApplication();
        admin = new ComponentName(app, DeviceManagerSettingsReceiver.class);
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setHandshakeToken("hs9");
        AppPrefs.getInstance(app).setDeviceIdentifier("dev-1");
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
        shadowOf(app).clearStartedServices();
    }

    /** The app is a device administrator, with a password on the phone that meets its policy. */
    private DevicePolicyManager deviceAdminOn() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setActivePasswordSufficient(true);
        AppPrefs.getInstance(app).setAndroidDeviceAdmin(true);
        return dpm;
    }

    private void send(String command) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {IncomingCommandsTest.pdu(command + ":hs9")});
        app.sendOrderedBroadcast(sms, "android.permission.RECEIVE_SMS");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(MessageProcessorService.class, nextService(MessageProcessorService.class)).create().startCommand(0, 1);
    }

    /** Runs the ack services the commands started; the status updates the server got, as "operation/status: content". */
    private List<String> acks() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && SmsAckService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(SmsAckService.class, intent).create().handleIntent();
            }
        }
        List<String> acks = new ArrayList<>();
        for (String status : AmaHandler.statuses()) {
            Matcher m = Pattern.compile("type=\"([^\"]*)\" subject=\"([^\"]*)\" content=\"([^\"]*)\"").matcher(status);
            if (m.find()) acks.add(m.group(1) + "/" + m.group(2) + ": " + m.group(3));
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
        assertEquals("[gpsrefresh/success: gps=on]", acks.toString());
    }

    @Test
    public void locateKeepsEveryFixPendingSyncUpToItsMaximum() throws Exception {
        // the fixes the locate service stores while the server can't be reached, then one past a maximum of 3
        LocationHistoryStore history = new LocationHistoryStore(app);
        history.append(fix(47.1));
        history.append(fix(47.2));
        history.append(fix(47.3));
        assertEquals(3, history.readAll().size());
        history.appendTrimmed(fix(47.4), 3);
        List<LocationDao> kept = history.readAll();
        assertEquals(3, kept.size());
        assertEquals(47.2, kept.get(0).latitude, 0);
        assertEquals(47.4, kept.get(2).latitude, 0);
    }

    private static LocationDao fix(double latitude) {
        LocationDao fix = new LocationDao();
        fix.provider = LocationManager.GPS_PROVIDER;
        fix.latitude = latitude;
        fix.locationType = 'b';
        return fix;
    }

    @Test
    public void lockShowsThePinScreenAndOnlyTheRightPinUnlocks() throws Exception {
        DevicePolicyManager dpm = deviceAdminOn();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setPassword("1234");
        prefs.setEmail("owner@example.com");
        LockPrefs.getInstance(app).set("show_both_app_and_native_lock", "true");
        LockPrefs.getInstance(app).set("no_keyguard_impl_in_native_lock", "true");

        send("lock");
        assertEquals(1, dpm.getMaximumTimeToLock(admin));
        assertTrue((prefs.getApplicationState() & 1) == 1);
        Robolectric.buildService(LockService.class, nextService(LockService.class)).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(com.renratro.android.common.ui.lock.LockScreenActivity.class.getName(), screen.getComponent().getClassName());
        ActivityController<com.renratro.android.common.ui.lock.LockScreenActivity> controller = Robolectric.buildActivity(
                com.renratro.android.common.ui.lock.LockScreenActivity.class, screen).setup();
        LockScreenActivity activity = controller.get();
        TextView body = activity.findViewById(ResourceIds.ViewIds.phone_lock_general_paragraph);
        assertTrue(body.getText().toString(), body.getText().toString().contains("owner@example.com"));

        EditText pin = activity.findViewById(ResourceIds.ViewIds.phone_lock_edit_text_pin);
        pin.setText("9999");
        activity.findViewById(ResourceIds.ViewIds.phone_lock_unlock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(4, LockPrefs.getInstance(app).getPhoneUnlockAttempt(5));
        TextView warning = activity.findViewById(ResourceIds.ViewIds.phone_lock_label_warning);
        assertTrue(warning.getText().toString(), warning.getText().toString().contains("4"));
        assertTrue((prefs.getApplicationState() & 1) == 1);

        pin.setText("1234");
        activity.findViewById(ResourceIds.ViewIds.phone_lock_unlock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, prefs.getApplicationState() & 1);
        List<String> acks = acks();
        assertTrue(acks.toString(), acks.contains("lock/success: lock=off"));
    }

    @Test
    public void unlockCommandLiftsTheNativeLock() throws Exception {
        DevicePolicyManager dpm = deviceAdminOn();

        send("lock");
        assertEquals(1, dpm.getMaximumTimeToLock(admin));
        send("unlock");
        assertEquals(0, dpm.getMaximumTimeToLock(admin));
        assertEquals(0, AppPrefs.getInstance(app).getApplicationState() & 4096);
        List<String> acks = acks();
        assertTrue(acks.toString(), acks.contains("lock/success: locknative=on") && acks.contains("lock/success: lock=off"));
    }

    @Test
    public void theNativeLockScreensEmergencyButtonOpensTheDialerWithoutLockingThePhone() throws Exception {
        DevicePolicyManager dpm = deviceAdminOn();
        send("lock");
        Intent screen = shadowOf(app).getNextStartedActivity();
        while (!screen.getComponent().getClassName().endsWith("NativeLockMessageActivity")) screen = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> message = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Application.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(false);

        message.get().findViewById(com.renratro.android.common.ui.ResourceIds.id.phone_native_lock_emergency_button).performClick();
        message.pause();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(keyguard.isKeyguardLocked()); // the screen stays on for the call
    }

    @Test
    public void wipeDeletesTheContactsAndPictures() throws Exception {
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, photo.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        send("wipe");
        Intent wipe = nextService(WipeService.class);
        Robolectric.buildService(WipeService.class, wipe).create().startCommand(0, 1);
        String acks = "";
        for (int i = 0; i < 200 && !(acks.contains("contacts=1/1") && acks.contains("pictures=1/1")); i++) {
            Thread.sleep(50);
            acks = acks().toString();
        }
        assertEquals(0, contacts.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null).getCount());
        assertTrue(acks, acks.contains("wipe/success") && acks.contains("contacts=1/1") && acks.contains("pictures=1/1"));
        assertFalse(photo.exists());
    }

    @Test
    public void aFailedWipeIsNotReportedAsDoneAfterwards() throws Exception {
        // no media store answers on the mounted card: the picture wiper fails
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        send("wipe");
        Robolectric.buildService(WipeService.class, nextService(WipeService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !acks().toString().contains("wipe/failure"); i++) Thread.sleep(50);
        Thread.sleep(500);
        assertFailedWithNoDoneReport(acks());
    }

    @Test
    public void aWipeWhoseMessagesCannotBeReadIsReportedAsFailed() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(SmsWithoutPermission.class, "sms");
        send("wipe");
        Robolectric.buildService(WipeService.class, nextService(WipeService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !acks().toString().contains("wipe/failure"); i++) Thread.sleep(50);
        Thread.sleep(500);
        List<String> acks = acks();
        assertFailedWithNoDoneReport(acks);
        assertTrue(acks.toString(), acks.stream().anyMatch(a -> a.startsWith("wipe/failure") && a.contains("WipeSMS")));
    }

    /**
     * The progress thread's one first ping may be queued on either side of a quick failure, so a
     * second success is what would tell the wipe as done.
     */
    private static void assertFailedWithNoDoneReport(List<String> acks) {
        assertTrue(acks.toString(), acks.stream().anyMatch(a -> a.startsWith("wipe/failure")));
        assertTrue(acks.toString(), acks.stream().filter(a -> a.startsWith("wipe/success")).count() <= 1);
    }

    /** The phone's message store as it answers an app that has not been granted READ_SMS. */
    public static class SmsWithoutPermission extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            throw new SecurityException("Permission Denial: reading " + uri + " requires android.permission.READ_SMS");
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void wipeKeepsTheAccountsOfEachTypeListedToKeep() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        AccountManager accounts = AccountManager.get(app);
        Account google = new Account("owner@example.com", "com.google");
        Account exchange = new Account("owner@work.example.com", "com.android.exchange");
        for (Account account : new Account[] {google, exchange, new Account("owner", "com.example.chat")}) {
            shadowOf(accounts).addAccount(account);
        }
        WipeSettings.create(app).set("ContactAccountTypesToExcludeFromWipe", "com.google;com.android.exchange");

        send("wipe");
        Robolectric.buildService(WipeService.class, nextService(WipeService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 200 && accounts.getAccounts().length == 3; i++) Thread.sleep(50);
        assertEquals(Arrays.asList(google, exchange), Arrays.asList(accounts.getAccounts()));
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
        String acks = acks().toString();
        assertTrue(acks, acks.contains("wipefactory=on"));
    }

    @Test
    public void soundalertPlaysTheAlarmUntilStopped() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        send("soundalert");
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(com.renratro.android.common.ui.alarm.SoundAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        ActivityController<com.renratro.android.common.ui.alarm.SoundAlarmActivity> controller = Robolectric.buildActivity(
                com.renratro.android.common.ui.alarm.SoundAlarmActivity.class, alarm).setup();
        for (int i = 0; i < 100 && AlarmController.getInstance().getStartTime() == -1; i++) {
            Thread.sleep(20);
        }
        assertNotEquals(-1, AlarmController.getInstance().getStartTime());
        List<String> acks = acks();
        assertTrue(acks.toString(), acks.contains("soundalert/success: alarm=on"));
        controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(-1, AlarmController.getInstance().getStartTime());
    }

    @Test
    public void soundalertWhoseSoundCannotPlayReportsTheFailureAndLeavesTheAlarmOff() throws Exception {
        // No media info is known, so the system creates no player for the alarm sound.
        send("soundalert");
        Robolectric.buildActivity(com.renratro.android.common.ui.alarm.SoundAlarmActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        String acks = "";
        for (int i = 0; i < 100 && !acks.contains("Failed to start alarm"); i++) {
            Thread.sleep(20);
            acks = acks().toString();
        }
        assertTrue(acks, acks.contains("Failed to start alarm"));
        assertEquals(-1, AlarmController.getInstance().getStartTime());
    }

    /** The server pushes a poll: the device fetches the queued commands and runs them. */
    private void poll() {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("action", "poll"), app.getPackageName() + ".permission.C2D_MESSAGE");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(GCMIntentService.class, nextService(GCMIntentService.class)).create().handleIntent();
        Robolectric.buildIntentService(SprintCheckInService.class, nextService(SprintCheckInService.class)).create().handleIntent();
        Robolectric.buildService(MessageProcessorService.class, nextService(MessageProcessorService.class)).create().startCommand(0, 1);
    }

    @Test
    public void secureLockFromTheServerThenUnlockClosesTheSecureScreen() {
        DevicePolicyManager dpm = deviceAdminOn();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setSecuritySessionId("sess-secure");
        CommandHandler.queue("sess-secure", "91", "lock", null, "secure");
        CommandHandler.queue("sess-secure", "92", "unlock", null);
        poll();
        assertEquals(1, prefs.getApplicationState() & 1);

        Intent screen;
        do {
            screen = shadowOf(app).getNextStartedActivity();
        } while (!AppConstants.ACTION_SECURE_UNLOCK.equals(screen.getAction()));
        LockSecureScreenActivity activity = Robolectric.buildActivity(LockSecureScreenActivity.class, screen).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(0, prefs.getApplicationState() & 1);
    }

    @Test
    public void unlockAfterAWipeBringsTheAccountContactsBack() throws Exception {
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.google"));
        // the wipe keeps Google accounts (a phone lets only their authenticator remove them)
        WipeSettings.create(app).set("ContactAccountTypesToExcludeFromWipe", "com.google");
        for (String name : new String[] {"Ann Lee", "Bob Ray", "Cy Local"}) {
            ContentValues raw = new ContentValues(), data = new ContentValues();
            if (!name.equals("Cy Local")) {
                raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, "owner@example.com");
                raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.google");
            }
            data.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(contacts.insert(ContactsContract.RawContacts.CONTENT_URI, raw)));
            data.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            data.put(ContactsContract.Data.DATA1, name);
            contacts.insert(ContactsContract.Data.CONTENT_URI, data);
        }
        AppPrefs.getInstance(app).setPassword("1234");

        send("wipe");
        Robolectric.buildService(LockService.class, nextService(LockService.class)).create().startCommand(0, 1);
        Robolectric.buildService(WipeService.class, nextService(WipeService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !acks().toString().contains("contacts=3/3"); i++) Thread.sleep(50);
        LockScreenActivity screen = Robolectric.buildActivity(com.renratro.android.common.ui.lock.LockScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(ResourceIds.ViewIds.phone_lock_edit_text_pin)).setText("1234");
        screen.findViewById(ResourceIds.ViewIds.phone_lock_unlock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(RestoreService.class, nextService(RestoreService.class)).create().startCommand(0, 1);
        String kept = "deleted = 0 AND account_name = 'owner@example.com'";
        for (int i = 0; i < 100 && contacts.query(ContactsContract.RawContacts.CONTENT_URI, null, kept, null, null).getCount() < 2; i++) Thread.sleep(50);
        assertEquals(2, contacts.query(ContactsContract.RawContacts.CONTENT_URI, null, kept, null, null).getCount());
        assertEquals(2, contacts.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(2, contacts.query(ContactsContract.Data.CONTENT_URI, null, "data1 IN ('Ann Lee', 'Bob Ray')", null, null).getCount());
    }

    /** The server, in a new session, asks to delete the file; returns the dialog the app opens. */
    private ActivityController<ServerActionNotifierActivity> deleteDialog(String session, String id, String path) {
        AppPrefs.getInstance(app).setSecuritySessionId(session);
        CommandHandler.queue(session, id, "deleteFile", "{\"filePath\":\"" + path + "\"}");
        poll();
        return Robolectric.buildActivity(ServerActionNotifierActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void deleteFileCommandAsksWhetherToDeleteTheFile() {
        ServerActionNotifierActivity dialog = deleteDialog("sess-rc", "91", "/sdcard/Download/old.pdf").get();
        TextView question = dialog.findViewById(AppResourceIds.IdRes.package_text_view);
        assertEquals("Delete this file?", question.getText().toString());
        assertFalse(dialog.isFinishing());
        dialog.findViewById(AppResourceIds.IdRes.uninstall_cancel_button).performClick(); // the next test's request shows at once
    }

    @Test
    public void leavingTheDeleteDialogLetsTheNextRequestShow() throws Exception {
        ActivityController<ServerActionNotifierActivity> first = deleteDialog("sess-leave", "92", "/sdcard/Download/a.pdf");
        // with the screen on, the user leaves the dialog for another screen; it closes itself 2 s later
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        first.pause();
        for (int i = 0; i < 100 && !first.get().isFinishing(); i++) Thread.sleep(50);
        assertTrue(first.get().isFinishing());
        // the next request shows its own dialog
        CommandHandler.queue("sess-leave", "93", "deleteFile", "{\"filePath\":\"/sdcard/Download/b.pdf\"}");
        poll();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ServerActionNotifierActivity.class.getName(), next.getComponent().getClassName());
        ServerActionNotifierActivity second = Robolectric.buildActivity(ServerActionNotifierActivity.class, next).setup().get();
        second.findViewById(AppResourceIds.IdRes.uninstall_cancel_button).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void leavingTheDeleteDialogOpenedOnALitScreenClosesIt() throws Exception {
        ActivityController<ServerActionNotifierActivity> dialog = deleteDialog("sess-lit", "94", "/sdcard/Download/c.pdf");
        // the screen was already on, so no screen-on broadcast comes; the user leaves for another screen
        dialog.pause();
        for (int i = 0; i < 100 && !dialog.get().isFinishing(); i++) Thread.sleep(50);
        assertTrue(dialog.get().isFinishing());
    }

    @Test
    public void aStatusWhoseContentHasQuotesAndAmpersandsStaysReadable() throws Exception {
        String xml = new StatusXmlProducer(null, "lock", "failure", "PIN \"12\" & <34>&#10;", 1L, null).buildXml();
        Matcher record = Pattern.compile("<!\\[CDATA\\[(.*?)]]>").matcher(xml);
        assertTrue(xml, record.find());
        XmlPullParser status = Xml.newPullParser();
        status.setInput(new StringReader(record.group(1)));
        status.nextTag();
        assertEquals("PIN \"12\" & <34>\n", status.getAttributeValue(null, "content"));
    }
}
