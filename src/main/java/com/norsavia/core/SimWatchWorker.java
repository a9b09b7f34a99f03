/*
 * Background loop that tracks changes in SIM identity. run first calls checkSimChange, which waits
 * for a usable IMSI and compares it with the one held in serviceState. The loop then repeatedly
 * waits for SIM state, rereads the IMSI, replaces the stored value when it differs, and notifies
 * the observer. Between passes it blocks on monitor.lock, which NetworkStateReceiver notifies.
 * pendingFlag, lastTimestamp, imsiProvider and serviceState are all shared through SimWatchImpl,
 * and interrupting the thread ends the loop.
 */
package com.norsavia.core;

import android.content.ContentResolver;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

class SimWatchWorker implements Runnable {
    final SimWatchImpl monitor;

    SimWatchWorker(SimWatchImpl monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            checkSimChange();
            // The interrupted status is checked on each pass; an interrupt during any wait raises
            // InterruptedException instead, which is caught below and also ends run.
            while (!Thread.currentThread().isInterrupted()) {
                monitor.readyWaiter.handleImsi(monitor.imsiProvider);
                waitForSimState();
                boolean hadImsi = monitor.serviceState.hasStoredImsi();
                String currentImsi = monitor.imsiProvider.getImsi();
                // Nothing changes when the setting read by isSimWatchEnabled is on and the IMSI is
                // empty, or when the IMSI equals the stored one. Otherwise the old value is
                // cleared and any non-empty new one is stored.
                if ((isSimWatchEnabled(monitor.context.getContentResolver())
                        && TextUtils.isEmpty(currentImsi))
                        || monitor.serviceState.matchesStoredImsi(currentImsi)) {
                    // no action needed
                } else {
                    boolean changed = false;
                    if (hadImsi) {
                        monitor.serviceState.clearStoredImsi();
                        changed = true;
                    }
                    if (!TextUtils.isEmpty(currentImsi)) {
                        monitor.serviceState.storeImsi(currentImsi);
                        changed = true;
                    }
                    // The observer is told only if something was cleared or stored, so an empty
                    // IMSI with nothing stored triggers no callback.
                    if (changed) {
                        monitor.observer.validateSimChange(new EmptySimWatchValidator(monitor));
                    }
                }
                // Waits with no timeout until the lock is notified, for example by
                // NetworkStateReceiver.
                synchronized (monitor.lock) {
                    monitor.lock.wait();
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * True once pendingFlag is set, an IMSI is available, or the device has been up for at least
     * 60 seconds. The uptime condition bounds the wait in checkSimChange after boot.
     */
    private boolean hasPendingWork() {
        return monitor.pendingFlag
                || monitor.imsiProvider.getImsi() != null
                || SystemClock.uptimeMillis() >= 60000L;
    }

    /**
     * Loops while lastTimestamp falls within the last 10 seconds and neither pendingFlag nor an
     * IMSI is present, waking at least every 10 seconds to re-evaluate. If lastTimestamp is older
     * than that, it returns at once.
     */
    private void waitForSimState() throws InterruptedException {
        while (isRecentlyChecked() && !hasSimState()) {
            synchronized (monitor.lock) {
                monitor.lock.wait(10000L);
            }
        }
    }

    private boolean isRecentlyChecked() {
        return monitor.lastTimestamp >= System.currentTimeMillis() - 10000L;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = encodedTable;
        int length = lengthSeed * 4 + 16;
        int index = indexSeed + 4;
        int value = 97 - valueSeed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value = -index + value + 2;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            pos++;
            value = -table[index] + value + 2;
        }
    }

    private static final byte[] encodedTable = {23, 5, 115, -35, -6, -7, 4, 6, 13, -11, 11, 8, -12, 0, 13, 1, 8, -14, 3};
    private static int scrambleKey = 124;

    /**
     * One-time pass before the main loop. It first blocks while the setting is on and no IMSI is
     * present, waits for SIM state, and if there is still no IMSI waits in 30-second steps until
     * hasPendingWork holds. Next, if serviceState needs a check and the IMSI differs from the
     * stored one, it swaps the stored value and notifies the observer. Finally it marks the state
     * checked and stores the IMSI, even when that is empty or null.
     */
    private void checkSimChange() throws InterruptedException {
        synchronized (monitor.lock) {
            while (isSimWatchEnabled(monitor.context.getContentResolver())
                    && TextUtils.isEmpty(monitor.imsiProvider.getImsi())) {
                monitor.lock.wait();
            }
        }
        waitForSimState();
        monitor.readyWaiter.handleImsi(monitor.imsiProvider);
        String imsi = monitor.imsiProvider.getImsi();
        if (TextUtils.isEmpty(imsi)) {
            synchronized (monitor.lock) {
                while (!hasPendingWork()) {
                    monitor.lock.wait(30000L);
                }
                // The IMSI is reread under the lock after waiting, because it may have arrived
                // during the wait.
                imsi = monitor.imsiProvider.getImsi();
            }
        }
        if (monitor.serviceState.needsCheck()
                && !monitor.serviceState.matchesStoredImsi(imsi)) {
            boolean removed = false;
            if (monitor.serviceState.hasStoredImsi()) {
                monitor.serviceState.clearStoredImsi();
                removed = true;
            }
            if (!TextUtils.isEmpty(imsi)) {
                monitor.serviceState.storeImsi(imsi);
                removed = true;
            }
            if (removed) {
                monitor.observer.validateSimChange(new EmptySimWatchValidator(monitor));
            }
        }
        monitor.serviceState.markChecked();
        monitor.serviceState.storeImsi(imsi);
    }

    /**
     * Reads an integer setting whose name comes from decodeString, treating any nonzero value as
     * on and a missing setting as off. API 17 and older read Settings.System; later versions read
     * Settings.Global.
     */
    private boolean isSimWatchEnabled(ContentResolver resolver) {
        boolean enabled;
        if (Build.VERSION.SDK_INT <= 17) {
            int value = Settings.System.getInt(resolver, decodeString(-encodedTable[15], encodedTable[13], encodedTable[13]).intern(), 0);
            enabled = value != 0;
        } else {
            int value = Settings.Global.getInt(resolver, decodeString(-encodedTable[15], encodedTable[13], encodedTable[13]).intern(), 0);
            enabled = value != 0;
        }
        return enabled;
    }

    private boolean hasSimState() {
        return monitor.pendingFlag || monitor.imsiProvider.getImsi() != null;
    }
}
