package com.renratro.android.security.notification;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.util.alarm.AlarmScheduler;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Arms the alarm whose onBackupAlarm starts the cloud consultation, and stores its time.
 */
public class CloudConsultationScheduler {

	public static void scheduleCloudConsultation(Context context, long when) {
		Class<?> alarmClass = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
		AlarmScheduler.scheduleAlarm(context, new Intent(AppConstants.ACTION_BACKUP_ALARM, null, context, alarmClass), when, 0);
		SecurityPrefs.getInstance(context).setCloudConsultationTimeMillis(when);
	}
}
