/*
 * Handles a scheduled alarm for notification registration: it clears the stored last registration
 * ID, then on a new background thread reads the create flag and retry count from the alarm intent
 * and passes them, with the current GCM registration ID, to the registrar's registration attempt.
 */
package com.renratro.android.common.rest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.common.rest.NotificationRegistrar;
import com.renratro.android.util.rest.RestPreferences;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class NotificationRetryAlarmReceiver extends BroadcastReceiver {
  private static Logger logger = LoggerFactory.a(NotificationRetryAlarmReceiver.class);

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Cleared on the calling thread, so this is done before the registration thread is started.
    RestPreferences.getInstance(context).setLastNotificationRegistrationId(null);

    logger.a("Performing scheduled notification registration.");

    new Thread() {
      @Override
      public void run() {
        boolean isCreate = intent.getBooleanExtra("isCreate", false);
        // Missing extras fall back to a non-create attempt with a retry count of zero.
        int retryCount = intent.getIntExtra("retryCount", 0);

        String gcmRegistrationId = DeviceRegistrationHelper.getGcmRegistrationId(context);
        NotificationRegistrar.getInstance(context).attemptRegistration(isCreate, gcmRegistrationId, retryCount);
      }
    }.start();
  }
}
