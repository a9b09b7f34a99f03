/*
 * Lets the user pick a previously registered device to restore from, or skip. onCreate reads a
 * device list from the intent extras and adds one radio button per device whose id differs from
 * the RestClient's current endpoint id, tagging each button with its device id. Next reads the tag
 * of the checked button and starts an EndpointInfoTask. When that task calls back, or when the
 * user taps No thanks, proceedToNextScreen starts the main or the setup activity, depending on
 * configuration, and finishes this one.
 */
package com.renratro.android.common.ui.multidevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renratro.android.common.activity.flow.ActivityBinder;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.rest.callback.BooleanCallback;
import com.renratro.android.common.rest.task.EndpointInfoTask;
import com.renratro.android.common.rest.model.Device;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.rest.RestClient;

import java.io.IOException;
import java.util.List;

public class MultiDeviceRestoreActivity extends Activity {
    private List<Device> devices;

    private RadioGroup endpointRadioGroup;

    private Button nextButton;

    private Button noThanksButton;

    /**
     * Copied from the launching intent and forwarded unchanged to the next screen.
     */
    private Boolean newUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        endpointRadioGroup = (RadioGroup) findViewById(ResourceIds.Id.endpoint_radio_group);
        if (getIntent() != null) {
            // The list arrives as a Serializable extra. Buttons are only built when it holds at
            // least 2 devices; with 0 or 1, the group stays empty.
            devices = (List<Device>) getIntent().getExtras().getSerializable("com.renratro.android.extra.intent.endpointlist");
            if (devices != null && devices.size() > 1) {
                RestClient restClient = RestClient.getInstance(getApplicationContext());
                String currentEndpointId = null;
                try {
                    // If the endpoint id cannot be read, the IOException is only printed and
                    // currentEndpointId stays null. The loop below then adds no buttons.
                    currentEndpointId = restClient.getEndpointId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // For example, with devices A, B and C where B is current, the group gets buttons
                // for A and C.
                for (int i = 0; i < devices.size(); i++) {
                    //skip the current endpoint
                    if (currentEndpointId != null && !devices.get(i).getDeviceId().equals(currentEndpointId)) {
                        RadioButton button = new RadioButton(this);
                        button.setText(devices.get(i).getDisplayName());
                        button.setTextSize(getResources().getDimension(ResourceIds.Dimens.restore_list_text_size));
                        button.setTextColor(getResources().getColor(ResourceIds.ColorResources.BG_GRAY));
                        // the button's position does not match the list index once the current endpoint is skipped
                        button.setTag(devices.get(i).getDeviceId());
                        endpointRadioGroup.addView(button);
                    }
                }
            }
            newUser = getIntent().getBooleanExtra("newUser", false);

        }
        noThanksButton = (Button) findViewById(ResourceIds.Id.multidevice_restore_no_thanks);

        // Skipping restore goes straight to the next screen without contacting the server.
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNextScreen();
                finish();
            }
        });

        nextButton = (Button) findViewById(ResourceIds.Id.multidevice_restore_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, the id is -1, no view is found and indexOfChild returns
                // -1, so the error toast is shown instead.
                int id = endpointRadioGroup.getCheckedRadioButtonId();
                View radioButton = endpointRadioGroup.findViewById(id);
                int indexSelected = endpointRadioGroup.indexOfChild(radioButton);
                if (indexSelected >= 0) {
                    // The tag, not the button's index, identifies the device, because the current
                    // endpoint's entry was left out of the group.
                    String endpointId = (String) radioButton.getTag();
                    registerDevice(endpointId);
                } else {
                    UiHelper.showCustomToast(getString(getRestoreErrorId()), MultiDeviceRestoreActivity.this);
                }
            }
        });
    }

    private void registerDevice(String endpointId) {
        EndpointInfoTask registrationTask = new EndpointInfoTask(getApplicationContext(), endpointId, new RegistrationCallback());
        registrationTask.execute();
    }

    private int getRestoreErrorId() {
        return ResourceIds.StringIds.multidevice_restore_next_error;
    }

    private int getLayoutId() {
        return ResourceIds.LayoutIds.multidevice_restore_layout;
    }

    protected void proceedToNextScreen() {
        // SkipSetupComplete defaults to false, so without configuration the setup activity is
        // chosen. Both classes are resolved through ImplementationRegistry.
        boolean skipSetup = ConfigurationManager.getInstance().get("SkipSetupComplete", Boolean.class, false);

        Class<?> klass;
        if (skipSetup)
            klass = getMainActivityClass();
        else
            klass = getSetupActivityClass();
        // If no class is registered for the chosen binding, nothing is started and this method
        // does not finish the activity.
        if (klass != null) {
            Intent intent = new Intent(getApplicationContext(), klass);
            // The in-main flag is set when non-connected devices are supported, or when setup is
            // being skipped.
            if (ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class, false)
                    || skipSetup) {
                intent.putExtra("com.renratro.android.extrasetup.actions.inmain", true);
            }
            intent.putExtra("newUser", newUser);
            startActivity(intent);
            finish();
        }
    }

    protected Class<?> getSetupActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ActivityBinder.class);
    }

    protected Class<?> getMainActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
    }

    /**
     * The value received is not examined: true, false or null all lead to the next screen and
     * close this activity.
     */
    private final class RegistrationCallback implements BooleanCallback {

        @Override
        public void onBooleanReceived(Boolean result) {
            proceedToNextScreen();
            finish();
        }
    }

}
