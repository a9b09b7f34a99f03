package com.renratro.android.sync.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.mobilerecovery.sprint.action.AutoSyncCommand;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.sync.callbacks.NullSyncManagerCallback;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.SyncStatus;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SyncBackupServiceTest {

    private Application context;

    /** Records which callback slots the engine calls. */
    private static final class Recorder extends NullSyncManagerCallback {
        final List<String> slots = new ArrayList<String>();

        @Override
        public void onSyncComplete(SyncDirection direction) {
            slots.add("complete");
        }

        @Override
        public void setStatusMessage(SyncState state, String message) {
            slots.add("status");
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        AppPrefs.getInstance(context).setSetupDone(true);
        AppPrefs.getInstance(context).setSubLevel(0x1L);
    }

    private Class<?> registeredService() {
        return ImplementationRegistry.getInstance().getImplementationClass(SyncBackupServiceBean.class);
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceController<SyncBackupService> start(Recorder recorder) {
        Intent intent = new Intent(context, registeredService());
        intent.putExtra("com.renratro.android.extra.sync.direction", SyncDirection.Sync.name());
        ServiceController<SyncBackupService> controller =
                Robolectric.buildService((Class<SyncBackupService>) registeredService(), intent).create();
        ((SyncBinder) controller.get().onBind(intent)).setCallback(recorder);
        controller.startCommand(0, 1);
        return controller;
    }

    @Test
    public void stoppingTheServiceCancelsTheSync() throws Exception {
        SyncSettings.create(context).setSyncContent(0);
        final List<String> cancelled = new ArrayList<String>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                cancelled.add(intent.getAction());
            }
        }, new IntentFilter(AppConstants.ACTION_SYNC_CANCELLED));
        Recorder recorder = new Recorder();
        ServiceController<SyncBackupService> controller = start(recorder);

        controller.destroy();
        // the cancel ack ends in a global broadcast; once it is out, no ack task is left to finish in a later test
        idleUntil(() -> !cancelled.isEmpty() && shadowOf(context).getBroadcastIntents().stream()
                .anyMatch(sent -> AppConstants.ACTION_SYNC_CANCELLED.equals(sent.getAction())));

        assertEquals(1, cancelled.size());
        assertTrue(!recorder.slots.contains("complete"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void wipeWithNothingToBackUpStopsTheService() {
        SyncSettings.create(context).setSyncContent(0);
        Intent intent = new Intent(context, registeredService());
        intent.putExtra("com.renratro.android.extra.sync.direction", SyncDirection.Sync.name());
        intent.putExtra("com.renratro.android.extra.wipe.after.sync", true);

        SyncBackupService service = Robolectric.buildService((Class<SyncBackupService>) registeredService(), intent)
                .create().startCommand(0, 1).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void autoSyncAlarmStartsTheSyncService() {
        SyncSettings.create(context).setAutoSyncFileTypes(AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS);
        // The app's default lets automatic syncs run on Wi-Fi only.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        context.sendStickyBroadcast(battery);

        new AlarmReceiver().onReceive(context, new Intent(AppConstants.ACTION_AUTO_SYNC, null, context, AlarmReceiver.class));
        context.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        assertEquals(registeredService().getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("com.renratro.android.extra.auto.sync", false));
    }

    @Test
    public void aRetryGivenBeforeTheSyncWaitsForItIsNotLost() throws Exception {
        final Recorder recorder = new Recorder();
        // the retry as the sync task gives it: not cancelled, then every waiter on the lock woken
        recorder.setCancelled(false);
        synchronized (recorder.getLock()) {
            recorder.getLock().notifyAll();
        }
        final SyncStatus[] status = new SyncStatus[1];
        Thread sync = new Thread(() -> status[0] = recorder.waitForRetry(SyncStatus.Network_Failure));
        sync.start();
        sync.join(5000);
        sync.interrupt();
        sync.join();

        assertEquals(SyncStatus.Success, status[0]);
    }

    @Test
    public void syncCommandStartsTheSyncService() {
        boolean handled = new AutoSyncCommand().processAction(new ActionQueueObject("sync", null, "1", "sms", "command"), context);

        assertTrue(handled);

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(registeredService().getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("com.renratro.android.extra.sms.invoked", false));
    }
}
