/*
 * Runs on an alarm to process disk-persisted tasks. If the SendPersistedReportsInterval setting
 * exists, it starts the runner service under a wake lock. If the setting is absent, it cancels the
 * alarm that targets this same receiver, so later firings stop.
 */
package com.renratro.android.pss.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.renratro.android.pss.service.DiskPersistedTasksRunnerService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.alarm.AlarmScheduler;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ReportSendingSchedulerBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final Logger logger = LoggerFactory.a(ReportSendingSchedulerBroadcastReceiver.class);

    public ReportSendingSchedulerBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        logger.b("Enter ReportSendingSchedulerBroadcastReceiver");

        String intervalSpecification = ConfigurationManager.getInstance().get("SendPersistedReportsInterval", String.class, null);

        if (intervalSpecification == null)
        {
            CancelAlarm(context);
        }
        else
        {
            Intent runnerServiceIntent = new Intent(context, DiskPersistedTasksRunnerService.class);
            // startWakefulService acquires a wake lock before starting the runner service, so the
            // device stays awake between this broadcast and the service's work.
            startWakefulService(context, runnerServiceIntent);
        }
    }

    private synchronized void CancelAlarm(Context context)
    {
        try
        {
            // The cancel intent targets this receiver class so that it matches the intent the
            // alarm was scheduled with. Any error during cancellation is ignored.
            Intent broadcastReceiverIntet = new Intent(context, ReportSendingSchedulerBroadcastReceiver.class);
            AlarmScheduler.cancelAlarm(context, broadcastReceiverIntet);
        }
        catch (Exception exc)
        {
        }
    }
}
