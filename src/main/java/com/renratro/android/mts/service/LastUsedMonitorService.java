/*
 * When started, cancels any alarm whose PendingIntent matches one that targets this service, then
 * returns the default start result; binding is not supported.
 */
package com.renratro.android.mts.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.renratro.android.mts.registry.ServiceRegistry;

public class LastUsedMonitorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

    	ServiceRegistry registry = ServiceRegistry.getInstance(getApplicationContext());

    	// Create an intent for this service
    	Intent lastUsedIntent = new Intent(registry.loadLastUsedMap(), getClass());
    	// AlarmManager.cancel removes only alarms whose PendingIntent matches this one, so the
    	// request code -1 and the target class must equal those used when the alarm was scheduled.
    	PendingIntent lastUsedPendingIntent = PendingIntent.getService(registry.loadLastUsedMap(), -1, lastUsedIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	// Cancel any alarm scheduled for this service
		AlarmManager alarmMgr = (AlarmManager) registry.loadLastUsedMap().getSystemService(Context.ALARM_SERVICE);
    	alarmMgr.cancel(lastUsedPendingIntent);
		
		return super.onStartCommand(intent, flags, startId);
	}

}
