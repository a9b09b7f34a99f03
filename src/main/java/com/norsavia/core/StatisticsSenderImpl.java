/*
 * Sends URL statistics through one of two senders, each gated by its own LicenseSettings flag.
 * Each send passes the OS release, the URL, the resolved host address, the APK path and the native
 * handle. One lazily created instance keeps the OS release and the APK path taken from the first
 * Context it was given.
 */
package com.norsavia.core;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.statistics.apcloud.ApCloudStatisticsSender;
import com.dorrarex.components.statistics.wav.WavStatisticsSender;
import com.evvania.ksn.locator.ServiceLocator;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public final class StatisticsSenderImpl implements StatisticsSender {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StatisticsSenderImpl instance = null;
    private final String apkPath;
    private final String osVersion;

    private StatisticsSenderImpl(Context context) {
        this.osVersion = Build.VERSION.RELEASE;
        this.apkPath = context.getApplicationContext().getApplicationInfo().sourceDir;
    }

    /**
     * Later calls ignore their Context, so the first caller's application fixes apkPath for the
     * life of the process.
     */
    public static StatisticsSenderImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsSenderImpl.class) {
                if (instance == null) {
                    instance = new StatisticsSenderImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the URL's host to raw address bytes, 4 for IPv4 or 16 for IPv6, which may wait on a
     * DNS lookup. A malformed URL or an unknown host yields null, and that null is passed on to
     * the senders.
     */
    private static byte[] resolveHostAddress(String str) {
        byte[] bArr = null;
        try {
            bArr = InetAddress.getByName(new URL(str).getHost()).getAddress();
        } catch (MalformedURLException | UnknownHostException e) {
        }
        return bArr;
    }

    @Override
    public boolean isWhitelisted(String str) {
        // Returns false without sending when hasSecondaryFlag is off; otherwise returns what
        // WavStatisticsSender reports.
        boolean sentPingStat = false;
        if (LicenseSettings.getInstance().hasSecondaryFlag()) {
            sentPingStat = WavStatisticsSender.sendStatistics(this.osVersion, str, resolveHostAddress(str), this.apkPath, ServiceLocator.getInstance().getNativeHandle());
        }
        return sentPingStat;
    }

    @Override
    public boolean isBlacklisted(String str) {
        // Returns false without sending when hasCacheFlag is off; otherwise returns what
        // ApCloudStatisticsSender reports.
        boolean sentPingStat = false;
        if (LicenseSettings.getInstance().hasCacheFlag()) {
            sentPingStat = ApCloudStatisticsSender.send(this.osVersion, str, resolveHostAddress(str), this.apkPath, ServiceLocator.getInstance().getNativeHandle());
        }
        return sentPingStat;
    }
}
