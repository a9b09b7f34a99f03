/*
 * Turns remote lock and unlock commands, and a boolean context flag, into the app's lock actions.
 * processAction records the lock type and any password in LockPrefs; a "lock" command then goes to
 * sendLockCommand and a poll request, while "unlock" goes to launchLockUi. sendLockCommand uses
 * LockPrefs, device-admin status and the platform version to choose the device's native lock with
 * a message activity on top, the app's own lock service, or both. launchLockUi undoes the native
 * lock when it was in use and starts the matching unlock screen by intent action. Implementation
 * classes come from ImplementationRegistry.
 */
package com.renratro.android.lock.control;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.common.contextflagcallbacks.ContextFlagListener;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.service.beans.LockComponentBean;
import com.renratro.android.common.service.beans.LockServiceBean;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.lock.ResourceIds;
import com.renratro.android.lock.helper.LockScreenHelper;
import com.renratro.android.lock.activity.LockScreenActivity;
import com.renratro.android.lock.activity.NativeLockMessageActivity;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Handles the remote lock and unlock commands.
 */
public class LockCommandHandler extends ActionHandler implements ContextFlagListener {
    private static final Logger logger = LoggerFactory.a(LockCommandHandler.class);

    @Override
    public boolean processAction(ActionQueueObject command, Context context) {
        String commandLabel = command.getCommand();
        // Type and password are stored in LockPrefs before the label is checked, so a command
        // matching neither label below still changes them.
        boolean secureLockType = "secure".equals(command.getType());
        logger.a("THE LOCK TYPE SECURE IS %s", secureLockType);
        String lockPassword = null;
        if (command.getExtra() != null) {
            lockPassword = command.getExtra();
        }
        LockPrefs lockPrefs = LockPrefs.getInstance(context);
        if (secureLockType) {
            lockPrefs.setSecureLockUsed(true);
        } else if (lockPassword != null) {
            // The web lock password is stored only when isSecureLockSupported returns true, which
            // this class never does.
            if (isSecureLockSupported()) {
                lockPrefs.setWebLockPasswordSet(lockPassword);
            }
        }
        // Labels are compared case-insensitively; any other label returns false.
        if (commandLabel.equalsIgnoreCase("lock")) {
            sendLockCommand(context, true, command.getSrc());
            notifyActionProcessed(context);
            return true;
        } else if (commandLabel.equalsIgnoreCase("unlock")) {
            launchLockUi(context, command.getSrc());
            return true;
        }
        return false;
    }

    @Override
    public void applyFlag(Context context, boolean flagValue) {
        // The flag value also serves as the sendLockAck argument, and no command source is passed.
        sendLockCommand(context, flagValue, null);
    }


    public void sendLockCommand(Context context, boolean sendLockAck, String lockCommandSource) {
        boolean useSystemLock;
        LockPrefs lockPrefs = LockPrefs.getInstance(context);
        AppPrefs settings = AppPrefs.getInstance(context);
        Class deviceReceiver = ImplementationRegistry.getInstance().resolveImplementation(DeviceManagerSettingsReceiver.class, null);

        // The lock screen activity is enabled only when LockPrefs asks for it; the status bar
        // component whenever the registry resolves one.
        if (lockPrefs.isLockHomeActivityShown(context)) {
            Class lockScreenActivity = ImplementationRegistry.getInstance().getImplementationClass(LockScreenActivity.class);
            AppHelper.enableComponent(context, lockScreenActivity.getName());
        }

        Class statusBar = ImplementationRegistry.getInstance().resolveImplementation(LockComponentBean.class, null);
        if (statusBar != null) {
            AppHelper.enableComponent(context, statusBar.getName());
        }

        useSystemLock = lockPrefs.isShowBothAppAndNativeLock();

        boolean canUseSystemLock = false;
        // applyLock runs only for a device admin, and its result is stored as whether a native
        // password is set; without admin, canUseSystemLock stays false.
        if (settings.isAndroidDeviceAdmin()) {
            canUseSystemLock = LockScreenHelper.applyLock(context, deviceReceiver, settings, sendLockAck);
            lockPrefs.setNativePasswordSet(canUseSystemLock);
        }

        // App-lock branch: taken when both locks are wanted, the app lock is forced, the platform
        // is older than 2.2, or the app is not a device admin. Here the native lock is engaged
        // only if applyLock succeeded and both locks are wanted.
        if (useSystemLock || lockPrefs.isForceAppLock() || Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO || !settings.isAndroidDeviceAdmin()) {
            if (canUseSystemLock && useSystemLock) {
                LockScreenHelper.lockDevice(context, deviceReceiver);
            }
        } else {
            //Starting with Android 2.2, we can use the device native lock
            if (canUseSystemLock && getLockActivityClass() != null) {
                Intent lockActivity = new Intent(context, getLockActivityClass());
                lockActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockActivity.putExtra("com.renratro.android.extracommand.source", lockCommandSource);
                context.startActivity(lockActivity);
            }

        }

        // Worked case: admin on 2.2 or later, no forced lock, not showing both, applyLock true, no
        // secure lock: the message activity starts above and this block is skipped. If applyLock
        // returns false, no activity starts and the service runs instead.
        Class lockImplementation = ImplementationRegistry.getInstance().resolveImplementation(LockServiceBean.class, null);
        //Starts the lock service if the app lock or the secure lock is used or if the native lock is not applied
        if ((useSystemLock || !canUseSystemLock || lockPrefs.isSecureLockUsed()) && lockImplementation != null) {
            // The toast is shown only for a positive duration; state bit 1 is added before the
            // global copy is written.
            if (lockPrefs.getToastDuration() > 0) {
                LockScreenHelper.showToast(context);
            }
            settings.addApplicationState(1);
            updateGlobalLockState(context);
            Intent lockIntent = new Intent(context, lockImplementation);
            lockIntent.putExtra("sendAck", sendLockAck);
            lockIntent.putExtra("com.renratro.android.extracommand.source", lockCommandSource);

            // A wake lock is taken just before the service starts; sendAck and the command source
            // travel as extras.
            AppHelper.acquireWakeLock(context, AppConstants.LOCK_WAKE_LOCK_ID, 1);
            context.startService(lockIntent);

        }
    }

