package com.renratro.android.sync;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.ui.backup.AbstractSyncProgressActivity;
import com.renratro.android.util.locator.ImplementationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Plays the phone and the system around a sync the app runs: the state a set-up phone is in, and the service the app starts. */
public final class SyncRun {
    private SyncRun() {}

    /** A set-up phone: sync allowed by the account, contacts and storage permitted, Wi-Fi up, battery charging. */
    public static void phone(Application app) {
        String[][] groups = {{Manifest.permission.READ_CONTACTS, "android.permission-group.CONTACTS"},
                {Manifest.permission.WRITE_CONTACTS, "android.permission-group.CONTACTS"},
                {Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission-group.STORAGE"},
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission-group.STORAGE"}};
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        for (String[] g : groups) {
            shadowOf(app).grantPermissions(g[0]);
            PermissionInfo info = new PermissionInfo();
            info.name = g[0];
            info.group = g[1];
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setSetupDone(true);
        prefs.setPhonenumber("5555550100");
        prefs.setSubLevel(0x1L);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    /**
     * The backup tab's start: the content choice is saved and the registered progress screen opens; the
     * service it starts runs until it stops itself. Returns the progress screen.
     */
    @SuppressWarnings("unchecked")
    public static Activity sync(Application app, int contentMask) throws Exception {
        SyncSettings.create(app).setSyncContent(contentMask);
        shadowOf(app).clearStartedServices();
        Class<? extends Activity> screen = ImplementationRegistry.getInstance()
                .getImplementationClass(AbstractSyncProgressActivity.class).asSubclass(Activity.class);
        Intent intent = new Intent(app, screen);
        intent.putExtra("com.renratro.android.extra.sync.content", true);
        intent.putExtra("com.renratro.android.extra.sync.direction", "Sync");
        Activity progress = Robolectric.buildActivity(screen, intent).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<Service> service = Robolectric.buildService(
                (Class<Service>) Class.forName(started.getComponent().getClassName()), started).create().startCommand(0, 1);
        for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return progress;
    }
}
