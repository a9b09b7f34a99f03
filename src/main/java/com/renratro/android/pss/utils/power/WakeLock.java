/*
 * Wraps an Android PowerManager wake lock and forwards acquire, release and the reference-counting
 * setting to it. Each acquire and release is logged and sent to an analytics dispatcher along with
 * the key, this wrapper's running count and the reference-counted flag.
 */
package com.renratro.android.pss.utils.power;

import android.os.PowerManager;

import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.util.general.Extra;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class WakeLock {
    private static final Logger logger = LoggerFactory.a(WakeLock.class);

    final IAnalyticsDispatcher mReportsAnalytics = Analytics.Instance.createDispatcher("MonitoredWakeLock");

    private PowerManager.WakeLock mWakeLock;
    /**
     * Holds the value last passed to setReferenceCounted and stays false until that is called; it
     * is never read back from the platform lock.
     */
    private boolean mIsReferenceCounted;
    /**
     * Acquire calls minus release calls made through this wrapper. It is only reported, and isHeld
     * asks the platform lock instead.
     */
    private int mReferences;
    private String mKey;

    public WakeLock(PowerManager powerManager, int type, String key) {
        mWakeLock = powerManager.newWakeLock(type, key);
        mReferences = 0;
        mKey = key;
    }

    public void acquire() {
        // The platform call comes first, so if it throws, the count, log and report are skipped.
        mWakeLock.acquire();
        mReferences++;
        logger.b("MonitoredWakeLock acquire, key:" + mKey + ", References:" + mReferences +
                                           ", IsReferenceCounted:" + mIsReferenceCounted);
        mReportsAnalytics.dispatch("Aquire", new Extra("Key", mKey),
                                             new Extra("References", mReferences),
                                             new Extra("IsReferenceCounted", mIsReferenceCounted));
    }

    public void release() {
        // If the platform release throws, the count stays unchanged and no report is sent.
        mWakeLock.release();
        mReferences--;
        logger.b("MonitoredWakeLock release, key:" + mKey + ", References:" + mReferences +
                                           ", IsReferenceCounted:" + mIsReferenceCounted);
        mReportsAnalytics.dispatch("Release", new Extra("Key", mKey),
                                              new Extra("References", mReferences),
                                              new Extra("IsReferenceCounted", mIsReferenceCounted));
    }

    public void setReferenceCounted(boolean value) {
        mWakeLock.setReferenceCounted(value);
        mIsReferenceCounted = value;
    }

    public boolean getReferenceCounted() {
        return mIsReferenceCounted;
    }

    public boolean isHeld() {
        return mWakeLock.isHeld();
    }
}