    private void updateGlobalLockState(Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        if (prefs.isMultiUserSupported()) {
            // The application state is copied into global settings only when multi-user support is
            // reported.
            GlobalSettingsHelper.setLockState(context, prefs.getApplicationState());
        }
    }

    public void launchLockUi(Context context, String commandSource) {
        AppPrefs settings = AppPrefs.getInstance(context);
        LockPrefs prefs = LockPrefs.getInstance(context);
        // With no state flag set, it only logs. Otherwise the native path needs no forced app
        // lock, 2.2 or later, bit 4096 set, device admin and a resolved device manager class, and
        // it unlocks through LockScreenHelper with the unlocked message first.
        if (AppHelper.isAnyFlagSet(settings.getApplicationState())) {
            Intent showCodeDialog;
            Class deviceManager = ImplementationRegistry.getInstance().resolveImplementation(DeviceManagerSettingsReceiver.class, null);

            if (!prefs.isForceAppLock() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && (settings.getApplicationState() & 4096) == 4096 && settings.isAndroidDeviceAdmin() && deviceManager != null) {
                //Starting with Android 2.2, we can use the device native lock
                LockScreenHelper.unlockDevice(context, deviceManager, ImplementationRegistry.getInstance().getImplementationClass(BasePropertyExchangeSyncService.class), settings, getUnlockedMessage(context), true);
                if (prefs.isSecureLockUsed()) {
                    // Implicit intents by action only: a secure lock gets ACTION_SECURE_UNLOCK in
                    // either branch; otherwise it is ACTION_NATIVE_UNLOCK after a native unlock,
                    // or ACTION_UNLOCK for the app lock.
                    showCodeDialog = new Intent(AppConstants.ACTION_SECURE_UNLOCK);
                } else {
                    showCodeDialog = new Intent(AppConstants.ACTION_NATIVE_UNLOCK);
                }
            } else {
                if (prefs.isSecureLockUsed()) {
                    showCodeDialog = new Intent(AppConstants.ACTION_SECURE_UNLOCK);
                } else {
                    showCodeDialog = new Intent(AppConstants.ACTION_UNLOCK);
                }
            }
            showCodeDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(showCodeDialog);
        } else {
            logger.a("Device is already unlocked. Ignoring command...");
        }
        // The secure-lock flag is cleared on every call, even when the device was already
        // unlocked.
        prefs.setSecureLockUsed(false);
    }

    // The lock is reported back to the server by the property sync.
    private void notifyActionProcessed(Context context) {
        requestPoll(context);
    }

    protected boolean isSecureLockSupported() {
        return false;
    }

    /**
     * sendLockCommand starts this activity only when the registry yields a class.
     */
    protected Class<?> getLockActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(NativeLockMessageActivity.class);
    }

    protected String getUnlockedMessage(Context context) {
        return context.getString(ResourceIds.Strings2.recent_event_unlocked);
    }
}
