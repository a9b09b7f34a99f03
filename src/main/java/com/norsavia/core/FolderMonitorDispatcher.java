/*
 * Runs one background worker that scans files queued by registered FolderMonitorImpl objects, one
 * at a time, with a single shared on-access scanner. enqueue adds a PendingScan and wakes the
 * worker. run drains the queue and reports monitoring start and stop around each batch.
 * scanQueuedFile stores the owning monitor in currentMonitor so the scanner callbacks can send
 * detections to that monitor's listeners. Monitors are held weakly, in the registry map and in
 * each queued item, so work for a collected monitor is skipped. The worker exits when the queue is
 * empty and no monitor is registered, and register starts a new one.
 */
package com.norsavia.core;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.MonitoringListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.foldermonitor.FolderMonitorListener;
import com.norsavia.antivirus.foldermonitor.FolderMonitorSuspiciousListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

final class FolderMonitorDispatcher implements ScannerEventListener, ScannerSuspiciousEventListener, Runnable {

    private static final String TAG = FolderMonitorDispatcher.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built dispatcher.
     */
    private static volatile FolderMonitorDispatcher sInstance;

    private final Queue<PendingScan> pendingQueue = new ConcurrentLinkedQueue<PendingScan>();
    /**
     * Used as a weak set: the values are placeholders, and only emptiness matters, because the
     * worker exits once every monitor is gone.
     */
    private final Map<FolderMonitorImpl, Object> monitors = new WeakHashMap<FolderMonitorImpl, Object>();
    private final Scanner scanner;

    /**
     * Reset to 0 before each file. It becomes 1 after the first object-id-1 report, which
     * suppresses object-id-0 reports for the rest of that scan.
     */
    private volatile int scanState;
    /**
     * Set only while scanQueuedFile runs. removePending clears its referent so later callbacks for
     * an abandoned monitor find null and drop the event.
     */
    private volatile WeakReference<FolderMonitorImpl> currentMonitor;
    private volatile Thread workerThread;

    private FolderMonitorDispatcher() {
        final Antivirus antivirus = AntivirusInstance.getInstance();
        // Relies on the shared Antivirus being an AntivirusInstanceImpl; any other implementation
        // makes this cast throw.
        scanner = ((AntivirusInstanceImpl) antivirus).createOnAccessScanner();
    }

    /**
     * Double-checked locking: the unsynchronized read serves every call after the first, and the
     * second read under the lock stops two threads from each building an instance.
     */
    static FolderMonitorDispatcher getInstance() {
        FolderMonitorDispatcher instance = sInstance;
        if (instance == null) {
            synchronized (FolderMonitorDispatcher.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new FolderMonitorDispatcher();
                    sInstance = instance;
                }
            }
        }

