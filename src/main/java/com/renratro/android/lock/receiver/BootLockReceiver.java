package com.renratro.android.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.service.beans.LockServiceBean;
import com.renratro.android.lock.ResourceIds;
import com.renratro.android.lock.activity.LockScreenActivity;
import com.renratro.android.lock.control.AlarmScheduler;
import com.renratro.android.lock.helper.LockScreenHelper;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;

/**
 * Handles several broadcasts. Lock state is read fresh from prefs on every call, and the
 * outgoing-call check runs before, and separately from, the lock branches below.
 */
public class BootLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        boolean isLockOrNativeOrCamera = AppHelper.isFlagOneSet(appPrefs.getApplicationState());
        boolean isNativeEnabled = AppHelper.isFlag4096Set(appPrefs.getApplicationState());

        if (intent != null && "android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {

            // cancel outgoing calls other than to the call-care number
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if ((isLockOrNativeOrCamera || isNativeEnabled)
                    && !phoneNumber.equals(appPrefs.getCallCare())) {
                // Clearing the result data of the ordered outgoing-call broadcast cancels the
                // call. Only the call-care number is let through while a lock flag is set.
                setResultData(null);
            }
        }

        LockPrefs lockPrefs = LockPrefs.getInstance(context);
        boolean isAppAndNativeLock = lockPrefs.isShowBothAppAndNativeLock();
        boolean isNoAlarm = lockPrefs.isLockBootNoAlarm();
        // The device-admin path takes precedence over the app lock screen. It needs API level 8 or
        // higher and admin rights granted.
        if (isNativeEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && appPrefs.isAndroidDeviceAdmin()) {
            if (intent != null) {
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    // With only the native lock shown, the user unlocking the phone ends the lock.
                    // With both locks shown, only the policy is reset and this receiver stays
                    // enabled.
                    if (!isAppAndNativeLock) {
                        LockScreenHelper.unlockDevice(context,
                                ImplementationRegistry.getInstance().getImplementationClass(
                                        DeviceManagerSettingsReceiver.class),
                                ImplementationRegistry.getInstance().resolveImplementation(
                                        BasePropertyExchangeSyncService.class, null), appPrefs, context
                                        .getString(ResourceIds.Strings2.recent_event_unlocked), !lockPrefs
                                        .getWebLockPasswordSet().isEmpty());
                        // Disabled after the unlock so later boot and unlock broadcasts no longer
                        // reach this receiver.
                        AppHelper.disableComponent(context, this.getClass().getName());
                        onUserUnlocked(context);
                    } else {
                        LockScreenHelper.resetLockPolicy(context);
                    }
                }
            }
        } else if (isLockOrNativeOrCamera) {
            // The lock screen activity is enabled before the service starts or the home intent is
            // sent, so that intent can resolve to it.
            if (lockPrefs.isLockHomeActivityShown(context)) {
                AppHelper.enableComponent(
                        context,
                        ImplementationRegistry.getInstance().getImplementationClass(
                                LockScreenActivity.class).getName());
            }
            Class<?> serviceClass = ImplementationRegistry.getInstance()
                    .resolveImplementation(LockServiceBean.class, null);
            if (serviceClass != null) {
                if (!isNoAlarm) {
                    context.startService(new Intent(context, serviceClass));
                } else {
                    // Checked once and reused for both the launch and the toast decisions.
                    boolean isLockServiceRunning = ServiceUtil.isServiceRunning(context, serviceClass);
                    if (!isLockServiceRunning) {
                        launchHomeOrLockScreen(context);
                    }

                    Class<?> alarmReceiverClass = ImplementationRegistry.getInstance()
                            .getImplementationClass(BaseAlarmReceiver.class);
                    // The toast appears only when scheduling returns false and the service is not
                    // running.
                    if (!AlarmScheduler.scheduleAlarmIfAbsent(context, lockPrefs.getLockAlarmDelayAppRestart(),
                            alarmReceiverClass)
                            && !isLockServiceRunning) {
                        LockScreenHelper.showToast(context);
                    }
                }
            }
        } else if (isNativeEnabled) {
            LockScreenHelper.lockDevice(context, ImplementationRegistry.getInstance().getImplementationClass(
                    DeviceManagerSettingsReceiver.class));
        } else {
            // not locked: this receiver is no longer needed
            AppHelper.disableComponent(context, this.getClass().getName());
        }
    }

    private void launchHomeOrLockScreen(Context context) {
        Class<?> lockScreenClass = ImplementationRegistry.getInstance().getImplementationClass(
                LockScreenActivity.class);
        Intent launchIntent;
        // A receiver context is not an activity, so both intents need FLAG_ACTIVITY_NEW_TASK.
        if (LockPrefs.getInstance(context).isLockHomeActivityShown(context)) {
            launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_HOME);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            launchIntent = new Intent(context, lockScreenClass);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(launchIntent);
    }

    /**
     * Empty hook for subclasses, called only after the native unlock and after this receiver is
     * disabled.
     */
    protected void onUserUnlocked(Context context) {
    }
}
