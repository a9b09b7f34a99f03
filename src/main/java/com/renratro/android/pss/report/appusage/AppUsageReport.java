package com.renratro.android.pss.report.appusage;

import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.util.date.DateUtils;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Usage stats keyed by the UTC-formatted time of each window, sent under the key and listener path
 * below.
 */
public class AppUsageReport extends SharedEntity {

    private static final long serialVersionUID = -4145036222988407213L;

    public ConcurrentHashMap<String, AppUsage> AppsUsageStatsByTimeWindow;

    public AppUsageReport() {
        super();
        this.AppsUsageStatsByTimeWindow = new ConcurrentHashMap<String, AppUsage>();
    }

    public void InsertAppsUsageStats(Date timeSlot, AppUsage appsUsageStatsToInsert)
    {
        String utcTimeSlot = DateUtils.formatUtc(timeSlot);
        // A second insert for the same slot replaces the earlier stats rather than merging them.
        this.AppsUsageStatsByTimeWindow.put(utcTimeSlot, appsUsageStatsToInsert);
    }

    @Override
    public String getListenerUrlPath() {
        return "android-appsusage";
    }

    @Override
    public String getKey() {
        return "applicationsusagereport";
    }
}
