/*
 * Serializable report entity holding device totals, boot time and one DataUsage per package,
 * identified to the collection framework by a fixed key and listener path.
 */
package com.renratro.android.pss.report.datausage;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DataUsageReport extends SharedEntity {

    private static final long serialVersionUID = -4899067624777544500L;

    public List<DataUsage> AppsUsageData = new ArrayList<DataUsage>();

    public long TotalBytesReceived;
    public long TotalBytesTransmitted;
    public long MobileBytesReceived;
    public long MobileBytesTransmitted;

    public long LastDeviceBootTime;

    @Override
    public String getListenerUrlPath() {
        return "android-datausage";
    }

    @Override
    public String getKey() {
        return "datausage";
    }

    /**
     * Appends without checking for duplicates, so a package name added twice appears twice in
     * AppsUsageData.
     */
    public void AddUsageData(String packageName, long bytesReceived, long bytesTransmitted) {
        DataUsage du = new DataUsage();
        du.PackageName = packageName;
        du.BytesReceived = bytesReceived;
        du.BytesTransmitted = bytesTransmitted;

        AppsUsageData.add(du);
    }
}
