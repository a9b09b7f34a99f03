/*
 * Displays a message over the system's native lock while bit 4096 of the stored application state
 * is set, with an unlock button and an emergency-dialer button. Leaving the screen by pause, stop,
 * destroy or the unlock button asks LockScreenHelper to lock the device again, unless
 * unlockRequested was set by the emergency button. Stop and destroy also reset the lock policy.
 * The layout, button ids, message view and message string come from protected methods that a
 * subclass can override.
 */
package com.renratro.android.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.lock.ResourceIds;
import com.renratro.android.lock.helper.LockScreenHelper;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Message screen shown on top of the native lock.
 */
public class NativeLockMessageActivity extends Activity {
    private int unlockButtonId;
    private int emergencyButtonId;
    protected TextView messageView;
    private Button unlockButton;
    private View emergencyButton;
    private AppPrefs settings;
    /**
     * Set only by the emergency button and cleared in onResume and by the unlock button, so the
     * pause and stop caused by opening the dialer skip the re-lock.
     */
    boolean unlockRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTitleBar();
        setContentView(getLayoutId());

        settings = AppPrefs.getInstance(getApplicationContext());

        // Without bit 4096 the screen closes at once; e.g. state 4097 passes this check, while
        // state 1 does not.
        if ((settings.getApplicationState() & 4096) != 4096) {
            finish();
        } else {
            LockPrefs prefs = LockPrefs.getInstance(getApplicationContext());
            // With this pref set the window only turns the screen on and leaves the keyguard in
            // place; otherwise it also shows above the keyguard and dismisses it.
            if (prefs.isNoKeyguardImplInNativeLock()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }

            unlockButtonId = getUnlockButtonId();
            emergencyButtonId = getEmergencyButtonId();

            messageView = getMessageView();
            if (messageView != null) {
                // The stored email is formatted into the general paragraph string; with no email
                // the paragraph is hidden.
                if (settings.getEmail() != null) {
                    String message = getString(getGeneralParagraphId(), getMessage());
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
            if (unlockButtonId > 0) {
                unlockButton = (Button) findViewById(unlockButtonId);
            }
            if (emergencyButtonId > 0) {
                emergencyButton = findViewById(emergencyButtonId);
            }
            unlockButton.setOnClickListener(clickListener);
            emergencyButton.setOnClickListener(clickListener);
        }
    }

    protected void hideTitleBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    protected String getMessage() {
        return settings.getEmail();
    }

    private void ensureDeviceAdminEnabled() {
        if (!unlockRequested) {
            Class brClass = ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsReceiver.class);
            // Locks the device through LockScreenHelper with the registered
            // DeviceManagerSettingsReceiver class.
            LockScreenHelper.lockDevice(getApplicationContext(), brClass);
        }
    }

    @Override
    protected void onPause() {
        ensureDeviceAdminEnabled();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bit 4096 is checked again on every resume; if it is gone the screen closes, otherwise
        // the emergency exemption is cleared.
        if ((settings.getApplicationState() & 4096) != 4096) {
            finish();
        } else {
            unlockRequested = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ensureDeviceAdminEnabled();
        LockScreenHelper.resetLockPolicy(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ensureDeviceAdminEnabled();
        LockScreenHelper.resetLockPolicy(getApplicationContext());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click other than the emergency button counts as the unlock button: the device is
            // locked again first, provided unlockRequested is still false, and the screen then
            // finishes.
            if (emergencyButtonId == v.getId()) {
                AppHelper.startEmergencyDialer(getApplicationContext());
                unlockRequested = true;
            } else {
                ensureDeviceAdminEnabled();
                unlockRequested = false;
                finish();
            }
        }
    };

    protected int getLayoutId() {
        return ResourceIds.Layouts.layout_phone_native_lock_message;
    }

    protected int getUnlockButtonId() {
        return ResourceIds.ViewIds.phone_native_lock_unlock_button;
    }

    protected int getEmergencyButtonId() {
        return ResourceIds.ViewIds.phone_native_lock_emergency_button;
    }

    protected TextView getMessageView() {
        return (TextView) findViewById(ResourceIds.ViewIds.phone_native_lock_general_paragraph);
    }

    protected int getGeneralParagraphId() {
        return ResourceIds.Strings2.phone_lock_general_paragraph;
    }
}
