/*
 * Screen that shows and toggles whether the app is a device administrator. The state stored in
 * AppPrefs decides the checkbox's initial value and which texts and views appear. Checking the box
 * opens the system add-admin screen for DeviceManagerSettingsReceiver with an explanation;
 * unchecking it removes admin through DeviceRegistrationHelper. Either way the screen closes right
 * after the change. The cancel button is wired only in the enabled state, where the button layout
 * is visible.
 */
package com.renratro.android.common.ui.activities;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;

public class DeviceAdminEnableActivity extends BaseActionBarHeader {

    private AppPrefs settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        // Turns off the action bar's up indicator for this screen.
        getActionBar().setDisplayHomeAsUpEnabled(false);
        settings = AppPrefs.getInstance(getApplicationContext());
        boolean isDeviceAdmin = settings.isAndroidDeviceAdmin();
        CheckBox checkbox = (CheckBox) findViewById(ResourceIds.Id.device_admin_chk_box);
        // The stored state is applied before the listener is attached, so setting it does not
        // trigger an add or remove.
        checkbox.setChecked(isDeviceAdmin);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // activate device admin if selected
                    ComponentName receiver = new ComponentName(getApplicationContext(),
                            DeviceManagerSettingsReceiver.class);
                    // The system screen asks the user to approve. Whether admin really becomes
                    // active is decided there, not in this activity.
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    String explanation = getString(ResourceIds.StringIds.device_admin_text_activate);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, receiver);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation);
                    startActivity(intent);

                } else {
                    // deactivate device admin if deselected
                    DeviceRegistrationHelper.removeDeviceAdmin(getApplicationContext(),
                            DeviceManagerSettingsReceiver.class);
                }
                // Finishes after either branch, so one change of the box per visit is handled.
                finish();
            }
        });

        //Displaying enabled/disabled message
        TextView title = (TextView) findViewById(ResourceIds.Id.device_admin_title);
        TextView body = (TextView) findViewById(ResourceIds.Id.device_admin_body);
        // In the enabled state the buttons are shown and the screenshot and footer are hidden; in
        // the disabled state it is the reverse. Each case has its own title and body text.
        if (isDeviceAdmin) {
            findViewById(ResourceIds.Id.button_layout).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.Id.screenshot).setVisibility(View.GONE);
            findViewById(ResourceIds.Id.device_admin_footer).setVisibility(View.GONE);
            title.setText(ResourceIds.StringIds.device_admin_settings_enable_title);
            body.setText(ResourceIds.StringIds.device_admin_settings_enable_body);
            // cancelListener is a field initializer, so it is already set by the time onCreate
            // runs.
            findViewById(ResourceIds.Id.button_cancel).setOnClickListener(cancelListener);
        } else {
            findViewById(ResourceIds.Id.button_layout).setVisibility(View.GONE);
            findViewById(ResourceIds.Id.screenshot).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.Id.device_admin_footer).setVisibility(View.VISIBLE);
            title.setText(ResourceIds.StringIds.device_admin_settings_title);
            body.setText(ResourceIds.StringIds.device_admin_settings_body);
        }
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    private int getLayoutResourceId() {
        return ResourceIds.LayoutIds.layout_device_admin_settings_screen_new;
    }

    /**
     * Finishes only when the clicked view is the cancel button.
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceIds.Id.button_cancel) {
                finish();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 is passed on to the caller and the screen closes.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }
}
