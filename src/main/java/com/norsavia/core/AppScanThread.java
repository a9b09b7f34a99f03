/*
 * Background worker that takes ApplicationInfo entries from a concurrent queue and scans each one
 * with an on-access scanner, acting as that scanner's event listener. Scan events go to the
 * install-monitor listeners and to an optional ScanCallback used by AppInstallMonitor.scanPackage.
 * Each non-empty batch is bracketed by onMonitorStart(1) and onMonitorStop(1) on the antivirus
 * monitoring listener. Between batches the thread sleeps on its own monitor until enqueue or
 * requestStop notifies it.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.MonitoringListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorListener;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorSuspiciousListener;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class AppScanThread extends Thread implements ScannerEventListener, ScannerSuspiciousEventListener {
    /**
     * Once set, it is never cleared: run ends and later enqueues are dropped, so a new thread is
     * needed to resume.
     */
    private volatile boolean stopRequested;
    private volatile ScanCallback resultCallback = null;
    private final Context context;
    private final Scanner scanner;
    private final AppInstallationMonitorListener listener;
    private final AppInstallationMonitorSuspiciousListener suspiciousListener;
    private final Queue<ApplicationInfo> pendingApps = new ConcurrentLinkedQueue<ApplicationInfo>();
    private final WeakReference<AppInstallMonitor> monitorRef;
    /**
     * Becomes 1 once a threat event has been seen for the current app; scanApp resets it so that
     * later clean events for that app are not reported.
     */
    private int threatFound;

    AppScanThread(final Context context, final AppInstallationMonitorListener listener, final AppInstallationMonitorSuspiciousListener suspiciousListener, final AppInstallMonitor monitor) {
        this.context = context;
        // The cast requires the shared AntivirusInstance to be an AntivirusInstanceImpl; otherwise
        // it throws ClassCastException.
        this.scanner = ((AntivirusInstanceImpl) AntivirusInstance.getInstance()).createOnAccessScanner();
        this.listener = listener;
        this.suspiciousListener = suspiciousListener;
        this.monitorRef = new WeakReference<AppInstallMonitor>(monitor);
        threatFound = 0;
    }

    private ApplicationInfo findApplicationInfo(final String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }

    private void scanApp(final ApplicationInfo applicationInfo) {
        // Registers this object for suspicious events only when someone listens for them.
        ScannerSuspiciousEventListener scannerSuspiciousEventListener = suspiciousListener == null ? null : this;
        AppInstallMonitor monitor = monitorRef.get();
        // Falls back to flags 0 when the monitor has been collected.
        int monitorFlags = monitor != null ? monitor.getMonitorFlags() : 0;
        threatFound = 0;
        scanner.scanInstalledApplication(applicationInfo, 2, this, scannerSuspiciousEventListener, true, monitorFlags);
    }

    /**
     * Returns 2 to the scanner once a stop is requested or when onVirusDetected returns true, and
     * 0 otherwise. Type 1 is a threat: the callback gets status 1, and threatFound suppresses
     * later type 0 events for the same app. Type 0 with no threat so far goes to onThreatDetected
     * if the listener is an AppThreatListener, and to the callback with status 0. Other types are
     * ignored.
     */
    @Override
    public int onScanEvent(final int eventType, final int eventGroup, final ThreatInfo threatInfo, final ThreatType threatType) {
        if (stopRequested) {
            return 2;
        }

        int result = 0;
        if (1 == eventType) {
            // call listener
            if (listener != null) {
                boolean uninstallResult = listener.onVirusDetected(threatInfo, threatType);
                result = uninstallResult ? 2 : 0;
            }

            // notify
            if (resultCallback != null) {
                resultCallback.onThreatResult(threatInfo, 1);
            }
            threatFound = 1;
        } else if (0 == eventType && 0 == threatFound) {
            // notify

            if (listener instanceof AppThreatListener) {
                AppThreatListener appThreatListener = (AppThreatListener) listener;
                appThreatListener.onThreatDetected(threatInfo, threatType);
            }

            if (resultCallback != null) {
                resultCallback.onThreatResult(threatInfo, 0);
            }
        }
        return result;
    }

    /**
     * Forwards suspicious findings unless a stop was requested.
     */
    @Override
    public void onScanEvent(final ThreatInfo threatInfo, final SuspiciousThreatType suspiciousThreatType) {
        if (stopRequested) {
            return;
        }
        if (suspiciousListener != null) {
            suspiciousListener.onSuspiciousDetected(threatInfo, suspiciousThreatType);
        }
    }

    @Override
    public void run() {
        boolean started;
        while (!stopRequested) {
            started = false;
            while (!stopRequested) {
                ApplicationInfo applicationInfo = pendingApps.poll();
                if (applicationInfo == null) {
                    break;
                }

                // Start is reported once per batch, and only after at least one app has been taken
                // from the queue.
                if (!started) {
                    MonitoringListener l = AntivirusInstance.getInstance().getMonitoringListener();
                    if (l != null) {
                        l.onMonitorStart(1);
                    }
                    started = true;
                }

                scanApp(applicationInfo);
            }

            if(started) {
                MonitoringListener l = AntivirusInstance.getInstance().getMonitoringListener();
                if (l != null) {
                    l.onMonitorStop(1);
                }
            }

            // The emptiness check and the wait share the lock that enqueue uses for notify. An app
            // added after the drain therefore either keeps the thread awake or wakes it, and an
            // interrupt just reruns the loop.
            synchronized (this) {
                if (!stopRequested && pendingApps.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        }
    }

    /**
     * Any waiting scanPackage call is finished before the thread is woken, so the caller does not
     * wait on a scan that may be cut short.
     */
    void requestStop() {
        stopRequested = true;
        if (resultCallback != null) {
            resultCallback.onScanFinished();
        }
        synchronized (this) {
            notify();
        }
    }

    /**
     * Dropped after a stop; otherwise the app is queued and the thread is woken.
     */
    void enqueue(final ApplicationInfo pckInfo) {
        if (stopRequested) {
            return;
        }
        pendingApps.add(pckInfo);
        synchronized (this) {
            notify();
        }
    }

    void setResultCallback(final ScanCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Names that are no longer installed are skipped, because getApplicationInfo then throws
     * NameNotFoundException.
     */
    void enqueuePackage(String packageName) {
        ApplicationInfo appInfo = findApplicationInfo(packageName);
        if(appInfo != null) {
            enqueue(appInfo);
        }
    }
}
