/*
 * Takes a one-shot snapshot of device-wide and per-app traffic counters from TrafficStats and
 * wraps it in a single DataUsageReport for the collection framework. Nothing is stored between
 * calls, so each report carries the raw cumulative counters as read at that moment.
 */
package com.renratro.android.pss.report.datausage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DataUsageDataCollector extends DataCollectorBase {

    public DataUsageDataCollector(Context context) {
        super(context);
    }

    @Override
    public List<SharedEntity> collect() {
        List<ApplicationInfo> installedApps = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        DataUsageReport data = new DataUsageReport();

        // Boot time is wall clock minus time since boot: at 1,000,000 ms now and 250,000 ms
        // elapsed, boot was at 750,000.
        data.LastDeviceBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        data.TotalBytesReceived = TrafficStats.getTotalRxBytes();
        data.TotalBytesTransmitted = TrafficStats.getTotalTxBytes();
        data.MobileBytesReceived = TrafficStats.getMobileRxBytes();
        data.MobileBytesTransmitted = TrafficStats.getMobileTxBytes();

        // Counts are read per uid, so packages that share a uid each get the same numbers.
        for (ApplicationInfo applicationInfo : installedApps) {
            long bytesReceived = TrafficStats.getUidRxBytes(applicationInfo.uid);
            long bytesTransmitted = TrafficStats.getUidTxBytes(applicationInfo.uid);

            data.AddUsageData(applicationInfo.packageName, bytesReceived, bytesTransmitted);
        }

        List<SharedEntity> sharedEntities = new ArrayList<SharedEntity>(1);
        sharedEntities.add(data);

        return sharedEntities;
    }

}
