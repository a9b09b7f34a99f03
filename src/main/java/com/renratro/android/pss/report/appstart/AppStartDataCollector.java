package com.renratro.android.pss.report.appstart;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.PssReportAppPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Counts the foreground starts of each app since the last app-start report, from the usage
 * events of the system.
 */
public class AppStartDataCollector extends DataCollectorBase {

    public AppStartDataCollector(Context context) {
        super(context);
    }

    @Override
    public List<SharedEntity> collect() {
        PssReportAppPrefs prefs = PssReportAppPrefs.getInstance(mContext);
        long now = System.currentTimeMillis();
        AppStartReport report = new AppStartReport();
        report.From = new Date(prefs.getAppStartLastReportTime());
        report.To = new Date(now);

        UsageStatsManager usageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usageStatsManager.queryEvents(report.From.getTime(), now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                Integer count = report.StartsByPackage.get(event.getPackageName());
                report.StartsByPackage.put(event.getPackageName(), count == null ? 1 : count + 1);
            }
        }
        prefs.setAppStartLastReportTime(now);

        List<SharedEntity> entities = new ArrayList<SharedEntity>(1);
        entities.add(report);
        return entities;
    }
}
