/*
 * Shows a message screen over the keyguard while bit 0x1000 of AppPrefs.getApplicationState is
 * set, and finishes once it is clear. onCreate, onResume and onNewIntent repeat that bit check.
 * Whenever the activity pauses or is destroyed, it locks the device through LockScreenHelper
 * unless the emergency button was used. One shared clickListener serves the unlock and emergency
 * buttons, and both finish the activity. The emergency path first opens the dialer and sets
 * lockDismissed, which lockDeviceIfNeeded reads to skip locking. Subclasses change the layout,
 * button ids and paragraph text through the protected getters.
 */
package com.renratro.android.common.ui.lock;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.lock.helper.LockScreenHelper;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;

public class NativeLockMessageActivity extends BaseActionBarHeader {

    private AppPrefs settings;
    private int emergencyButtonId;
    
    /**
     * Set only by the emergency click and never reset. Once true, every later onPause and
     * onDestroy of this instance skips locking.
     */
    boolean lockDismissed = false;

    protected TextView generalParagraph;

    @Override
    public Menu inflateMenu(Menu menu) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show over the keyguard and turn the screen on
        
        setTheme(android.R.style.Theme_NoTitleBar);
        // These window flags let the activity appear above the lock screen, turn the display on
        // and dismiss a keyguard that needs no credentials.
        final Window win = this.getWindow();
        win.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


        setContentView(getLayoutId());
        settings = AppPrefs.getInstance(getApplicationContext());
        // Masking with 0x1000 and comparing with 4096 (the same value) tests that single bit. When
        // it is clear the activity finishes without wiring any button, leaving emergencyButtonId
        // at 0. updateEmergencyButton then does nothing, but onPause and onDestroy still run and
        // lock the device.
        if ((settings.getApplicationState() & 0x1000) != 4096) {
            finish();
        } else {
            int unlockButtonId = getUnlockButtonId();
            emergencyButtonId = getEmergencyButtonId();

            generalParagraph = getGeneralParagraph();
            if (generalParagraph != null) {
                // The format argument comes from getMessageText, which in this class returns the
                // same email, so a null email hides the paragraph rather than formatting null into
                // it.
                if (settings.getEmail() != null) {
                    String emailTxt = getString(
                            getGeneralParagraphTextId(),
                            getMessageText());
                    generalParagraph.setVisibility(View.VISIBLE);
                    generalParagraph.setText(emailTxt);
                } else {
                    generalParagraph.setVisibility(View.GONE);
                }
            }

            // An id of zero or below means the subclass supplies no such view, so its field is not
            // looked up here.
            if (unlockButtonId > 0) {
                unlockButton = (Button) findViewById(unlockButtonId);
            }
            if (emergencyButtonId > 0) {
                emergencyButton = findViewById(emergencyButtonId);
            }

            unlockButton.setOnClickListener(clickListener);
            emergencyButton.setOnClickListener(clickListener);

            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }

            setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));

        }
    }

    /**
     * This implementation blocks the back button.
     */
    @Override
    public void onBackPressed() {
        // Intentionally left blank to block back
    }


    /**
     * Finishes when the lock action arrives again while the device is no
     * longer locked.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (AppConstants.ACTION_LOCK.equals(intent.getAction())) {
            if ((settings.getApplicationState() & 0x1000) != 4096) {
            } else {
                return;
            }
            finish();
        }
    }

    /**
     * Supplies the value inserted into the paragraph's format string; overriding it changes the
     * text without changing the email check in onCreate.
     */
    protected String getMessageText() {
        return settings.getEmail();
    }
    
    /**
     * Resolves the registered DeviceManagerSettingsReceiver implementation class and passes it
     * with the application context to LockScreenHelper.lockDevice.
     */
    private void lockDeviceIfNeeded() {
        if(!lockDismissed) {
            final Class<?> deviceManagerSettingsReceiver = ImplementationRegistry.getInstance().getImplementationClass(
                    DeviceManagerSettingsReceiver.class);
            LockScreenHelper.lockDevice(getApplicationContext(), deviceManagerSettingsReceiver);    
        }
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause on every pause, including the one that follows finish() after
        // an unlock-button click.
        lockDeviceIfNeeded();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, after onCreate, and sets the shared emergency listener again. On
        // phones the button then opens the dialer and sets lockDismissed, so the following
        // onPause skips locking.
        updateEmergencyButton();
        
        // The bit can clear while the activity is in the background, so each resume checks it
        // again and closes the screen if so.
        if ((settings.getApplicationState() & 0x1000) != 4096) {
            finish();
        }
    }
    
    /**
     * Looks the emergency view up again on each call. On devices that DeviceUtils does not report
     * as non-phones, it makes the view visible and attaches the shared listener. Otherwise it
     * hides the view with GONE.
     */
    private void updateEmergencyButton(){
        if (emergencyButtonId > 0){   
            emergencyButton = findViewById(emergencyButtonId);
            if(!DeviceUtils.isNonPhoneDevice(getApplicationContext())){
                emergencyButton.setVisibility(View.VISIBLE);
                if (emergencyButton != null) {
                    emergencyButton.setOnClickListener(clickListener);
                }
            }else{
                emergencyButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A second lock attempt. After an unlock-button finish, lockDevice runs in both onPause
        // and onDestroy because lockDismissed stays false.
        lockDeviceIfNeeded();
        super.onDestroy();
    }

    protected int getLayoutId() {
        return ResourceIds.layout.layout_phone_native_lock_message_new;
    }

    protected int getUnlockButtonId() {
        return ResourceIds.id.phone_native_lock_unlock_button;
    }

    protected int getEmergencyButtonId() {
        return ResourceIds.id.phone_native_lock_emergency_button;
    }

    protected TextView getGeneralParagraph() {
        return (TextView) findViewById(ResourceIds.id.phone_native_lock_general_paragraph);
    }

    protected int getGeneralParagraphTextId() {
        return ResourceIds.string.phone_lock_general_paragraph;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Matches the clicked view's id, so any other view using this listener, such as the
            // unlock button, only finishes.
            if (emergencyButtonId == v.getId()){
                AppHelper.startEmergencyDialer(getApplicationContext());
                lockDismissed = true;
            }
            finish();
        }
    };
    private Button unlockButton;
    private View emergencyButton;
}
