/*
 * Sums the storage size of every installed package and broadcasts the totals locally.
 * onHandleIntent seeds pendingPackages with all package names, then fires one size query per
 * package into a single StorageStatsObserver. The observer removes each answered name from that
 * shared set, adds to total and system bytes, and sends a progress broadcast every fifth answer
 * and a completion broadcast once the set is empty. A query that throws is handed to the observer
 * as a failed result, so the set can still drain.
 */
package com.renratro.android.mts.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.util.util.PackageUtil;
import com.renratro.android.util.util.PackageUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AppStorageUsageAnalyzerService extends IntentService {

    private static final Logger logger = LoggerFactory.a(AppStorageUsageAnalyzerService.class);

    private Set<String> pendingPackages;

    public AppStorageUsageAnalyzerService() {
        super(AppStorageUsageAnalyzerService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        PackageManager packageManager = getPackageManager();
        final List<PackageInfo> packages = PackageUtil.getInstalledPackages(context);

        if (packages == null || packages.isEmpty()) {
            return;
        }

        // The set is filled before any query starts, so an early answer cannot empty it while
        // packages are still unqueried; it is synchronized because answers may arrive on other
        // threads.
        pendingPackages = Collections.synchronizedSet(new HashSet<String>());
        for (PackageInfo packageInfo : packages) {
            pendingPackages.add(packageInfo.packageName);
        }
        StorageStatsObserver observer = new StorageStatsObserver(context);

        // sum up package sizes
        for (PackageInfo packageInfo : packages) {
            final String packageName = packageInfo.packageName;

            try {
                // A package whose query throws is reported as a failed result, so completion
                // does not wait for it.
                StorageCalculator.invokePackageSizeQuery(packageManager, packageName, observer);
            } catch (StorageCalculator.StorageSizeException e) {
                logger.c(e.getMessage());
                try {
                    // A failed result still counts toward completedCount and leaves the set,
                    // adding zero bytes.
                    observer.onGetStatsCompleted(new PackageStats(packageName), false);
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class StorageStatsObserver extends IPackageStatsObserver.Stub {

        private final Context context;

        private long totalBytes;
        private long systemBytes;
        private int completedCount;

        public StorageStatsObserver(Context context) {
            this.context = context;
        }

        @Override
        public synchronized void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
            completedCount++;

            String p = stats.packageName;
            pendingPackages.remove(p);

            if (!succeeded) {
                logger.c("Failed to get storage size for app " + p);
            }

            // Failed results add 0 and are never counted as system; successful ones add sumStats
            // to the total and, for system apps, to the system sum as well.
            boolean isSystem = succeeded && PackageUtils.isSystemApp(context, p);
            long sum = succeeded ? StorageCalculator.sumStats(stats) : 0;
            totalBytes += sum;
            if (isSystem)
                systemBytes += sum;

            // The empty check comes first: with 12 packages, progress is sent after answers 5 and
            // 10 and completion after 12, while with exactly 10 packages the 10th answer sends
            // only the completion broadcast.
            if (pendingPackages.isEmpty()) {
                // we are done!

                final Intent intent = new Intent(AppConstants.ACTION_STORAGE_SCAN_COMPLETE);
                intent.putExtra("com.renratro.android.extra.intent.storage.scan.total", totalBytes);
                intent.putExtra("com.renratro.android.extra.intent.storage.scan.system", systemBytes);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                stopSelf();
            } else if (completedCount % 5 == 0) {
                // send progressive broadcasts every 5 iterations
                final Intent intent = new Intent(AppConstants.ACTION_STORAGE_SCAN_PROGRESS);
                intent.putExtra("com.renratro.android.extra.intent.storage.scan.total", totalBytes);
                intent.putExtra("com.renratro.android.extra.intent.storage.scan.system", systemBytes);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }
}
