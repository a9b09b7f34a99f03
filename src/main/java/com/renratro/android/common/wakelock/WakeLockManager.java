/*
 * Shares named wake locks: there is one WakeLock per key, created on the first acquire and
 * forgotten on release. Both methods are synchronized, so lookup, creation and removal for a key
 * do not interleave.
 */
package com.renratro.android.common.wakelock;

import android.os.PowerManager;

import com.renratro.android.pss.utils.power.WakeLock;

import java.util.Hashtable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class WakeLockManager {

    private static final Logger logger = LoggerFactory.a(WakeLock.class);

    public Hashtable<String, WakeLock> wakeLocks = new Hashtable<String, WakeLock>();

    public synchronized WakeLock acquire(PowerManager powerManager,  String key, int type) {

        WakeLock wakeLock = wakeLocks.get(key);
        if (wakeLock == null) {
            wakeLock = new WakeLock(powerManager, type, key);

            wakeLock.setReferenceCounted(true);

            wakeLocks.put(key, wakeLock);
        }

        // Acquires only when the lock is not already held, so repeated acquires on a held key add
        // no further hold.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        return wakeLock;

    }

    public synchronized void release(String key) {
        WakeLock wakeLock = wakeLocks.get(key);
        if (wakeLock == null) {
            logger.b("MonitoredWakeLock was null for key:" + key);
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // The entry is dropped only once the lock is no longer held, so a later acquire builds
            // a new WakeLock.
            if (!wakeLock.isHeld()) {
                wakeLocks.remove(key);
            }
        }
    }

}
