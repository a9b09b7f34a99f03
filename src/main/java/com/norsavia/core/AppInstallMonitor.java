/*
 * Queues newly installed packages for scanning and owns one AppScanThread that scans them. A
 * single shared instance, made on the first getInstance call, runs the thread. onPackageAdded
 * sends each new package to one of three places: the running thread, an in-memory pending list
 * while the monitor is stopped, or a file on disk before any instance exists. The constructor
 * moves that file's names into the pending list, and start replays the list into a fresh thread.
 * scanPackage lets a caller block until the result for one package arrives.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norsavia.NorsaVia;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorListener;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorSuspiciousListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class AppInstallMonitor {
    private static volatile AppInstallMonitor instance;
    /**
     * Package names waiting for a running thread; start enqueues them but does not remove them,
     * and only clearPendingPackages empties the list.
     */
    private final Vector<String> pendingPackages = new Vector<String>();
    private AppScanThread scanThread;
    /**
     * Set only after the scan thread has started and cleared after it has been joined.
     */
    private volatile boolean running;
    /**
     * Read by the scan thread at the start of each app scan and passed to the scanner, so a change
     * takes effect from the next app.
     */
    private volatile int monitorFlags;
    /**
     * Weak reference to the application context; once it has been collected, start does nothing.
     */
    private final WeakReference<Context> appContextRef;
    private static final byte[] encodedKeyBytes = {
            (byte) 108,
            (byte) 150,
            (byte) 1,
            (byte) 134,
            (byte) 22,
            (byte) 7,
            (byte) 246,
            (byte) 21,
            (byte) 9,
            (byte) 6,
            (byte) 2,
            (byte) 18,
            (byte) 2,
            (byte) 10,
            (byte) 0,
            (byte) 12,
            (byte) 247,
            (byte) 5,
            (byte) 20,
            (byte) 7,
            (byte) 254,
            (byte) 6,
            (byte) 2,
            (byte) 24,
            (byte) 248,
            (byte) 9,
            (byte) 15,
            (byte) 253,
            (byte) 13,
            (byte) 5,
            (byte) 21,
            (byte) 194,
            (byte) 61,
            (byte) 4,
            (byte) 26
    };
    private static int storageSeed = 213;

    private AppInstallMonitor(Context context) {
        this.appContextRef = new WeakReference<Context>(context.getApplicationContext());

        // copy installed packages from storage
        PersistentJsonList<String> persistentList;
        // Names saved while no instance existed are loaded, then the file is emptied and rewritten
        // so they are not loaded twice. Any exception is swallowed, and the monitor keeps whatever
        // was added.
        try {
            persistentList = new PersistentJsonList<String>(getStorageFile(), 30, PersistentJsonList.stringConverter);
            this.pendingPackages.addAll(persistentList.getItems());
            persistentList.clear();
            persistentList.save();
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds the path of the storage file under the bases directory and creates the parent folder
     * if it is missing. Both names come from decodeText, and the constructor and onPackageAdded
     * use the same file.
     */
    private static File getStorageFile() {
        File internalDataDir = new File(NorsaVia.getPathToBases(), decodeText(encodedKeyBytes[2], encodedKeyBytes[14], encodedKeyBytes[2]).intern());
        if (!internalDataDir.exists()) {
            internalDataDir.mkdirs();
        }
        return new File(internalDataDir, decodeText(encodedKeyBytes[14], encodedKeyBytes[2], encodedKeyBytes[14]).intern());
    }

    private Context getContext() { return appContextRef.get(); }

    /**
     * Double-checked locking on the class; the volatile field makes the constructed object visible
     * to other threads. The context passed on later calls is ignored.
     */
    public static AppInstallMonitor getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppInstallMonitor.class) {
                if (instance == null) {
                    instance = new AppInstallMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a string byte by byte from encodedKeyBytes. The length is 22 - 11*key1, the first
     * byte is 97 + 20*key2, and each next byte is the table entry after the previous index (which
     * starts at 13 - 10*key3) plus the previous byte minus 7. The String(byte[], int) constructor
     * with high byte 0 maps each byte to a char in the range 0..255.
     */
    private static String decodeText(int key1, int key2, int key3) {
        byte[] keyData = encodedKeyBytes;
        int index = 13 - (key3 * 10);
        int current = 97 + (key2 * 20);
        int length = 22 - (key1 * 11);
        byte[] resultBuf = new byte[length];
        int idx = 0;
        if (keyData == null) {
            current = (length + index) - 7;
        }
        while (true) {
            resultBuf[idx] = (byte) current;
            idx++;
            if (idx == length) {
                break;
            }
            index++;
            current = keyData[index] + current - 7;
        }
        return new String(resultBuf, 0);
    }

    public static void onPackageAdded(final ApplicationInfo applicationInfo) {
        if (AppInstallMonitor.isInstanceCreated()) {
            if (instance.isRunning()) {
                instance.scanThread.enqueue(applicationInfo);
            } else {
                instance.pendingPackages.add(applicationInfo.packageName);
            }
        } else {
            // No instance exists yet, so the name is persisted for the constructor to load later;
            // a storage error drops the name silently.
            PersistentJsonList<String> persistentList;
            try {
                persistentList = new PersistentJsonList<String>(getStorageFile(), 30, PersistentJsonList.stringConverter);
                persistentList.add(applicationInfo.packageName);
                persistentList.save();
            } catch (Exception ignore) {
            }
        }
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Stops and joins the scan thread if the monitor is garbage-collected while running.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            stop();
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns the live Vector, not a copy, so callers see and can change the monitor's own list.
     */
    public List<String> getPendingPackages() {
        return pendingPackages;
    }

    public int getMonitorFlags() {
        return monitorFlags;
    }

    /**
     * Blocks until a result for this package arrives or the thread is stopped. Returns 3 when not
     * running or when stopped before a result; otherwise it returns 1 for a threat or 0 for a
     * clean report, as AppScanThread sends them.
     */
    public int scanPackage(final ApplicationInfo appInfo) {
        if (!isRunning()) {
            return 3;
        }
        // The waiter is installed before the app is enqueued so that an immediate result cannot be
        // missed; the thread holds only one callback at a time.
        ScanCompletionWaiter scanCompletionWaiter = new ScanCompletionWaiter(appInfo.packageName);
        // start to wait for the package to be scanned ..
        scanThread.setResultCallback(scanCompletionWaiter);

        scanThread.enqueue(appInfo);

        synchronized (scanCompletionWaiter) {
            // The loop re-checks isDone, so spurious wakeups and ignored interrupts simply return
            // to waiting.
            while (!scanCompletionWaiter.isDone()) {
                try {
                    scanCompletionWaiter.wait();
                } catch (InterruptedException ignore) {
                }
            }
        }

        scanThread.setResultCallback(null);
        return scanCompletionWaiter.result;
    }

    public boolean isRunning() {
        return running;
    }

    public void clearPendingPackages() {
        pendingPackages.clear();
    }

    public void setMonitorFlags(final int flags) {
        monitorFlags = flags;
    }

    public void start(final AppInstallationMonitorListener appInstallationMonitorListener,
                      final AppInstallationMonitorSuspiciousListener appInstallationMonitorSuspiciousListener,
                      final int flags) {
        // Stopping any previous thread first keeps the monitor at one AppScanThread.
        stop();

        Context context = getContext();
        // If the context has been collected, nothing starts and running stays false.
        if (context != null) {
            scanThread = new AppScanThread(context, appInstallationMonitorListener, appInstallationMonitorSuspiciousListener, this);
            scanThread.start();
            running = true;

            // Each pending name is looked up in PackageManager; names no longer installed are
            // skipped.
            Iterator<String> iterator = pendingPackages.iterator();
            while (iterator.hasNext()) {
                scanThread.enqueuePackage(iterator.next());
            }
        }
    }

    public void stop() {
        if (!running) {
            return;
        }

        // requestStop releases any scanPackage waiter and wakes the thread, and join then waits
        // for run to return. An interrupt cuts the join short, but the monitor is still marked
        // stopped.
        try {
            scanThread.requestStop();
            scanThread.join();
        } catch (InterruptedException e) {
        }
        running = false;
        scanThread = null;
    }
}
