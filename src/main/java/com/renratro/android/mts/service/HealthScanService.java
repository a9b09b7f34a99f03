/*
 * Runs one health scan at a time on a background thread and reports its end to
 * JSONUploaderService. Each start intent updates the scan type, server flag, UI flag and pending
 * action id under a static lock. If a scan is already running, handling stops there, so the
 * running scan finishes with the latest action id. For a full scan an AsyncTask checks whether the
 * app is in the foreground and otherwise shows a progress notification. When the thread ends it
 * clears the running state, records the scan time, notifies the uploader and releases the wake
 * lock.
 */
package com.renratro.android.mts.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.mts.model.PackageScanner;
import com.renratro.android.mts.notification.HealthScanProgressNotification;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.MtsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class HealthScanService extends Service {

    private static Logger logger = LoggerFactory.a(HealthScanService.class);

    private ActivityManager activityManager;

    private boolean scanRunning = false;
    private String pendingActionId;

    /**
     * Static, so it guards scanRunning and pendingActionId across instances; both fields change
     * only while it is held.
     */
    private static final Object lock = new Object();

    private HealthScanProgressNotification statusListener;
    private boolean serverScan = false;

    private boolean avoidApkScanUi = false;

    private int scanType = 0; // 0 runs a full scan; 1, 2 and 3 run a single category scan

    @Override
    public void onCreate() {
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Service.ACTIVITY_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // handleIntent returns as soon as the scan thread starts, not when the scan ends.
        handleIntent(intent);
        // not sticky; if it stops, no need to re-run
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // statusListener is set only when the precheck showed a notification, so it can be null
        // here.
        if (statusListener != null) {
            statusListener.cancelNotification();
        }
    }

    /**
     * Returns null when no defs file name is stored or opening fails, and runFullScan receives
     * that null as is.
     */
    private InputStream openDefsFile() {
        InputStream in = null;

        String name = AppPrefs.getInstance(getApplicationContext()).get("mts-filescan-defs-name", "");
        if (!TextUtils.isEmpty(name)) {
            try {
                in = openFileInput(name);
            } catch (IOException e) {
                logger.c("Error opening " + name, e);
            }
        }

        return in;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Every start intent overwrites these fields, even during a running scan; a null action id
        // keeps the earlier pending one.
        synchronized (HealthScanService.lock) {
            String actionId = readActionId(intent);
            avoidApkScanUi = readAvoidApkScanFlag(intent);
            this.scanType = getScanType(intent);
            this.serverScan = isServerScan(intent);

            // even if we're in the middle of a scan, we may have to store this action
            if (actionId != null) {
                pendingActionId = actionId;
            }

            if (scanRunning) {
                // currently scanning
                return;
            }

            scanRunning = true;
        }

        ServiceRegistry.getInstance(getApplicationContext()).getTaskRunner().setState(0, null);


        // foreground check, only for a full scan
        if ( !(this.scanType == 1
        		|| this.scanType == 2
        		|| this.scanType == 3
        		) ) {
            // perform check right away
            ScanPrecheckTask checkTask = new ScanPrecheckTask();
            // The precheck runs asynchronously, and the scan thread below starts without waiting
            // for it.
            checkTask.execute(getApplicationContext());
        }

        ServiceRegistry.getInstance(getApplicationContext()).getBatteryUsageManager().refresh();

        // launch scan in background
        Thread thread = new Thread() {

            @Override
            public void run() {
                // Only the full-scan branch clears this; the value reaches the uploader as
                // mts_scan_type_single.
                boolean singleScan = true;
                try {
                	if (HealthScanService.this.scanType == 1)
                	{
                		// battery scan
                		 PackageScanner.getInstance(getApplicationContext()).scanBatteryUsage(avoidApkScanUi);
                	}
                	else if (HealthScanService.this.scanType == 2)
                	{
                		// memory scan
                		 PackageScanner.getInstance(getApplicationContext()).scanMemoryUsage(avoidApkScanUi);
                	}
                	else if (HealthScanService.this.scanType == 3)
                	{
                		// storage scan
                		PackageScanner.getInstance(getApplicationContext()).scanStorageUsage(avoidApkScanUi);
                	}
                	else
                	{
                		//Start the Scan
                	    singleScan = false;
                	    // pendingActionId is read at call time; an id that arrives during the scan
                	    // is picked up only in the finally block.
                	    PackageScanner.getInstance(getApplicationContext()).runFullScan(openDefsFile(), pendingActionId, avoidApkScanUi);
                	}
                } catch (Exception e) {
                    logger.d("Error during diagnotsics scan", e);
                } finally {
                    // The pending id is taken and cleared in one locked step together with
                    // scanRunning, so a request arriving after this point starts a fresh scan
                    // rather than being folded into this one. The scan time and finish event are
                    // recorded even when the scan threw.
                    String actionId;
                    synchronized (HealthScanService.lock) {
                        actionId = pendingActionId;

                        // scanning stopped
                        pendingActionId = null;
                        scanRunning = false;
                    }

                    // record last scan time
                    SecurityPrefs.getInstance(getApplicationContext()).setLastHealthScanTime(System.currentTimeMillis());

                    // send scan finished event with last actionId
                    notifyScanFinished(actionId, singleScan);
                }

                // Releases the wake lock taken in ServerActionReceiver.scanHealth.
                AppHelper.releaseWakeLock(AppConstants.HEALTH_SCAN_WAKE_LOCK);
            }
        };

        thread.start();
    }

    private void notifyScanFinished(String actionId, boolean singleScan) {
        Intent serviceIntent = new Intent(HealthScanService.this, JSONUploaderService.class);
        serviceIntent.putExtra("action_id", actionId);
        serviceIntent.putExtra("mts_scan_type_single", singleScan);
        serviceIntent.setAction("health_scan_finished");
        startService(serviceIntent);
    }

    private int getScanType(Intent intent) {
        // Missing extras give 0, the full scan; a missing key in present extras also gives 0 from
        // getInt.
        return intent.getExtras() == null ? 0 : intent.getExtras().getInt("mts_scan_type");
    }


    private String readActionId(Intent intent) {
        return intent.getExtras() == null ? null : intent.getExtras().getString("action_id");
    }


    private boolean readAvoidApkScanFlag(Intent intent) {
        return intent.getExtras() != null && intent.getBooleanExtra("avoid_apk_scan_new_ui", false);
    }

    public boolean isServerScan(Intent intent)
    {
        return intent.getExtras() != null &&
                intent.getExtras().getBoolean("is_server_scan") ? true : false;
    }



    /**
     * Task that checks whether the app is in the foreground; if not, the scan notifier is started.
     */
    private final class ScanPrecheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            return checkScanAllowed(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onScanChecked(result);
        }

        protected Boolean checkScanAllowed(Context... params) {
            return allowScan(params[0]);
        }

        protected void onScanChecked(Boolean allow) {
            // A false result means a server scan or an app not in the foreground; the notification
            // is kept in statusListener so onTaskRemoved can cancel it.
            if (!allow) {
                statusListener = new HealthScanProgressNotification(getApplicationContext());
                MtsUtils.runAndNotify(getApplicationContext(), statusListener);
            }
        }

        private boolean allowScan(Context context) {
            // A server scan always fails this check, so server-triggered full scans always get the
            // notification.
            return !serverScan && isProcessForeground(context) && isAppInForeground(context);
        }

        private boolean isAppInForeground(Context context) {
            // Compares the package of the top activity in the most recent task with this app's
            // package.
            String name = activityManager.getRunningTasks(1)
                    .get(0).topActivity.getPackageName();
            String myName = context.getPackageName();
            return myName.equals(name);
        }

        /**
         * Only a process named like this package, at IMPORTANCE_FOREGROUND with REASON_UNKNOWN as
         * its reason, counts; a null list gives false.
         */
        private boolean isProcessForeground(Context context) {
            List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list != null) {
                String myName = context.getPackageName();
                for (RunningAppProcessInfo info : list) {
                    // check to see that my package is registered in the foreground list
                    if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(myName)
                    		&& info.importanceReasonCode == RunningAppProcessInfo.REASON_UNKNOWN) {
                        return true;
                    }
                }
            }

            // our process was not found in the list of foreground processes
            return false;
        }
    }
}
