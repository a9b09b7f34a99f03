package com.norsavia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the SDK's process running while protection is enabled. SdkContext starts it when
 * protection is on and stops it when protection is switched off; StartReceiver and AlarmReceiver
 * start it again after a reboot or an update.
 */
public class SdkService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, SdkService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, SdkService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
