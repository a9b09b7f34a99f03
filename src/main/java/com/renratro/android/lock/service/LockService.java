package com.renratro.android.lock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.lock.activity.LockScreenActivity;
import com.renratro.android.lock.helper.LockScreenHelper;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Keeps the lock screen up while the lock flag (bit 1 of the application state) is set. The lock
 * screen reports its state here: 1 shown, -1 paused, 3 unlocked, 0 failed.
 */
public class LockService extends Service {
    private static final Logger logger = LoggerFactory.a(LockService.class);

    private static int appState;
    private static String statusMessage;
    private static LockService instance;

    private String commandSource;

    public static void setAppState(int state) {
        appState = state;
    }

    public static void setStatusMessage(String message) {
        statusMessage = message;
    }

    /** The screen state, read as an ack status by ServerActionUtil.getStatusName. */
    public static int getLockAction() {
        return appState;
    }

    /** The ack content, e.g. "lock=on" or "lock=off". */
    public static String getCommandId() {
        return statusMessage;
    }

    /**
     * Brings the lock screen back while the device is still locked and the screen is not in front,
     * and stops the service once the lock is lifted.
     */
    public static void updateState() {
        LockService service = instance;
        if (service != null) {
            if (AppHelper.isFlagOneSet(AppPrefs.getInstance(service).getApplicationState())) {
                if (appState != 1) {
                    service.showLockScreen();
                }
            } else {
                service.stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                commandSource = intent.getStringExtra("com.renratro.android.extracommand.source");
                if (intent.getBooleanExtra("sendAck", false)) {
                    LockScreenHelper.sendLockAck(getApplicationContext(), "INPROGRESS", "lock=on", "");
                }
            }
            if (AppHelper.isFlagOneSet(AppPrefs.getInstance(this).getApplicationState())) {
                showLockScreen();
            } else {
                stopSelf();
            }
        } finally {
            AppHelper.releaseWakeLock(AppConstants.LOCK_WAKE_LOCK_ID);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    private void showLockScreen() {
        logger.a("Showing the lock screen", new Object[0]);
        Class<?> screen = ImplementationRegistry.getInstance().getImplementationClass(LockScreenActivity.class);
        Intent lockScreen = new Intent(getApplicationContext(), screen);
        lockScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        lockScreen.putExtra("com.renratro.android.extracommand.source", commandSource);
        startActivity(lockScreen);
    }
}
