/*
 * Handles the outcome of a signature update in the background, using mode to choose between
 * rescheduling the scan alarm and error handling, then optionally starting a full scan. Modes 0
 * and 1 reschedule the alarm and reset the retry count. Any other mode schedules through the error
 * path, increments the retry count and broadcasts a download error. The optional Intent is read
 * only for a full-scan request flag.
 */
package com.renratro.android.threat_scan.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.threat_scan.service2.ScanAlarms;
import com.renratro.android.util.locator.ImplementationRegistry;

public class ScanTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    private Intent intent;

    private int mode;

    private SecurityPrefs settings;

    public ScanTask(Context context, int mode) {
        this.context = context;
        // Without an intent, startFullScanIfRequested never starts a service.
        this.intent = null;
        this.mode = mode;

        settings = loadSettings();
    }

    public ScanTask(Context context, Intent intent, int mode) {
        this.context = context;
        this.intent = intent;
        this.mode = mode;

        settings = loadSettings();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runScan(params);
    }

    protected Void runScan(Void... params) {
        // Modes 0 and 1 reschedule the alarm, any other mode is handled as an error
        if (mode != 0 && mode != 1) {
            handleError();
        } else {
            scheduleAlarm();
        }

        // Runs after either branch, so a full-scan request is honored even when the mode took the
        // error path.
        startFullScanIfRequested();

        return null;
    }

    protected void scheduleAlarm() {
        Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(
                BaseAlarmReceiver.class);
        Intent intent = new Intent(AppConstants.ACTION_THREAT_SCAN_ALARM, null, context, clazz);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ScanAlarms.scheduleAlarmAt(context, clazz, pendingIntent, alarmManager);

        // Zero clears the counter that handleError increments on each error mode.
        settings.setThreatListRetryNum(0);
        ScanAlarms.cancelAlarm(context, clazz);
    }

    protected void handleError() {
        Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(
                BaseAlarmReceiver.class);
        ScanAlarms.scheduleAlarm(context, clazz, false);

        // Each error mode adds one; for example, three in a row leave the counter at 3 until mode
        // 0 or 1 resets it.
        settings.setThreatListRetryNum(settings.getThreatListRetryNum() + 1);

        Intent intent = new Intent(AppConstants.ACTION_THREAT_SIG_DOWNLOAD_PROGRESS);
        // Sent on the same action as update progress, so existing progress receivers see the error
        // flag.
        intent.putExtra("com.renratro.android.extra.progress.error.boolean", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    protected void startFullScanIfRequested() {
        if (intent != null && intent.getBooleanExtra("com.renratro.android.extra.do.full.scan", false)) {
            Class<?> clz = ImplementationRegistry.getInstance().getImplementationClass(
                    ThreatScanServiceBean.class);

            Intent serviceIntent = new Intent(context, clz);
            // This service intent carries no scan extras, unlike those built in the launcher
            // classes.
            context.startService(serviceIntent);
        }
    }

    protected SecurityPrefs loadSettings() {
        return SecurityPrefs.getInstance(context);
    }
}
