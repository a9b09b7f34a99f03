/*
 * Extends NetworkStateNotifier so that refreshes follow the device's power-save mode. The
 * constructor registers PowerSaveModeReceiver, whose broadcasts call updatePowerSaveState; that
 * method reads PowerManager's power-save flag and keeps ActivityLifecycleWatcher registered with
 * the Application only while the mode is on. Both paths end in scheduleRefresh, which refreshes
 * immediately and, when asked, queues DelayedRefreshTask on a single-thread scheduler 500 ms
 * later. finalize unregisters the receiver and stops the scheduler.
 */
package com.norsavia.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.norsavia.impl.NetworkStateNotifier;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PowerAwareNetworkNotifier extends NetworkStateNotifier
{
    private static final byte[] encodedStrings = {27, -127, -2, 19, 1, 10, -16, 15, 15, -8, 16, -1, -4, -3, -52, 67, 6, -67, 53, 4, 19, -9, 8, 1, -62, 36, 1, 10, -16, 15, 15, -10, -16, 23, -15, 28, -16, 4, -9, 3, 28, -26, 7, -5, 15, -5, 0, 1};
    private static int decodeKey = 192;
    public static final String tag;
    /**
     * Single background thread, so delayed refreshes run one at a time.
     */
    private final ScheduledExecutorService scheduler;
    /**
     * One task instance is reused for every delayed refresh.
     */
    private final Runnable refreshTask;
    private final ActivityLifecycleWatcher activityCallbacks;
    private final PowerSaveModeReceiver powerSaveReceiver;
    
    @TargetApi(21)
    public PowerAwareNetworkNotifier(final Context context) {
        // All fields must be assigned before updatePowerSaveState runs at the end, because it uses
        // activityCallbacks, the scheduler and refreshTask.
        super(context);
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.refreshTask = new DelayedRefreshTask(this);
        this.activityCallbacks = new ActivityLifecycleWatcher(this);
        this.powerSaveReceiver = new PowerSaveModeReceiver(this);
        final IntentFilter intentFilter = new IntentFilter(decodeString(PowerAwareNetworkNotifier.encodedStrings[46], PowerAwareNetworkNotifier.encodedStrings[46], PowerAwareNetworkNotifier.encodedStrings[46]).intern());
        // The receiver gets intents whose action matches the single action in the filter, built by
        // decodeString.
        this.appContext.registerReceiver(this.powerSaveReceiver, intentFilter);
        // Applies the current mode at once instead of waiting for the first broadcast, so
        // callbacks are registered from the start if power-save is already on.
        this.updatePowerSaveState();
    }
    
    final void updatePowerSaveState() {
        final boolean powerSaveMode = ((PowerManager)this.appContext.getSystemService(decodeString(PowerAwareNetworkNotifier.encodedStrings[4], PowerAwareNetworkNotifier.encodedStrings[4], PowerAwareNetworkNotifier.encodedStrings[4]).intern())).isPowerSaveMode();
        // The cast requires appContext to be the Application object; any other Context type throws
        // ClassCastException here.
        final Application application = (Application)this.appContext;
        if (powerSaveMode) {
            application.registerActivityLifecycleCallbacks(this.activityCallbacks);
        }
        else {
            application.unregisterActivityLifecycleCallbacks(this.activityCallbacks);
        }
        // Every mode check refreshes at once and again 500 ms later.
        this.scheduleRefresh(true);
    }
    
    // Decodes a string from the encoded byte table.
    private static String decodeString(final int offset, final int seed, final int length) {
        // Builds 41 - length*36 bytes: the first is seed*15 + 97, and each later one adds
        // data[position] - 2; position is incremented before each read, so the first read is at 8
        // - offset*4.
        int position = 7 - offset * 4;
        int size = 41 - length * 36;
        final byte[] data = PowerAwareNetworkNotifier.encodedStrings;
        int current = seed * 15 + 97;
        final byte[] array = new byte[size];
        int count;
        if (data == null) {
            current = size + position - 2;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            position++;
            int next = count + 1;
            array[count] = (byte) current;
            if (next == size) {
                return new String(array, 0);
            }
            current = data[position] + current - 2;
            count = next;
        }
    }
    
    /**
     * Static bridge that lets the helper classes in this package reach the private
     * scheduleRefresh.
     */
    static void requestRefresh(final PowerAwareNetworkNotifier powerAwareNetworkNotifier, final boolean refreshAgainLater) {
        powerAwareNetworkNotifier.scheduleRefresh(refreshAgainLater);
    }
    
    // Refreshes now and, if requested, once more after a short delay.
    private synchronized void scheduleRefresh(final boolean refreshAgainLater) {
        // The method is synchronized on this, so calls arriving from broadcasts, lifecycle
        // callbacks and the scheduler thread never overlap inside it.
        this.refreshState();
        if (refreshAgainLater) {
            // Each call with true queues its own delayed run, so a burst of events yields one
            // delayed refresh per event.
            this.scheduler.schedule(this.refreshTask, 500L, TimeUnit.MILLISECONDS);
        }
    }
    
    @Override
    public void finalize() throws Throwable {
        try {
            // The receiver is unregistered before the scheduler stops; super.finalize still runs
            // in finally if either step throws.
            this.appContext.unregisterReceiver(this.powerSaveReceiver);
            this.scheduler.shutdownNow();
        }
        finally {
            super.finalize();
        }
    }
    
    static {
        // Simple class name, assigned once when the class loads.
        tag = PowerAwareNetworkNotifier.class.getSimpleName();
    }
}
