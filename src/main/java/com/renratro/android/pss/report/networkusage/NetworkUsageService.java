/*
 * Records per-app network traffic by sampling the per-UID byte counters on each intent and adding
 * the growth since the previous sample into Wi-Fi, mobile or other totals kept in
 * NetworkUsageDatabase. onHandleIntent first reads the stored metadata: reset time, last network
 * type and boot time. It then walks every installed application. On the first run it stores only
 * baseline since-boot counters; on later runs it computes deltas against the stored baseline and
 * charges them to the network type recorded at the previous run. The database is opened per intent
 * and closed in finally.
 */
package com.renratro.android.pss.report.networkusage;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.renratro.android.pss.report.networkusage.NetworkUsageDatabase.NetworkType;
import com.renratro.android.pss.report.networkusage.NetworkUsageDatabase.Row;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class NetworkUsageService extends IntentService {
    /**
     * 60 seconds, i.e. 60,000 ms, used as slack when comparing derived boot times.
     */
    public static final long MINUTE = 60 * DateUtils.SECOND_IN_MILLIS;

    private final Logger mLogger = LoggerFactory.a(NetworkUsageService.class);

    public NetworkUsageService() {
        super(NetworkUsageService.class.getSimpleName());
    }

    /**
     * Runs on IntentService's single worker thread, so intents sent to this service are handled
     * one after another, never in parallel.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        NetworkUsageDatabase db = new NetworkUsageDatabase(context);
        try {
            db.initiateLock();

            long currentTime = System.currentTimeMillis();
            // Wall-clock boot instant, computed as now minus time since boot, e.g. 1,000,000 -
            // 400,000 = 600,000. It drifts slightly between runs because the two clocks are read
            // separately.
            long currentBootTime = currentTime - SystemClock.elapsedRealtime();
            // A reset time of 0 marks a database that was never initialised, which selects the
            // baseline-only path below.
            boolean hasNeverRun = db.getResetTime() == 0;
            final NetworkType currentNetworkType = getCurrentNetworkType(context);
            // The type this run's deltas are charged to; it stays Unknown on the first run, which
            // records no deltas.
            NetworkType networkType = NetworkType.Unknown;

            if (hasNeverRun) {
                db.insertMetadata(currentNetworkType);
            }
            else {
                // Deltas since the last run are charged to the type stored at that run, not to the
                // type seen now.
                networkType = db.getNetworkType();

                // If the device was offline at the last run, the stored type cannot describe the
                // traffic, so the current type is used instead.
                if (networkType == NetworkType.NotConnected)
                    networkType = currentNetworkType;

                // Stores the current type so that the next run charges its deltas to it.
                if (db.getNetworkType() != currentNetworkType)
                    db.updateNetworkType(currentNetworkType);
                // A stored boot time more than a minute older than the derived one means a reboot
                // happened, e.g. 500,000 < 600,000 - 60,000, so boot-relative values are reset.
                // The minute of slack keeps clock jitter from causing a reset.
                if (db.getBootTime() < currentBootTime - MINUTE)
                    db.resetBootValues();
            }

            PackageManager pkgManager = getPackageManager();

            for (ApplicationInfo info : pkgManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
                if (hasNeverRun)
                    storeEmptyNetworkUsage(db, currentBootTime, pkgManager, info);
                else
                    storeAppNetworkUsage(db, networkType, currentBootTime, pkgManager, info);
            }

            if (hasNeverRun)
                db.trimUnmodifiedSinceBoot();
        }
        finally {
            // Closing in finally releases the database even when a counter read or a write throws.
            db.close();
        }
    }

    /**
     * Adds one app's traffic since its stored baseline to the bucket for the given type, then
     * stores the new since-boot counters as the baseline.
     */
    private void storeAppNetworkUsage(NetworkUsageDatabase db,
                                      NetworkType currentNetworkType,
                                      long currentBootTime,
                                      PackageManager packageManager,
                                      ApplicationInfo info) {
        String packageName = info.packageName;
        Row row = db.getAppNetworkUsage(packageName);
        long currentBytesReceived = TrafficStats.getUidRxBytes(info.uid);
        long currentBytesTransmitted = TrafficStats.getUidTxBytes(info.uid);

        // With no stored row, an app that has no traffic yet gets no row at all; otherwise a fresh
        // Row is built and its delta is measured against that Row's initial baseline.
        if (row == null) {
            if (currentBytesReceived + currentBytesTransmitted == 0)
                return;

            row = new Row();
            row.packageName = packageName;
            row.applicationName = packageManager.getApplicationLabel(info).toString();
        }

        // Example: baseline 1,000 received and counter now 1,500, so 500 bytes are added below.
        long deltaReceived = currentBytesReceived - row.receivedBytesSinceBoot;
        long deltaTransmitted = currentBytesTransmitted - row.transmittedBytesSinceBoot;

        // The baseline moves to the current reading so the next run counts only newer traffic.
        row.receivedBytesSinceBoot = currentBytesReceived;
        row.transmittedBytesSinceBoot = currentBytesTransmitted;

        if (currentNetworkType == NetworkType.Wifi) {
            row.wifiBytesReceived += deltaReceived;
            row.wifiBytesTransmitted += deltaTransmitted;
        }
        else if (currentNetworkType == NetworkType.Mobile) {
            row.mobileBytesReceived += deltaReceived;
            row.mobileBytesTransmitted += deltaTransmitted;
        }
        else {
            // NotConnected and Unknown both land in the other bucket.
            row.otherBytesReceived += deltaReceived;
            row.otherBytesTransmitted += deltaTransmitted;
        }

        // A lastModified of 0 is taken to mean the row is not stored yet, so it is inserted even
        // when both deltas are 0.
        if (row.lastModified == 0) {
            mLogger.a(
                    "Inserting " + packageName + " with received[" + deltaReceived +
                            "], transmitted[" + deltaTransmitted + "] bytes");
            db.insert(row);
        }
        else if (deltaReceived + deltaTransmitted > 0) {
            // A stored row is written only when combined traffic grew; otherwise nothing is saved.
            mLogger.a(
                    "Updating " + packageName + " with received[" + deltaReceived + "], transmitted[" +
                            deltaTransmitted + "] bytes");
            db.update(row);
        }
    }

    /**
     * First-run seeding stores only the since-boot counters of apps that already have traffic as
     * their baseline. Later runs therefore count from this point, and traffic from before it is
     * never charged to a network type.
     */
    private void storeEmptyNetworkUsage(NetworkUsageDatabase db,
                                        long currentBootTime,
                                        PackageManager packageManager,
                                        ApplicationInfo info) {
        long currentBytesReceived = TrafficStats.getUidRxBytes(info.uid);
        long currentBytesTransmitted = TrafficStats.getUidTxBytes(info.uid);

        if (currentBytesReceived + currentBytesTransmitted == 0)
            return;

        Row row = new Row();
        row.packageName = info.packageName;
        row.applicationName = packageManager.getApplicationLabel(info).toString();
        row.receivedBytesSinceBoot = currentBytesReceived;
        row.transmittedBytesSinceBoot = currentBytesTransmitted;

        mLogger.a("Inserting initial " + info.packageName);
        db.insert(row);
    }

    /**
     * Airplane mode or no connection gives NotConnected. Otherwise Wi-Fi takes precedence over
     * mobile, and any other connected transport is Unknown.
     */
    private NetworkType getCurrentNetworkType(Context appContext) {
        if (NetworkUtil.isAirplaneModeOn(appContext) || !NetworkUtil.isConnected(appContext))
            return NetworkType.NotConnected;

        return NetworkUtil.isWifiConnected(appContext)
                ? NetworkType.Wifi
                : NetworkUtil.isMobileDataConnected(appContext)
                ? NetworkType.Mobile
                : NetworkType.Unknown;
    }
}
