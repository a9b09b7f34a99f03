/*
 * Tracks storage mount events and drives a MonitorController through its life cycle. The
 * constructor starts a thread that creates the controller in initScanner and registers paths and
 * items, and getScanner blocks callers on lock until that succeeds or fails. start and stop
 * register and unregister with the shared MountReceiver, and updateScannerState enables the
 * controller only while both watching and enabled are true, holding a single-thread executor while
 * ready. An unmount disables monitoring and posts a delayed MonitorResetTask that re-enables it;
 * one intent action triggers a flush instead, and other mounted events push the reset 1500 ms
 * later.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.norsavia.antivirus.MonitorItem;
import com.norsavia.shared.MountListener;
import com.norsavia.shared.MountReceiver;
import com.norsavia.shared.SdkUtils;
import com.norsavia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

final class MountMonitor implements MountListener
{
    private final String appName;

    private final String rootPath;

    private final Context appContext;

    /**
     * Written once by the init thread. Other threads should read it through getScanner, which
     * waits for creation.
     */
    private volatile MonitorController scanner;

    /**
     * Set only after every path and item is registered. getScanner reads it without the lock,
     * which is why it is volatile.
     */
    private volatile boolean scannerReady;

    /**
     * Set when creation returns null, so waiters in getScanner throw instead of waiting forever.
     */
    private volatile boolean scannerFailed;

    /**
     * Used only for the creation wait and notify. The monitor's own lock (this) guards ready and
     * executor.
     */
    private final Object lock;

    private final Handler handler;

    /**
     * True from scheduleReset until MonitorResetTask runs; while true, triggerFlush does nothing.
     */
    boolean resetPending;

    private final Runnable resetTask;

    private final int delayMillis;

    /**
     * Guarded by this. It becomes true only when updateScannerState has started the controller and
     * created an executor, and waitUntilReady waits on it.
     */
    boolean ready;

    /**
     * True between start and stop; mediaChanged ignores events while it is false.
     */
    AtomicBoolean watching;

    /**
     * Cleared on unmount and set again by MonitorRecheckTask after the delayed reset.
     */
    AtomicBoolean enabled;

    private MountReceiver receiver;

    /**
     * Set true in the constructor and not changed in this class, so setRange receives 1 as its
     * second argument here.
     */
    private boolean fullScan;

    private int scanMode;

    private int priority;

    /**
     * A new executor is created each time monitoring becomes ready and shut down when it stops.
     */
    private ExecutorService executor;
    /**
     * Only decodeString reads this table; callers pick arguments by index into it, so entries must
     * stay in place.
     */
    private static final byte[] encodedData = {24, -42, 67, -85, 55, 3, -1, 21, -12, 70, 8, -4, 55, 3, 19, 67, 4, -1, -10, 64, 3, 8, 70, 8, -4, 3, -13, 10, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 39, -14, 17, -11, 2, 11, 19, -14, 1, 64, 3, 8, -67, 55, 3, -1, 21, -12, 1, 15, 47, 2, -1, 5, -80, 78, 5, -12, 5, 7, 7, -5, -69, 79, 4, 1, -3, 13, -3, 5, -79};
    private static int seed = 28;

    public void start()
    {
        // compareAndSet ensures a repeated start registers the listener only once per start/stop
        // cycle.
        if (this.watching.compareAndSet(false, true))
        {
            synchronized (this)
            {
                this.receiver = MountReceiver.getInstance();
                this.receiver.setAppContext(this.appContext);
                this.receiver.registerListener(this);
            }
        }

        // Called even when already watching; updateScannerState acts only if ready differs from
        // the target state.
        this.updateScannerState();
    }

    public void stop()
    {
        // Unregisters only if currently watching, so a second stop does not touch the null
        // receiver.
        if (this.watching.compareAndSet(true, false))
        {
            synchronized (this)
            {
                this.receiver.unregisterListener(this);
                this.receiver = null;
            }
        }

        this.updateScannerState();
    }

    public boolean waitUntilReady()
    {
        synchronized (this)
        {
            // Loops until ready, so it can only return true. An interrupt is swallowed and the
            // wait continues.
            while (!this.ready)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            return this.ready;
        }
    }

    public List<String> getScanResults()
    {
        // Blocks until the controller exists, or throws IllegalStateException if creation failed.
        return this.getScanner().getExcludedPaths();
    }

    public List<MonitorItem> getMonitorItems()
    {
        return this.getScanner().getMonitorItems();
    }

    /**
     * Stored so that tryStartScanner applies it on the next start; applied immediately only while
     * ready.
     */
    public synchronized void setPriority(int priority)
    {
        this.priority = priority;
        if (this.ready)
        {
            this.getScanner().setMode(priority);
        }
    }

    /**
     * Same pattern as setPriority: kept for later starts, and pushed to the controller only while
     * ready.
     */
    public synchronized void setScanMode(int scanMode)
    {
        this.scanMode = scanMode;
        if (this.ready)
        {
            this.getScanner().setRange(scanMode, this.fullScan ? 1 : 0);
        }
    }

    public void addScanPath(String pathToScan)
    {
        // Each path method below blocks in getScanner until the init thread finishes, and throws
        // if creation failed.
        this.getScanner().addMonitorItem(pathToScan);
    }

    public void removeScanPath(String pathToIgnore)
    {
        this.getScanner().setExcludedPath(pathToIgnore);
    }

    public void addWatchPath(String pathToWatch)
    {
        this.getScanner().setPath(pathToWatch);
    }

    public void addWatchPath(String pathToWatch, int kInspectRecursively)
    {
        this.getScanner().setPathWithFlags(pathToWatch, kInspectRecursively);
    }

    public void removeWatchPath(String pathToWatch)
    {
        this.getScanner().setStatusPath(pathToWatch);
    }

    public void addIgnorePath(String pathToIgnore)
    {
        this.getScanner().removeMonitorItem(pathToIgnore);
    }

    public ExecutorService getExecutor()
    {
        // Returns null before the first start and after a stop, so callers must check before
        // submitting work.
        return (this.executor == null || this.executor.isShutdown()) ? null : this.executor;
    }

    public MountMonitor(
        int key,
        int handle,
        String rootPath,
        String appName,
        Context appContext,
        StringLookup configuration,
        EventHandler handler
    ) throws Exception {
        // Every field is set before the init thread starts. Thread.start makes these writes
        // visible to initScanner.
        this.delayMillis = 1500;
        this.ready = false;
        this.watching = new AtomicBoolean(false);
        this.enabled = new AtomicBoolean(true);
        this.receiver = null;
        this.fullScan = true;
        this.scanner = null;
        this.scannerReady = false;
        this.lock = new Object();
        this.handler = new Handler(Looper.getMainLooper());
        this.resetPending = false;
        this.resetTask = new MonitorResetTask(this);
        this.appName = appName;
        this.rootPath = rootPath;
        this.appContext = appContext;
        // The constructor returns before the controller exists; key and handle arrive in
        // initScanner as its first two arguments.
        new Thread(new MonitorInitTask(this, key, handle, configuration, handler)).start();
    }

    /**
     * Runs once on the init thread, creating the controller over a LocalSocketChannelFactory
     * rooted at rootPath. It then registers watch paths and monitor items and finally publishes
     * readiness.
     */
    final void initScanner(int key, int instance, StringLookup target, EventHandler bridge) {
        MonitorController controller = MonitorController.create(
            new LocalSocketChannelFactory(),
            rootPath,
            bridge,
            target,
            key,
            instance,
            1);
        this.scanner = controller;
        // Failure is flagged and waiters are woken before throwing. Without the notify, threads in
        // getScanner would stay blocked.
        if (this.scanner == null) {
            this.scannerFailed = true;
            synchronized (this.lock) {
                lock.notifyAll();
            }
            int start = -encodedData[50];
            // This exception leaves MonitorInitTask.run on the init thread; callers learn of the
            // failure only through getScanner.
            throw new RuntimeException(decodeString(start, start + 4, encodedData[19] + 1));
        }
        // Each installed app's data directory is watched with the same flag value as the storage
        // paths below.
        for (ApplicationInfo info : SdkUtils.getInstalledApplications(this.appContext, 0)) {
            this.scanner.setPathWithFlags(info.dataDir, 2472);
        }
        // Integer.MAX_VALUE is passed as the limit for how many storage paths to return.
        ArrayList<String> paths = Utils.getStoragePaths(Integer.MAX_VALUE);
        for (int i = 0; i < paths.size(); i++) {
            this.scanner.setPathWithFlags(paths.get(i), 2472);
        }
        // Fixed paths come from decodeString; the second one uses a different flag value from the
        // rest.
        this.scanner.setPathWithFlags(decodeString(seed - 3, encodedData[47] - 1, encodedData[28]), 2472);
        this.scanner.setPathWithFlags(decodeString(seed - 3, encodedData[5], encodedData[14] - 1), 2440);
        this.scanner.addMonitorItem(this.appName);
        this.scanner.addMonitorItem(this.rootPath);
        this.scanner.addMonitorItem(decodeString(seed - 3, encodedData[47] - 1, encodedData[72]));
        this.scanner.addMonitorItem(decodeString(seed - 3, encodedData[47], encodedData[39]));
        this.scanner.addMonitorItem(decodeString(seed - 3, encodedData[47] - 1, encodedData[10]));
        this.scanner.addMonitorItem(decodeString(seed - 3, encodedData[53], encodedData[53] - 2));
        this.scanner.addMonitorItem(decodeString(seed - 3, encodedData[10], encodedData[4] - 1));
        // Set last, so getScanner's lock-free fast path never returns a partly configured
        // controller.
        this.scannerReady = true;
        synchronized (this.lock) {
            lock.notifyAll();
        }
    }

    /**
     * Target state is watching && enabled, and the method acts only on a change. For example, with
     * watching true, enabled false and ready true, it disables the controller, shuts down the
     * executor and clears ready.
     */
    final synchronized void updateScannerState() {
        boolean isMonitoringEnabled =
            this.watching.get() && this.enabled.get();
        if (this.ready != isMonitoringEnabled) {
            if (isMonitoringEnabled) {
                // If the controller's state is not 0, nothing changes and ready stays false; a
                // later call tries again.
                if (tryStartScanner()) {
                    this.executor = Executors.newSingleThreadExecutor();
                    this.ready = true;
                    notifyAll();
                }
            } else {
                MonitorController scanner = getScanner();
                scanner.disable();
                // executor is non-null here, because ready became true only in the branch that
                // created it.
                this.executor.shutdown();
                this.ready = false;
            }
        }
    }

    // Blocks until the scanner has been created by the init thread, or throws if creation failed
    final MonitorController getScanner() {
        // Fast path without locking, valid once the volatile flag is set.
        if (this.scannerReady)
            return this.scanner;

        synchronized (this.lock) {
            while (!this.scannerReady) {
                if (this.scannerFailed) {
                    throw new IllegalStateException("MonitorController was not created");
                }
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and keeps waiting, since this method has no way
                    // to report the interrupt.
                    Thread.currentThread().interrupt();
                }
            }
        }

        return this.scanner;
    }

    private boolean tryStartScanner() {
        MonitorController scanner;
        scanner = getScanner();

        // Only state 0 counts as startable; the stored scanMode and priority are applied before
        // reporting success.
        if (scanner.getState() != 0) {
            return false;
        } else {
            scanner.setRange(this.scanMode, this.fullScan ? 1 : 0);
            scanner.setMode(this.priority);
            return true;
        }
    }

    private void scheduleReset(final long delayMillis)
    {
        // Removing the callback first keeps at most one reset queued, so a new call replaces the
        // old deadline.
        this.handler.removeCallbacks(this.resetTask);
        this.handler.postDelayed(this.resetTask, delayMillis);
        this.resetPending = true;
    }

    private void triggerFlush()
    {
        // No flush while a reset is pending or while monitoring is off; the flush runs on its own
        // thread.
        if (!this.resetPending && this.enabled.get() && this.watching.get())
        {
            new Thread(new MonitorFlushTask(this)).start();
        }
    }

    /**
     * On unmount, monitoring stops now and returns later. For example, an unmount at time t makes
     * the reset run at t+1.5 s, and MonitorRecheckTask then sets enabled and restarts if still
     * watching.
     */
    private void stopMonitoring()
    {
        this.handler.removeCallbacks(this.resetTask);
        this.enabled.set(false);
        this.updateScannerState();
        this.scheduleReset(delayMillis);
    }

    private void rescheduleReset()
    {
        // Pushes the pending reset another 1500 ms out from now.
        this.scheduleReset(delayMillis);
    }

    // Decodes a string stored in encodedData
    private static String decodeString(int start, int size, int offset) {
        // The first output byte is 97 - start*2; reading starts at offset+4, and the length is
        // size+4.
        int value = 97 - (start * 2);
        int index = offset + 4;
        int length = size + 4;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            value = last + value - 2;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                // Interned, so equal results share one String instance.
                return new String(out, 0).intern();
            }
            // Each later byte is the previous one plus the next table entry minus 2.
            value = data[index] + value - 2;
            index++;
            pos = next;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            stop();
        } finally {
            super.finalize();
        }
    }

    /**
     * MountListener callback from the receiver registered in start; it does nothing while not
     * watching.
     */
    @Override
    public void mediaChanged(
        boolean mounted,
        Intent intent) {
        if (!this.watching.get()) {
            return;
        }

        if (!mounted) {
            stopMonitoring();
            return;
        }

        String action = intent.getAction();
        int item = encodedData[47] - 1;
        // One specific action string, built by decodeString, triggers a flush; any other mounted
        // action reschedules the reset.
        if (action.equals(decodeString(item, item | 27, encodedData[0]))) {
            triggerFlush();
            return;
        }

        rescheduleReset();
    }
}
