/*
 * Starts the app's background services and sets the threat-scan alarm, resolving each service and
 * receiver class through ImplementationRegistry. scheduleScan does nothing unless a
 * messenger-service implementation resolves; when one does, it starts that service and the
 * background security service before registering the alarm. startScanService queues a full app
 * scan and a full media scan in one intent.
 */
package com.renratro.android.threat_scan.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.common.service.beans.GlobalSecurityServiceBean;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.threat_scan.service2.ScanAlarms;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Starts the application's services and schedules the scan alarm.
 */
public class ServiceLauncher {
    public void startBackgroundService(Context context) {
        Class<?> cls = ImplementationRegistry.getInstance().getImplementationClass(
                GlobalSecurityServiceBean.class);
        Intent intent = new Intent(context, cls);
        context.startService(intent);
    }

    public void startScanService(Context context) {
        Class<?> clz = ImplementationRegistry.getInstance().getImplementationClass(
                ThreatScanServiceBean.class);
        Intent intent = new Intent(context, clz);
        intent.putExtra("scan_to_add_extra", new AllAppScan());
        intent.putExtra("second_scan_to_add_extra", new AllMediaScan());
        context.startService(intent);
    }

    public void scheduleScan(Context context, AlarmManager alarmManager) {
        Class<?> messengerServiceClz = ImplementationRegistry.getInstance().resolveImplementation(
                GlobalMessengerService.class, null);
        // A null result means nothing is started and no alarm is set.
        if (messengerServiceClz != null) {
            context.startService(new Intent(context, messengerServiceClz));
            startBackgroundService(context);

            Class<?> receiverClass = ImplementationRegistry.getInstance().getImplementationClass(
                    BaseAlarmReceiver.class);
            ScanAlarms.scheduleAlarmAt(context,
                    receiverClass,
                    PendingIntent.getBroadcast(context,
                            0,
                            new Intent(AppConstants.ACTION_THREAT_SCAN_ALARM, null, context, receiverClass),
                            0),
                    alarmManager);
        }
    }
}
