package com.renratro.android.pss.report.appusage;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Tracks which app is in the foreground and for how long. Per-app totals are grouped by time
 * window, and completed windows are handed to AppsUsageDataCollector through the binder.
 */
public class AppUsageDataCollectorService extends Service {

    private final IBinder mBinder = new AppUsageDataCollectorServiceBinder();
    private Date mLastAppStartTime = null;
    private String mLastUsedAppPackageName;
    private Date mCurrentWindow = null;
    private AppUsage mAppsUsageStats = new AppUsage();
    private AppUsageReport mApplicationsUsageReport = new AppUsageReport();

    public class AppUsageDataCollectorServiceBinder extends Binder {
        /**
         * Returns null while no window has been completed. The window still being collected stays
         * in the service.
         */
        public SharedEntity getAndFlushApplicationsUsageReport() {
            SharedEntity result;
            if(mApplicationsUsageReport.AppsUsageStatsByTimeWindow.isEmpty()) {
                result = null; // There is no report to return
            } else {
                result = mApplicationsUsageReport;
                // Initialize a new usage report to start collecting data for new time window
                mApplicationsUsageReport = new AppUsageReport();
            }

            return result;
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int serviceReturnValue = Service.START_STICKY;

        // A sticky restart delivers a null intent with no app change to record, so the service
        // asks not to be restarted again.
        if(intent == null)
        {
            serviceReturnValue = START_NOT_STICKY;
        }
        else {
            // Update (previous) application usage and start new timer for currently active application

            Date activeApplicationChangedTime = new Date();
            // Without the extra, the change time becomes -1 ms since the epoch.
            activeApplicationChangedTime.setTime(intent.getLongExtra("ActiveApplicationChangedTime", -1));

            // Order matters: the previous app's usage must be recorded before the new app
            // overwrites its name and start time.
            updateLastAppUsage(activeApplicationChangedTime);
            startMeasureActiveAppUsageTime(intent.getStringExtra("ActiveApplicationPackageName"), activeApplicationChangedTime);
        }

        return serviceReturnValue;
    }

    /**
     * After "IDLE" the start time and window keep their old values, but no usage is recorded
     * against them because the name is "IDLE".
     */
    private void startMeasureActiveAppUsageTime(String value, Date activeApplicationChangedTime) {
        mLastUsedAppPackageName = value;

        // The "IDLE" package name is not measured, so no timer is started for it.
        if (!mLastUsedAppPackageName.equals("IDLE"))
        {
            mLastAppStartTime = activeApplicationChangedTime;

            mCurrentWindow = getTimeWindow(activeApplicationChangedTime);
        }
    }

    private void updateLastAppUsage(Date activeApplicationChangedTime) {
        // First, we only want to update last app usage if it is not null nor "IDLE"
        if (mLastUsedAppPackageName != null
                && !mLastUsedAppPackageName.equals("IDLE"))
        {
            // Integer division truncates to whole seconds. For example, a start at 10:00:00.000
            // and a change at 10:02:30.900 records 150 seconds.
            long usageTimeInSeconds = (activeApplicationChangedTime.getTime() - mLastAppStartTime.getTime()) / 1000;
            mAppsUsageStats.UpdateApplicationUsage(mLastUsedAppPackageName, usageTimeInSeconds);
        }

        // Next, we check if current time window is still valid and if not instantiate a new one.
        flushTimeWindowIfNeeded(activeApplicationChangedTime);
    }

    /**
     * Runs after the usage was added, so a session that crosses into a new window is counted in
     * the window where that app started.
     */
    private void flushTimeWindowIfNeeded(Date activeApplicationChangedTime) {
        Date newTimeWindow = getTimeWindow(activeApplicationChangedTime);

        // Before the first measured app there is no window, so nothing is flushed.
        if(mCurrentWindow != null) {
            if (!newTimeWindow.equals(mCurrentWindow)) {
                // A new time window started: flush the collected stats of the current window
                // into the report and start collecting data for the new window.
                mApplicationsUsageReport.InsertAppsUsageStats(mCurrentWindow, mAppsUsageStats);
                mCurrentWindow = newTimeWindow;
                mAppsUsageStats = new AppUsage();
            }
        }
    }

    /**
     * Two dates share a window exactly when this returns equal Dates, as the equals check in
     * flushTimeWindowIfNeeded relies on.
     */
    private Date getTimeWindow(final Date date) {
        return  DateUtils.truncate(date, 10);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
