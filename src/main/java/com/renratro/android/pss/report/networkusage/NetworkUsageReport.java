/*
 * Serializable network usage report holding device details, the start of the period it covers and
 * one NetworkUsage per app, identified to the collection framework by the networkusage key and
 * listener path.
 */
package com.renratro.android.pss.report.networkusage;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

public class NetworkUsageReport extends SharedEntity {

    private static final long serialVersionUID = -6838345258738112690L;

    public String AnonymousId;

    public String DeviceMake;
    public String DeviceModel;
    public String OSVersion;
    /**
     * Filled from the database reset time when the report is collected, marking where the reported
     * counts begin.
     */
    public long SinceTime;

    public List<NetworkUsage> AppsUsageData = new ArrayList<NetworkUsage>();

    @Override
    public String getListenerUrlPath() {
        return "android-networkusage";
    }

    @Override
    public String getKey() {
        return "networkusage";
    }

    public void addUsageData(NetworkUsageDatabase.Row row) {
        final NetworkUsage networkUsage = new NetworkUsage();
        networkUsage.PackageName = row.packageName;
        networkUsage.ApplicationName = row.applicationName;
        networkUsage.MobileBytesReceived = optLong(row.mobileBytesReceived);
        networkUsage.MobileBytesTransmitted = optLong(row.mobileBytesTransmitted);
        networkUsage.WifiBytesReceived = optLong(row.wifiBytesReceived);
        networkUsage.WifiBytesTransmitted = optLong(row.wifiBytesTransmitted);
        networkUsage.OtherBytesReceived = optLong(row.otherBytesReceived);
        networkUsage.OtherBytesTransmitted = optLong(row.otherBytesTransmitted);
        AppsUsageData.add(networkUsage);
    }

    /**
     * Maps zero to null so that empty counters are left unset in the entry; for example, 0 gives
     * null and 512 gives 512.
     */
    private Long optLong(long val) {
        return val != 0L ? val : null;
    }
}
