/*
 * Shows a screen above the lock screen that holds the device under the app's lock until an unlock
 * action arrives, offering only an emergency-dialer button. While resumed it suspends the system
 * keyguard and sends LockService a status message for the current lock type. On pause it restores
 * the keyguard and, depending on the stored application state, resets LockService. An
 * ACTION_SECURE_UNLOCK intent runs unlockDevice, whether it starts the activity or arrives later
 * through onNewIntent; unlockDevice records the event, clears state bits 1 and 4096, acknowledges
 * the server, stops the lock service and finishes.
 */
package com.renratro.android.lock.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.beans.LockComponentBean;
import com.renratro.android.common.service.beans.LockServiceBean;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.lock.ResourceIds;
import com.renratro.android.lock.helper.LockScreenHelper;
import com.renratro.android.lock.service.LockService;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.wipe.factory.FactoryWipe;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Provides a keyguard on top of the device (if needed) so that authentication
 * is required before unlocking the screen.
 */
public class LockSecureScreenActivity extends Activity {
    private static final Logger logger = LoggerFactory.a(LockSecureScreenActivity.class);
    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;
    private Intent lockIntent;
    private View emergencyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.a("Called On Create on LockSecureScreenActivity", new Object[0]);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        keyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
        // One KeyguardLock is created per activity instance, and the disable in onResume and the
        // reenable in onPause both go through this object.
        keyguardLock = keyguardManager.newKeyguardLock("keyguard_util");
        setContentView(ResourceIds.Layouts.layout_lock_secure_screen);
        emergencyButton = findViewById(ResourceIds.ViewIds.phone_native_lock_emergency_button);
        emergencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.startEmergencyDialer(getApplicationContext());
            }
        });
        // The lock service class comes from the registry. The intent is built before the action
        // check below because unlockDevice, which can run at the end of onCreate, stops the
        // service through it.
        Class lockImplementation = ImplementationRegistry.getInstance().getImplementationClass(LockServiceBean.class);
        lockIntent = new Intent(this, lockImplementation);
        Intent intent = getIntent();
        if (intent != null) {
            String actionString = intent.getAction();
            if (AppConstants.ACTION_SECURE_UNLOCK.equals(actionString)) {
                unlockDevice();
            }
        }
    }

    private void disableKeyguardIfLocked() {
        // Disables the keyguard only while it is actually showing, that is while input is
        // restricted; the null checks guard against fields that were never assigned.
        if (keyguardManager != null && keyguardLock != null && keyguardManager.inKeyguardRestrictedInputMode()) {
            keyguardLock.disableKeyguard();
        }
    }

    private void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }


    /**
     * Disables the keyguard in case it is locked; it is re-enabled in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        disableKeyguardIfLocked();
        LockService.setAppState(1);
        LockPrefs settings = LockPrefs.getInstance(this);
        // Priority is secure lock first, then web lock password, then plain lock; e.g. with both
        // secure lock and a web password set, "locksecure=on" is sent.
        if (settings.isSecureLockUsed()) {
            LockService.setStatusMessage("locksecure=on");
        } else if (settings.isWebLockPasswordUsed()) {
            LockService.setStatusMessage("lockrandom=on");
        } else {
            LockService.setStatusMessage("lock=on");
        }
    }

    @Override
    public void onDestroy() {
        LockService.updateState();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        reenableKeyguard();

        AppPrefs mPrefs = AppPrefs.getInstance(getApplicationContext());
        int status = mPrefs.getApplicationState();
        // Runs only when AppHelper's checks on the stored application state pass for flag 1 or
        // flag 4096; LockService is then set to state -1 with no message and told to update.
        if (AppHelper.isFlagOneSet(status) || AppHelper.isFlag4096Set(status)) {
            LockService.setAppState(-1);
            LockService.setStatusMessage(null);
            LockService.updateState();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        logger.a("Called On New Intent on LockSecureScreenActivity", new Object[0]);
        String actionString = intent.getAction();
        if (AppConstants.ACTION_SECURE_UNLOCK.equals(actionString)) {
            unlockDevice();
        }
    }

    protected void unlockDevice() {
        // State 3 and "lock=off" are set first; the recovery event text is then updated and state
        // bits 1 and 4096 are removed before the server is acknowledged.
        LockService.setAppState(3);
        LockService.setStatusMessage("lock=off");
        updateRecentEvent();
        AppPrefs settings = AppPrefs.getInstance(getApplicationContext());
        settings.removeApplicationState(1);
        settings.removeApplicationState(4096);
        // No lock acknowledgement is sent during a secure wipe; otherwise the ack carries the
        // status name of LockService's current lock action and its command id.
        if (!FactoryWipe.isSecureWipe(getApplicationContext())) {
            LockScreenHelper.sendLockAck(getApplicationContext(), ServerActionUtil.getStatusName(LockService.getLockAction()), LockService.getCommandId(), "");
        }
        // The status bar component is disabled only when the registry resolves a class for it.
        Class statusBar = ImplementationRegistry.getInstance().resolveImplementation(LockComponentBean.class, null);
        if (statusBar != null) {
            AppHelper.disableComponent(getApplicationContext(), statusBar.getName());
        }
        // Stops the lock service through the intent built in onCreate; finish() then closes this
        // screen.
        stopService(lockIntent);
        AppHelper.syncPropertiesIfNeeded(getApplicationContext());
        finish();
        logger.a("Device Unlocked", new Object[0]);
    }

    private void updateRecentEvent() {
        SecurityPrefs settings = SecurityPrefs.getInstance(getApplicationContext());
        String recentEventText = settings.getLastRecoveryEvent();
        // If the last recorded event equals the wiped text, it becomes wiped-and-unlocked; any
        // other value, including null, is replaced by the unlocked text.
        if (recentEventText != null && recentEventText.equals(getWipedEventText())) {
            settings.setLastRecoveryEvent(getWipedAndUnlockedEventText());
        } else {
            settings.setLastRecoveryEvent(getUnlockedEventText());
        }
    }

    /**
     * Overridable; updateRecentEvent compares the stored event against this exact string.
     */
    protected String getWipedEventText() {
        return getString(ResourceIds.Strings2.recent_event_wiped);
    }

    protected String getWipedAndUnlockedEventText() {
        return getString(ResourceIds.Strings2.recent_event_wiped_and_unlocked);
    }

    protected String getUnlockedEventText() {
        return getString(ResourceIds.Strings2.recent_event_unlocked);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }
}
