/*
 * Feeds a batch scan one SingleAppScan per non-system app. The app list is captured at
 * construction and its size reported as the item count right away. nextScan removes apps from the
 * front, so each is returned once, and returns null when none remain.
 */
package com.renratro.android.threat_scan.batch;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renratro.android.threat_scan.scan.BatchScan;
import com.renratro.android.threat_scan.scan.FunctionalScan;
import com.renratro.android.threat_scan.scan.SingleAppScan;
import com.renratro.android.util.util.PackageUtils;

import java.util.List;

public class InstalledAppScanProvider extends BatchScanProvider {

    private final List<ApplicationInfo> installedApps;

    public InstalledAppScanProvider(Context c, BatchScan batchScan) {
        super(batchScan);
        this.installedApps = PackageUtils.getNonSystemApps(c);
        setItemCount(installedApps.size());
    }

    @Override
    public FunctionalScan nextScan() {
        if (!this.installedApps.isEmpty()) {
            ApplicationInfo info = this.installedApps.remove(0);

            return new SingleAppScan(info.packageName, getBatchScan());
        }

        return null;
    }
}
