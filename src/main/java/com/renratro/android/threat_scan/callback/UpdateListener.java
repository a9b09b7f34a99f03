/*
 * Follows a signature-database update through numbered event codes, turning each into a progress
 * percentage that is saved to preferences and broadcast locally. Code 0 stores a start time. Code
 * 4 launches a ScanTask with its result; for results 0 or 1 it also reports 100 percent, which
 * records the database date and announces completion, and then logs the update duration and clears
 * the start time. Preferences and analytics logging come from overridable factory methods.
 */
package com.renratro.android.threat_scan.callback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.threat_scan.task.ScanTask;
import com.renratro.android.util.locator.InstanceRegistry;
import com.norsavia.antivirus.VirusDbInfo;
import com.norsavia.updater.UpdateEventListener;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * {@link UpdateEventListener} implementation that provides signature update event handling.
 */
public class UpdateListener implements UpdateEventListener {

    private static final int MAX_PROGRESS = 100;

    final String progressAction = AppConstants.ACTION_THREAT_SIG_DOWNLOAD_PROGRESS;

    private SecurityPrefs settings;
    private AnalyticsListener dbStorage;
    private Context context;

    public UpdateListener(Context c) {
        context = c;

        settings = createSettings();

        try {
            // If this throws, dbStorage stays null and every analytics call below is skipped by
            // its null check, while progress broadcasts and preferences still work.
            dbStorage = createDbStorage(c);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected SecurityPrefs createSettings() {
        return SecurityPrefs.getInstance(context);
    }

    protected AnalyticsListener createDbStorage(Context context) throws IOException {
        return new AnalyticsListener(context);
    }

    @Override
    public boolean onUpdateEvent(int code, int result) {
        // Codes map to fixed percentages: 0 gives 25, 1 gives 50, 2 gives 90 and 3 gives 95. Code
        // 4 carries the outcome in result, and unknown codes are ignored. The method returns false
        // in every case.
        switch (code) {
            case 0:
                reportProgress(25);
                initLastUpdateTime();
                break;
            case 1:
                reportProgress(50);
                break;
            case 2:
                reportProgress(90);
                break;
            case 3:
                reportProgress(95);
                break;
            case 4:
                // The scan task runs for every result and receives it as its mode, so any result
                // other than 0 or 1 takes the task's error path and never reaches 100 percent
                // here.
                startScanTask(result);
                switch (result) {
                    case 0:
                    case 1:
                        // Must come before finishUpdate: reporting 100 calls recordDbUpdate, which
                        // stores the database date that finishUpdate then reads through getDbDate.
                        reportProgress(MAX_PROGRESS);
                        finishUpdate();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void reportProgress(int progress) {
        // Only the exact value 100 marks the broadcast finished and records the database; 95 and
        // below are plain progress.
        if (progress == MAX_PROGRESS) {
            broadcastProgress(progress, true);
            recordDbUpdate();
        } else {
            broadcastProgress(progress, false);
        }
    }

    /**
     * Updates settings with information about the last version of the database and broadcasts a
     * message to signal that the threat database has been updated.
     */
    protected void recordDbUpdate() {
        AntivirusScanEngine scanEngine = InstanceRegistry.getInstance().get(AntivirusScanEngine.class);
        VirusDbInfo dbInfo = scanEngine.getVirusDbInfo();
        // With no database info, nothing is recorded, no completion broadcast goes out and the
        // download flags stay as they were, even though the 100 percent progress broadcast has
        // already been sent.
        if (dbInfo != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(dbInfo.mYear, dbInfo.mMonth, dbInfo.mDay, dbInfo.mHour, dbInfo.mMinute,
                    dbInfo.mSecond);
            settings.setSecurityLastVirusUpdateVersion(calendar.getTimeInMillis());
            settings.setThreatLastCheckinTime(new Date().getTime());

            // Notify receivers that a threat sig file update is complete.
            Intent i = new Intent(AppConstants.ACTION_SECURITY_DB_UPDATE_COMPLETE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

            settings.setThreatSigFileDownloadComplete(true);
            settings.setThreatSigFileDownloadError(false);
        }
    }

    protected void broadcastProgress(int progress, boolean finished) {
        settings.setThreatSigFileDownloadProgress(progress);

        Intent intent = new Intent(progressAction);
        intent.putExtra("com.renratro.android.extra.max.progress", MAX_PROGRESS);
        intent.putExtra("com.renratro.android.extra.progress", progress);
        intent.putExtra("com.renratro.android.extra.progress.complete.boolean", finished);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * If the last update time has not been set then it is initialized
     */
    protected void initLastUpdateTime() {
        // Zero means no update is being timed; if code 0 repeats while a time is stored, the
        // original start time is kept.
        if (getLastUpdateTime() == 0) {
            long now = System.currentTimeMillis();
            setLastUpdateTime(now);
            if (dbStorage != null) {
                dbStorage.logVsStart(getLastUpdateTime());
            }
        }
    }

    /**
     * Invoked when the virus database update is complete.
     */
    protected void finishUpdate() {
        long date = getDbDate();
        if (dbStorage != null) {
            dbStorage.logVsStartWithTime(getLastUpdateTime(), date);
        }
        setLastUpdateTime(0);
    }

    protected long getDbDate() {
        return settings.getSecurityLastVirusUpdateVersion().getTime();
    }

    protected void setLastUpdateTime(long time) {
        // The start time is kept in the threat-list usage id preference, and finishUpdate sets it
        // back to zero so the next code 0 starts fresh timing.
        settings.setThreatListUsageId(time);
    }

    protected long getLastUpdateTime() {
        return settings.getThreatListUsageId();
    }

    protected void startScanTask(int updateResult) {
        new ScanTask(context, updateResult).execute();
    }
}
