package com.renratro.android.pss.trackers;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.renratro.android.pss.report.appusage.AppUsageDataCollectorService;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * While the screen is on, follows which application is in the foreground, logs each change and hands it to
 * the usage collector (AppUsageDataCollectorService), with "IDLE" when it stops following.
 */
public class ActiveApplicationTrackerService extends Service {
    private static final Logger logger = LoggerFactory.getLogger(ActiveApplicationTrackerService.class);
    private static final long POLL_INTERVAL_MS = 5000;
    private final Handler mHandler = new Handler();
    private String mActiveApplication;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            String active = getForegroundProcess();
            if (active != null && !active.equals(mActiveApplication)) {
                mActiveApplication = active;
                logger.a("Active application: " + active);
                reportActiveApplication(active);
            }
            mHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    private void reportActiveApplication(String packageName) {
        startService(new Intent(this, AppUsageDataCollectorService.class)
                .putExtra("ActiveApplicationPackageName", packageName)
                .putExtra("ActiveApplicationChangedTime", System.currentTimeMillis()));
    }

    private String getForegroundProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return process.processName;
            }
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mPoll);
        mHandler.post(mPoll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPoll);
        reportActiveApplication("IDLE");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
