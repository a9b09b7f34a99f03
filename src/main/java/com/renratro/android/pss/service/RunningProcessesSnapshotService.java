/*
 * Builds a running-processes report from one memory snapshot and two CPU snapshots taken about a
 * second apart, all from ActivityManager's running app process list. onHandleIntent takes the
 * first snapshots and posts a delayed runnable that takes the second CPU snapshot, builds the
 * report, sends it on an AsyncTask and stops the service. It is started through
 * collectAndSendReportAsync and asks for sticky restarts and intent redelivery.
 */
package com.renratro.android.pss.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.renratro.android.pss.datacollection.DataDispatcher;
import com.renratro.android.pss.datacollectors.RunningProcessesDataProvider;
import com.renratro.android.pss.sharedentities.runningprocesses.CpuSnapshot;
import com.renratro.android.pss.sharedentities.runningprocesses.MemorySnapshot;
import com.renratro.android.pss.sharedentities.runningprocesses.RunningProcessesReport;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RunningProcessesSnapshotService extends IntentService {

    private static final Logger logger = LoggerFactory.a(RunningProcessesSnapshotService.class);

    /**
     * Delay in milliseconds between the first and second CPU snapshot, so the two snapshots
     * bracket this interval.
     */
    private final long TIME_BETWEEN_SNAPSHOTS_MSEC = 1000;  // time between taking the first CpuSnapshot and the second


    /**
     * Created with the service instance, so it posts to the looper of the thread that constructs
     * the service, not to the IntentService worker thread.
     */
    Handler mHandler = new Handler();

    public RunningProcessesSnapshotService() {
        super(RunningProcessesSnapshotService.class.getName());

        setIntentRedelivery(true);
    }

    /**
     * Asynchronously collect a RunningProcesses PssReport
     */
    public static void collectAndSendReportAsync(Context context) {
        // Kick off the service
        logger.b("Sending intent to start RunningProcessesSnapshotService");
        context.startService(new Intent(context, RunningProcessesSnapshotService.class));
    }

    /**
     * Returning START_STICKY asks the system to restart the service after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent inServiceInfo) {

        try {

            logger.b("Collecting running app data");

            final ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

            // Grab a memory snapshot
            List<ActivityManager.RunningAppProcessInfo> firstSnapshotList = activityManager.getRunningAppProcesses();
            // Memory is sampled once, from the same process list that feeds the first CPU
            // snapshot.
            final MemorySnapshot memorySnapshot = MemorySnapshot.Generate(firstSnapshotList);

            // Grab a cpu snapshot
            final CpuSnapshot firstCpuSnapshot = CpuSnapshot.Generate(firstSnapshotList);

            // Take a second cpu snapshot later and send data
            mHandler.postDelayed(
                    new Runnable() {
                        public void run() {
                            // The second snapshot queries a fresh process list, so the set of
                            // processes may differ from the first list if any started or ended
                            // during the delay.
                            CpuSnapshot secondCpuSnapshot = CpuSnapshot.Generate(activityManager.getRunningAppProcesses());

                            logger.b("Created running app report");
                            RunningProcessesReport report = new RunningProcessesReport(firstCpuSnapshot, secondCpuSnapshot, memorySnapshot);
                            sendData(report);

                            // The service stops once the report is handed off, while the send
                            // itself continues on the AsyncTask.
                            stopSelf();
                        }
                    }, TIME_BETWEEN_SNAPSHOTS_MSEC
            );

        } catch (Exception ex) {
            logger.d("Error creating running processes report", ex);
        }
    }

    /**
     * Sending runs in doInBackground because the runnable executes on the handler's looper thread.
     * The report is wrapped in a RunningProcessesDataProvider, whose collected entities are
     * dispatched immediately.
     */
    private void sendData(final RunningProcessesReport runningProcessesReport) {
        final RunningProcessesSnapshotService context = this;
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... aNothing) {
                new DataDispatcher(context).sendDataImmediately(new RunningProcessesDataProvider(runningProcessesReport).collect());
                return null;
            }
        }).execute();
    }
}
