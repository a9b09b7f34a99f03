package com.renratro.android.common.ui.multidevice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.LinkSpan;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.ui.v1.activity.ApplicationFlowActivity;
import com.renratro.android.common.ui.v1.activity.ProvisionErrorActivity;
import com.renratro.android.common.util.DeviceIdUtil;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.UrlLauncher;

import java.lang.ref.WeakReference;

/**
 * Multi device experience return user screen. Collects the user's credentials
 * and routes the user according to the result of the application flow.
 */
public class MultiDeviceReturnProfileActivity extends BaseActionBarHeader {
    private AppPrefs profile;
    private Button nextButton;
    private Button createAccountButton;
    private EditText pinField;
    private LinearLayout authTokenLayout;
    private EditText emailField;
    private EditText passwordField;
    protected ClearFieldsHandler handler;
    private TextView forgotPasswordLink;
    private TextView termsLink;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler keeps only a weak reference to this activity, so a message handled after the
        // activity is collected is dropped instead of keeping the activity alive.
        handler = new ClearFieldsHandler(this);
        setContentView(getLayoutId());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        profile = AppPrefs.getInstance(getApplicationContext());
        // This screen always starts on the existing-user path. startNewUserFlow switches the state
        // to "new", and result 104 sets it back to "existing".
        profile.setUserOverrideAccountState("existing");
        bindViews();
    }

    /**
     * Inflate action bar menu items
     * @return the Menu for this activity.
     * @see com.renratro.android.common.ui.header.BaseActionBarHeader#inflateMenu(android.view.Menu)
     */
    @Override
    public Menu inflateMenu(final Menu menu) {
        return null;
    }

    /**
     * @return layout id for this multi-device experience screen
     */
    private int getLayoutId() {
        return ResourceIds.LayoutIds.multidevice_profile_existing_layout;
    }

    /**
     * Binds Views and sets up listeners relevant to this screen.
     */
    private void bindViews() {
        pinField = (EditText) findViewById(getAuthTokenFieldId());
        authTokenLayout = (LinearLayout) findViewById(getAuthTokenLayoutId());
        // On the same network as the APK, no auth token is asked for. The next-button check and
        // registerDevice test the same condition, so the pin is never required or sent in that
        // case.
        if (profile.isConnectedToSameNetworkAsApk()) {
            authTokenLayout.setVisibility(View.GONE);
        }

        emailField = (EditText) findViewById(getEmailFieldId());

        passwordField = (EditText) findViewById(getPasswordFieldId());

        termsLink = (TextView) findViewById(getTermsLinkId());
        LinkSpan.linkify(termsLink, getString(ResourceIds.StringIds.multidevice_terms_link_text), UiHelper
                .getBgBlueColor(getApplicationContext()), new LinkSpan.OnLinkClickListener() {

            @Override
            public void onLinkClick() {
                UrlLauncher.openUrl(getApplicationContext(), profile.getTermsUrl());
            }
        });

        nextButton = (Button) findViewById(getNextButtonId());
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                final String password = passwordField.getText().toString();
                final String pin = pinField.getText().toString();
                // Checks run in order: pin (only off the same network), then email, then password
                // length. Only the first failing check shows a toast.
                if (!profile.isConnectedToSameNetworkAsApk() && (pin == null || pin.isEmpty())) {
                    UiHelper.showCustomToast(getString(getAuthTokenWarningId()), MultiDeviceReturnProfileActivity.this);
                } else if (!UiHelper.isValidInput(emailField)) {
                    UiHelper.showCustomToast(getString(getEmailWarningId()), MultiDeviceReturnProfileActivity.this);
                } else if (!UiHelper.isValidPinLength(password, getApplicationContext())) {
                    // The password is checked with the PIN length rule, and the warning names the
                    // PIN length range.
                    UiHelper.showCustomToast(getPinWarningMessage(), MultiDeviceReturnProfileActivity.this);
                    // Only the password is cleared after a length failure; email and pin keep
                    // their text.
                    handler.sendEmptyMessage(5000);
                } else {
                    // Email and password are written to the profile only after all three checks
                    // pass.
                    profile.setEmail(emailField.getText().toString());
                    profile.setPassword(passwordField.getText().toString());
                    startExistingUserFlow();
                }
            }
        });

        forgotPasswordLink = (TextView) findViewById(ResourceIds.Id.return_profile_forgot_password);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final String url = WebUrlUtil.getRetrievePinUrl(getApplicationContext());
                if (url != null) {
                    UrlLauncher.openUrl(getApplicationContext(), url);
                } else {
                    UiHelper.showCustomToast(getString(getForgotPasswordErrorId()),
                            MultiDeviceReturnProfileActivity.this);
                }

            }
        });

        createAccountButton = (Button) findViewById(getCreateAccountButtonId());

        // The create-account button is visible only on the same network as the APK. This is the
        // opposite of the auth token layout.
        if (!profile.isConnectedToSameNetworkAsApk()) {
            createAccountButton.setVisibility(View.GONE);
        }
        createAccountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                startNewUserFlow();
            }
        });
    }

    /**
     * Switches to the new user flow and opens the matching screen.
     */
    protected void startNewUserFlow() {
        profile.setUserOverrideAccountState("new");
        Intent proximityIntent;
        // Same network goes to the profile screen; otherwise the user goes to the welcome screen
        // to enter a phone number.
        if (profile.isConnectedToSameNetworkAsApk()) {
            proximityIntent = new Intent(getApplicationContext(), MultiDeviceProfileActivity.class);
        } else {
            proximityIntent = new Intent(getApplicationContext(), MultiDeviceWelcomeActivity.class);
        }
        startActivity(proximityIntent);
    }

    /**
     * Starts the application flow activity for existing user
     */
    protected void startExistingUserFlow() {
        profile.setUserOverrideAccountState("existing");
        // newUser comes from whether an account already exists, not from the override state set on
        // the line above.
        final boolean newUser = !AppPrefs.getInstance(getApplicationContext()).isAccountExists();
        final Intent it = new Intent(getApplicationContext(), getApplicationFlowClass());
        it.putExtra("newUser", newUser);
        // Every sub-activity here uses request code 1000. onActivityResult ignores requestCode and
        // dispatches on resultCode alone.
        startActivityForResult(it, 1000);
    }

    /**
     * @see <code>ApplicationFlowActivity</code>
     * @return the application flow activity class registered for this application.
     */
    protected Class<?> getApplicationFlowClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ApplicationFlowActivity.class);
    }

    /**
     * Builds the device properties (device id, enrollment phone number and,
     * when required, the activation pin) and starts the registration task.
     */
    private void registerDevice() {
        // Array size follows the properties filled below. With no enrollment number it is 1
        // (duid). With a number on the same network it is 2 (duid, phone). With a number on
        // another network it is 3 (adds activation-pin). Only null gives 1; an empty number still
        // counts as set.
        final Property[] properties = new Property[profile.getEnrollmentPhoneNumber() != null ? (profile
                .isConnectedToSameNetworkAsApk() ? 2 : 3) : 1];

        properties[0] = new Property("duid", DeviceIdUtil.getDeviceIdOrMac(getApplicationContext()));
        if (profile.getEnrollmentPhoneNumber() != null) {
            properties[1] = new Property("enrollment-phone-number", profile.getEnrollmentPhoneNumber());
            if (!profile.isConnectedToSameNetworkAsApk()) {
                // The pin is read from the field when registration runs, not when the next button
                // was pressed.
                properties[2] = new Property("activation-pin", pinField.getText().toString());
            }
        }

        final ProgressDialog progress = new ProgressDialog(this);
        // Messages from the registration task go to a handler that ignores them, so this screen
        // does not react to the task's outcome.
        UiHelper.startTask(this, properties, new NoOpHandler(), progress);
    }

    /**
     * Handles the result codes returned by ApplicationFlowActivity.
     * @see com.renratro.android.common.ui.v1.activity.ApplicationFlowActivity
     * @param requestCode the request code
     * @param resultCode the result code returned by the started activity
     * @param intent the intent encapsulations the action and data to be acted upon
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // 2000 passes the flow's result intent unchanged to this screen's caller and closes this
        // screen.
        if (resultCode == 2000) {
            setResult(2000, intent);
            finish();
        } else if (resultCode == 2002) {
            // 2002 starts device registration and leaves this screen open.
            registerDevice();
        } else if (resultCode == 2001) {
            final Intent errorIntent =
                new Intent(getApplicationContext(), ImplementationRegistry.getInstance().getImplementationClass(
                        ProvisionErrorActivity.class));
            errorIntent.putExtra("com.renratro.android.common.ui.v1.prov.error",
                    intent.getIntExtra("com.renratro.android.common.ui.v1.prov.error", 40001));
            // The error screen is started with request code 1000, so its result returns here too.
            startActivityForResult(errorIntent, 1000);
        } else if (resultCode == 104) {
            // stay on this page and clear password and email
            profile.setUserOverrideAccountState("existing");
            // Password and email are cleared; the pin field keeps its text.
            handler.sendEmptyMessage(5000);
            handler.sendEmptyMessage(5001);
        } else if (resultCode == 103) {
            final Intent proximityIntent = new Intent(getApplicationContext(), MultiDeviceProfileActivity.class);
            profile.setUserOverrideAccountState("new");
            startActivityForResult(proximityIntent, 1000);
            // finish() right after starting removes this screen from the back stack, so the
            // started screen's result does not return here.
            finish();
        } else if (resultCode == 105) {
            Intent newIntent;
            // Null or empty enrollment number switches to the new-user profile screen. Otherwise
            // the welcome screen opens and the override state is left as it is.
            if ((profile.getEnrollmentPhoneNumber() == null) || profile.getEnrollmentPhoneNumber().isEmpty()) {
                profile.setUserOverrideAccountState("new");
                newIntent = new Intent(getApplicationContext(), MultiDeviceProfileActivity.class);
            } else {
                newIntent = new Intent(getApplicationContext(), MultiDeviceWelcomeActivity.class);
            }

            startActivityForResult(newIntent, 1000);
            finish();
        }
    }

    /**
     * Empty handler for messages.
     */
    private static final class NoOpHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            final int what = msg.what;
        }
    }

    /**
     * @return Ui id for the email field.
     */
    private int getEmailFieldId() {
        return ResourceIds.Id.return_profile_email;
    }

    /**
     * @return Ui id for the password field.
     */
    private int getPasswordFieldId() {
        return ResourceIds.Id.return_profile_password;
    }

    /**
     * @return Ui id for the terms and conditions link.
     */
    private int getTermsLinkId() {
        return ResourceIds.Id.return_profile_terms_and_conditions;
    }

    /**
     * @return Ui id for the next button.
     */
    private int getNextButtonId() {
        return ResourceIds.Id.return_profile_next;
    }

    /**
     * @return Ui id for the button that brings the user to the create account screen.
     */
    private int getCreateAccountButtonId() {
        return ResourceIds.Id.multidevice_profile_createaccount;
    }

    /**
     * @return Ui id for the email warning message.
     * @see com.renratro.android.common.ui.orientation.UiHelper#isValidInput(EditText)
     * @see com.renratro.android.common.ui.orientation.UiHelper#showCustomToast(String, Activity)
     */
    private int getEmailWarningId() {
        return ResourceIds.StringIds.STRING_EMAIL_WARNING;
    }

    /**
     * @return PIN max length
     */
    private int getPinMaxLength() {
        return getResources().getInteger(ResourceIds.DimenIds.pin_length_max);
    }

    /**
     * @return PIN min length
     */
    private int getPinMinLength() {
        return getResources().getInteger(ResourceIds.DimenIds.pin_length_min);
    }

    /**
     * @return PIN warning message
     * @see com.renratro.android.common.ui.orientation.UiHelper#isValidPinLength(String, android.content.Context)
     * @see com.renratro.android.common.ui.orientation.UiHelper#showCustomToast(String, Activity)
     */
    private String getPinWarningMessage() {
        // The format arguments are the minimum, then the maximum, both read from integer
        // resources.
        return getString(ResourceIds.StringIds.STRING_PIN_WARNING, getPinMinLength(), getPinMaxLength());
    }

    /**
     * @return Ui id for the forgot password warning message.
     * @see com.renratro.android.common.ui.orientation.UiHelper#showCustomToast(String, Activity)
     */
    private int getForgotPasswordErrorId() {
        return ResourceIds.StringIds.forgot_password_error;
    }

    /**
     * @return Ui id for the auth token field.
     */
    private int getAuthTokenFieldId() {
        return ResourceIds.Id.profile_auth_token;
    }

    /**
     * @return Ui id for the auth token layout.
     */
    private int getAuthTokenLayoutId() {
        return ResourceIds.Id.profile_auth_token_linear;
    }

    /**
     * @return Ui id for the auth token warning message.
     * @see com.renratro.android.common.ui.orientation.UiHelper#showCustomToast(String, Activity)
     */
    private int getAuthTokenWarningId() {
        return ResourceIds.StringIds.multidevice_auth_token_warning;
    }

    /**
     * Handler to clear password (5000), email (5001) and pin (5002) fields
     */
    static class ClearFieldsHandler extends Handler {
        WeakReference<MultiDeviceReturnProfileActivity> activityRef;

        public ClearFieldsHandler(final MultiDeviceReturnProfileActivity activity) {
            activityRef = new WeakReference<MultiDeviceReturnProfileActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // May be null once the activity has been collected; the message is then ignored.
            final MultiDeviceReturnProfileActivity activity = activityRef.get();
            if (activity != null) {
                // Any other what value is ignored. Each field is null-checked because a message
                // may arrive before bindViews has run.
                switch (msg.what) {
                    case 5000:
                        if (activity.passwordField != null) {
                            activity.passwordField.setText("");
                        }
                        break;
                    case 5002:
                        if (activity.pinField != null) {
                            activity.pinField.setText("");
                        }
                        break;
                    case 5001:
                        if (activity.emailField != null) {
                            activity.emailField.setText("");
                        }
                        break;
                }
            }
        }
    }

}
