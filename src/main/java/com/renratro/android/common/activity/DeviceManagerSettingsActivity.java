/*
 * Asks the user to make the app a device administrator and then moves on to the next screen.
 * onCreate reads the newUser and deactivateAdmin extras and builds the admin component from the
 * receiver class registered in the implementation registry. If the admin is already active, it
 * either removes it or records the admin flag, launches the next screen and syncs properties, all
 * without waiting for input. Otherwise the activate button opens the system add-admin screen with
 * request code 1; the result is tracked and handed to launchNextActivity, and a cancelled result
 * also goes to the onPermissionRefused hook. The launch source extra decides whether
 * launchNextActivity starts a screen or only finishes.
 */
package com.renratro.android.common.activity;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.util.locator.ImplementationRegistry;

public class DeviceManagerSettingsActivity extends BaseActivityWithApplicationHeader {
    
    /**
     * Forwarded to the next screen as its newUser extra; stays false when the intent has no such
     * extra.
     */
    protected boolean newUser = false;
    /**
     * onCreate replaces this default with the launch source extra, which is null when the extra is
     * absent; launchNextActivity treats null the same as this default.
     */
    private String launchSource = "setupComplete";
    
    DevicePolicyManager devicePolicyManager;
    ActivityManager activityManager;
    ComponentName adminComponent;
    private Button activateButton;
    protected AppPrefs settings;
    
    /**
     * The explanation shown on the system screen comes from getActivateTextId, so a subclass can
     * change it without replacing this listener.
     */
    private View.OnClickListener activateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == activateButton) {
                tracker.onClick(v);
                
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

                String text = 
                        getString(getActivateTextId());

                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        adminComponent);
               
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        text);
                
                // Request code 1 is the value onActivityResult checks before tracking the answer
                // and moving on.
                startActivityForResult(intent, 1);
            }
        }
    };

    private final UITracker tracker = 
            UITrackerRepository.Instance.getTracker(this);

    protected int getLayoutId() {
        return CommonResourceIds.layout.layout_device_admin_screen;
    }
    
    protected Button getActivateButton() {
        return (Button)findViewById(CommonResourceIds.idValue.ViewAndActivate);
    }

    protected Class<?> getNextActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
    }

    protected int getActivateTextId() {
        return CommonResourceIds.string.device_admin_text_activate;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Stays false when there is no intent, so an admin that is already active is kept, not
        // removed.
        boolean deactivateAdmin = false;
        if (getIntent() != null) {
            newUser = getIntent().getBooleanExtra("newUser",
                    false);

            deactivateAdmin = getIntent().getBooleanExtra("deactivateAdmin",
                    false);
        }

        devicePolicyManager =
                (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);

        activityManager = 
                (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        Class deviceAdminReceiverClass = ImplementationRegistry.getInstance().getImplementationClass(
                DeviceManagerSettingsReceiver.class);

        adminComponent = 
                new ComponentName(this, deviceAdminReceiverClass);

        setContentView(getLayoutId());

        configureHeader(false, false, false);

        activateButton = getActivateButton();
        activateButton.setOnClickListener(activateClickListener);
        settings = AppPrefs.getInstance(getApplicationContext());
        
        if (getIntent() != null) {
            launchSource = getIntent().getStringExtra("com.renratro.android.extra.deviceadmin.launch.source");
        }
        
        // When the admin is not yet active, neither branch runs and the screen waits for the user
        // to press activate.
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            if (deactivateAdmin) {
                devicePolicyManager.removeActiveAdmin(adminComponent);
            } else {
                settings.setAndroidDeviceAdmin(true);
                
                // launchNextActivity calls finish, but finish only schedules the close, so
                // applyProtection still runs afterwards in this same call.
                launchNextActivity();
                applyProtection(getApplicationContext());
            }
        }
    }

    /**
     * Called from onResume so the button reflects the live admin state, for example after the user
     * returns from the system screen.
     */
    void updateActivateButton() {
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            activateButton.setEnabled(false);
        } else {
            activateButton.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateActivateButton();
    }

    // Handles the result of the device admin request.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            String action =
                (resultCode == RESULT_OK) ? "DeviceAdminPermissionGranted" :
                    "DeviceAdminPermissionRefused";
            
            tracker.onAction(action);
            launchNextActivity();
        }

        // The cancelled check does not depend on the request code, and finish runs for every
        // result, so this screen never stays open after a child returns.
        if(resultCode == RESULT_CANCELED) {
            onPermissionRefused();
        }
        finish();
    }

    /**
     * Called from onActivityResult when the result code is RESULT_CANCELED.
     */
    protected void onPermissionRefused() {
        
    }

    protected void launchNextActivity() {
        Class<?> nextActivityClass = getNextActivityClass();
        
        // Example: with the extra absent, launchSource is null and the next screen starts with
        // newUser attached, just as it does for "setupComplete". Any other source value only
        // finishes, and a null next class also skips the start.
        if ((launchSource == null || launchSource.equals("setupComplete")) &&
                (nextActivityClass != null)) {
            Intent nextIntent = new Intent(getApplicationContext(), nextActivityClass);
            nextIntent.putExtra("newUser", newUser);
            
            startActivity(nextIntent);
        }
        
        finish();
    }
    
    /**
     * Public so it can be called with any context; onCreate passes the application context after
     * recording the admin flag.
     */
    public void applyProtection(Context context) {
        AppHelper.syncPropertiesIfNeeded(context);
    }
    
} //DeviceManagerSettingsActivity