        return instance;
    }

    private void scanQueuedFile(PendingScan pendingScan) {
        FolderMonitorImpl monitor;
        FolderMonitorSuspiciousListener suspiciousListener = null;
        int flags = 0;
        int cureMode = 0;
        boolean scan = false;

        currentMonitor = pendingScan.monitor;
        monitor = currentMonitor.get();
        // Nothing is scanned when the monitor has been collected, the path is null, or the path is
        // now a directory.
        if (null != monitor && null != pendingScan.path) {
            File file = new File(pendingScan.path);
            if (!file.isDirectory()) {
                scan = true;
                // Settings are read per file, so setter calls on the monitor take effect from the
                // next queued file.
                suspiciousListener = monitor.getSuspiciousListener();
                flags = monitor.getFlags();
                cureMode = monitor.getCureMode();
            }
        }

        if (scan) {
            scanState = 0;
            // scanState is reset before the call because the callbacks run during scanFile, and
            // they need a fresh state for each file.
            try {
                // The dispatcher is passed as the suspicious callback only when the monitor has a
                // suspicious listener, so those reports are requested only when someone can
                // receive them.
                scanner.scanFile(pendingScan.path, flags, cureMode, this, (null == suspiciousListener ? null : this), true);
            } catch (IllegalArgumentException e) {
                // ignored
            }
        }

        // Cleared so that no later callback is credited to this monitor.
        currentMonitor = null;
    }

    /**
     * For object id 1, the listener's onVirusDetected answer becomes the return value: 2 if it
     * returns true, otherwise 0. For object id 0, arriving before any id-1 report for this file,
     * the threat is forwarded only when the listener is a FolderThreatListener.
     */
    @Override
    public int onScanEvent(int objectId, int eventId, ThreatInfo threatInfo, ThreatType threatType) {
        int result = 0;
        if (1 == objectId) {
            FolderMonitorImpl monitor = currentMonitor.get();
            FolderMonitorListener listener;
            if (null != monitor && null != (listener = monitor.getListener())) {
                result = listener.onVirusDetected(threatInfo, threatType) ? 2 : 0;
            }
            scanState = 1;
        } else if (0 == objectId && 0 == scanState) {
            FolderMonitorImpl monitor = currentMonitor.get();
            if (null != monitor) {
                FolderMonitorListener listener = monitor.getListener();
                if (listener instanceof FolderThreatListener) {
                    ((FolderThreatListener) listener).onThreatDetected(threatInfo, threatType);
                }
            }
        }

        return result;
    }

    /**
     * Suspicious reports go to the current monitor's suspicious listener. They are dropped if the
     * monitor has been collected or its referent cleared.
     */
    @Override
    public void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType threatType) {
        FolderMonitorImpl monitor = currentMonitor.get();
        FolderMonitorSuspiciousListener listener;
        if (null != monitor && null != (listener = monitor.getSuspiciousListener())) {
            listener.onSuspiciousDetected(threatInfo, threatType);
        }
    }

    @Override
    public void run() {
        while (true) {
            boolean reported = false;

            PendingScan pending;
            while (null != (pending = pendingQueue.poll())) {
                File file = new File(pending.path);

                // The reported flag brackets each batch with exactly one onMonitorStart(2) and one
                // onMonitorStop(2). Example: three files queued together give one start, three
                // scans and one stop.
                if (!reported) {
                    MonitoringListener monitoringListener = AntivirusInstance.getInstance().getMonitoringListener();
                    if (null != monitoringListener) {
                        monitoringListener.onMonitorStart(2);
                    }
                    reported = true;
                }

                // A file deleted before its turn is skipped, but it still counts toward the
                // batch's start report.
                if (file.exists()) {
                    scanQueuedFile(pending);
                }
            }

            if (reported) {
                MonitoringListener monitoringListener = AntivirusInstance.getInstance().getMonitoringListener();
                if (null != monitoringListener) {
                    monitoringListener.onMonitorStop(2);
                }
            }

            // The emptiness check happens under the same lock enqueue uses to add and notify, so
            // an item added after the drain loop can't be missed before wait().
            synchronized (this) {
                while (pendingQueue.isEmpty()) {
                    synchronized (monitors) {
                        // The lock order here is this, then monitors, the same as in register, so
                        // the two can't deadlock each other.
                        if (monitors.isEmpty()) {
                            // Cleared before returning so the next register call starts a new
                            // worker.
                            workerThread = null;
                            return;
                        }
                    }

                    try {
                        // An interrupt is ignored. The loop rechecks the queue and registry and
                        // waits again.
                        wait();
                    } catch (InterruptedException ignored) {}
                }
            }
        }
    }

    /**
     * Drops the monitor from the registry and purges its queued and in-flight work. This does not
     * wake a waiting worker.
     */
    void unregister(FolderMonitorImpl monitor) {
        synchronized (monitors) {
            monitors.remove(monitor);
        }
        removePending(monitor);
    }

    /**
     * Synchronized on this so the null check and thread start can't race with the worker's exit,
     * which clears workerThread under the same lock.
     */
    synchronized void register(FolderMonitorImpl monitor) {
        synchronized (monitors) {
            monitors.put(monitor, this);
        }

        if (workerThread == null ) {
            Thread thread = new Thread(this);
            thread.start();

            workerThread = thread;
        }
    }

    /**
     * Holds the lock so notify is legal and so the add is ordered with the worker's isEmpty check.
     */
    synchronized void enqueue(String path, FolderMonitorImpl monitor) {
        pendingQueue.add(new PendingScan(path, monitor));
        notify();
    }

    /**
     * Also purges entries whose monitor has already been collected. The queue's weakly consistent
     * iterator allows removal while the worker keeps polling.
     */
    void removePending(FolderMonitorImpl monitor) {
        for (Iterator<PendingScan> iterator = pendingQueue.iterator();
             iterator.hasNext(); ) {

            PendingScan pending = iterator.next();
            FolderMonitorImpl m = pending.monitor.get();
            if (null == m || m == monitor) {
                iterator.remove();
            }
        }

        // Copied to a local because the worker may set currentMonitor to null at any moment.
        WeakReference<FolderMonitorImpl> current = currentMonitor;
        if (null != current && current.get() == monitor) {
            // Clearing the shared WeakReference, not the field, makes the remaining callbacks of
            // an in-progress scan see null and ignore this monitor.
            current.clear();
        }
    }
}
