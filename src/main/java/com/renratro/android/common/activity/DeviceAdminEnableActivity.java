/*
 * Lets the user turn this app's device administrator status on or off from a settings screen with
 * one checkbox. The stored preference sets the checkbox's starting state and picks which texts and
 * views are shown. Checking the box opens the system screen that asks to add the admin receiver,
 * and unchecking it removes the admin through the registration helper; the activity finishes in
 * both cases. The receiver class comes from the implementation registry, so the admin component
 * follows whatever receiver the app registers.
 */
package com.renratro.android.common.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

public class DeviceAdminEnableActivity extends BaseActivityWithApplicationHeader {
    private AppPrefs appPrefs;

    /**
     * Checks the view id, so it acts only for the cancel button, which onCreate wires up only when
     * the app is already recorded as an admin.
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonResourceIds.idValue.button_cancel) {
                finish();
            }
        }
    };

    /**
     * A 101 result from a child screen is passed on to this screen's caller, and then this screen
     * closes too.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }
    
    @Override
    /**
     * {@inheritDoc}
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());

        boolean showHelpIcon = ConfigurationManager.getInstance().get(
                "Android_DeviceAdminEnableActivity_ShouldShowHelpIcon",
                Boolean.class, true);

        configureHeader(true, true, showHelpIcon);

        this.appPrefs = AppPrefs.getInstance(getApplicationContext());
        
        // Read from the app's stored preferences rather than from DevicePolicyManager, so it shows
        // the last value the app recorded, not the live system state.
        final boolean isDeviceAdmin = appPrefs.isAndroidDeviceAdmin();

        CheckBox deviceAdminChkBox =
                (CheckBox)findViewById(CommonResourceIds.idValue.device_admin_chk_box);
        
        // The saved state is applied before the listener is attached, so setting it does not fire
        // the listener and finish the screen.
        deviceAdminChkBox.setChecked(isDeviceAdmin);
        
        deviceAdminChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Looked up on each toggle; the same registered receiver class is used both to add
                // and to remove the admin.
                Class deviceAdminReceiverClass = ImplementationRegistry.getInstance()
                        .getImplementationClass(DeviceManagerSettingsReceiver.class);
                if (isChecked) {
                    ComponentName adminComponent 
                        = new ComponentName(getApplicationContext(), deviceAdminReceiverClass);
                    
                    Intent intent = new 
                        Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    
                    String text =
                            getString(CommonResourceIds.string.device_admin_text_activate);

                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                            adminComponent);

                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            text);
                    
                    // Started with startActivity rather than for a result, so the user's answer on
                    // the system screen is not reported back here.
                    startActivity(intent);
                } else {
                    // Unchecking removes the admin right away, with no confirmation step on this
                    // screen.
                    DeviceRegistrationHelper.removeDeviceAdmin(
                            getApplicationContext(), deviceAdminReceiverClass);
                }
                // The screen closes after either branch, so it has to be opened again to show the
                // new state.
                finish();
            }
        });
        
        TextView titleTextView =
                (TextView)findViewById(CommonResourceIds.idValue.device_admin_title);
        TextView bodyTextView =
                (TextView)findViewById(CommonResourceIds.idValue.device_admin_body);
        
        // For an existing admin the button row with cancel and the enable title and body are
        // shown, and the screenshot and footer are hidden. Otherwise the reverse is applied: the
        // screenshot and footer are shown with the activation texts, and no cancel handler is set.
        if (isDeviceAdmin) {
            findViewById(CommonResourceIds.idValue.button_layout).setVisibility(View.VISIBLE);
            findViewById(CommonResourceIds.idValue.screenshot).setVisibility(View.GONE);
            findViewById(CommonResourceIds.idValue.device_admin_footer).setVisibility(View.GONE);
            titleTextView.setText(CommonResourceIds.string.device_admin_settings_enable_title);
            bodyTextView.setText(CommonResourceIds.string.device_admin_settings_enable_body);
            findViewById(CommonResourceIds.idValue.button_cancel).setOnClickListener(cancelClickListener);
        } else {
            findViewById(CommonResourceIds.idValue.button_layout).setVisibility(View.GONE);
            findViewById(CommonResourceIds.idValue.screenshot).setVisibility(View.VISIBLE);
            findViewById(CommonResourceIds.idValue.device_admin_footer).setVisibility(View.VISIBLE);
            titleTextView.setText(CommonResourceIds.string.device_admin_settings_title);
            bodyTextView.setText(CommonResourceIds.string.device_admin_settings_body);
        }

    }

    private int getLayoutId() {
        return CommonResourceIds.layout.layout_device_admin_settings_screen;
    }

    
} //DeviceAdminEnableActivity
