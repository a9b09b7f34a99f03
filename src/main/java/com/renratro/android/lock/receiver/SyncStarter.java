package com.renratro.android.lock.receiver;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.beans.LockServiceBean;
import com.renratro.android.lock.control.AlarmScheduler;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;

public final class SyncStarter {
    public void startSync(Context context) {
        Class<?> serviceClass = ImplementationRegistry.getInstance().resolveImplementation(
                LockServiceBean.class, null);

        // The lock service starts only when an implementation is registered and isFlagOneSet
        // holds. Otherwise the alarm is cancelled so it stops firing.
        if (serviceClass != null && AppHelper.isFlagOneSet(AppPrefs.getInstance(context).getApplicationState())) {
            if (!ServiceUtil.isServiceRunning(context, serviceClass)) {
                Intent intent = new Intent(context, serviceClass);
                // The wake lock is taken before the service is started, and only when the service
                // is not already running.
                AppHelper.acquireWakeLock(context, AppConstants.WAKE_LOCK_TAG, 1);
                context.startService(intent);
            }
        } else {
            AlarmScheduler.cancelAlarm(context, ImplementationRegistry.getInstance().getImplementationClass(
                    BaseAlarmReceiver.class));
        }
    }
}
