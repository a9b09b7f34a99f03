/*
 * Collects an email, a PIN with its confirmation and, in some cases, an auth token, then starts
 * the application flow activity and reacts to the result codes it returns. bindViews finds the
 * fields and wires the terms link and the Next button. Next checks the input in a fixed order,
 * saves the credentials to AppPrefs and calls navigateAfterSetup. onActivityResult routes each
 * result code: it passes success back, submits registration data, shows a provisioning error,
 * resets the form or switches to the returning-user profile. Field clearing goes through
 * ClearFieldsHandler as queued messages rather than direct setText calls.
 */
package com.renratro.android.common.ui.multidevice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.UrlLauncher;

import java.lang.ref.WeakReference;

/**
 * Profile activity for Multi-device
 */
public class MultiDeviceProfileActivity extends BaseActionBarHeader {
    /**
     * Created in onCreate on the main thread, so its messages run later on that thread's looper.
     */
    protected ClearFieldsHandler handler;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private TextView termsLink;
    private EditText authTokenField;
    private Button nextButton;
    private LinearLayout authTokenLayout;
    private AppPrefs settings;

    /**
     * Empty override: no work is done here when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        handler = new ClearFieldsHandler(this);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // settings must be assigned before bindViews, which reads isConnectedToSameNetworkAsApk
        // from it straight away.
        settings = AppPrefs.getInstance(getApplicationContext());
        bindViews();
    }

    private int getLayoutId() {
        return ResourceIds.LayoutIds.multidevice_profile_setup_layout;
    }

    private void bindViews() {
        emailField = (EditText) findViewById(getEmailFieldId());
        passwordField = (EditText) findViewById(getPasswordFieldId());
        confirmPasswordField = (EditText) findViewById(getConfirmPasswordFieldId());
        authTokenField = (EditText) findViewById(getAuthTokenFieldId());
        authTokenLayout = (LinearLayout) findViewById(getAuthTokenLayoutId());
        // On the same network as the APK no token is needed, so the token row is hidden. The same
        // check skips token validation on Next and leaves the activation-pin property out of
        // submitRegistration.
        if (settings.isConnectedToSameNetworkAsApk()) {
            authTokenLayout.setVisibility(View.GONE);
        }

        termsLink = (TextView) findViewById(getTermsLinkId());
        // Turns the given text inside termsLink into a clickable span in the blue background
        // color; a click opens the terms URL stored in AppPrefs.
        LinkSpan.linkify(termsLink, getString(ResourceIds.StringIds.multidevice_terms_link_text), UiHelper.getBgBlueColor(getApplicationContext()), new LinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                UrlLauncher.openUrl(getApplicationContext(), settings.getTermsUrl());
            }
        });
        nextButton = (Button) findViewById(getNextButtonId());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which shows a toast:
                // token, then email, then PIN length, then PIN confirmation.
                String password = passwordField.getText().toString();
                String pwValidate = null;
                String authTokenField;
                // The local String shadows the field of the same name, so the EditText is reached
                // through MultiDeviceProfileActivity.this. The local comes from toString and so is
                // not null here; only the isEmpty test can fail.
                authTokenField = MultiDeviceProfileActivity.this.authTokenField.getText().toString();
                if (!settings.isConnectedToSameNetworkAsApk() && (authTokenField == null || authTokenField.isEmpty())) {
                    UiHelper.showCustomToast(getString(getAuthTokenWarningId()), MultiDeviceProfileActivity.this);

                } else if (!UiHelper.isValidInput(emailField)) {
                    UiHelper.showCustomToast(getString(getEmailWarningId()), MultiDeviceProfileActivity.this);
                } else if (!UiHelper.isValidPinLength(password, getApplicationContext())) {
                    UiHelper.showCustomToast(getPinWarningMessage(), MultiDeviceProfileActivity.this);
                    handler.sendEmptyMessage(ClearFieldsHandler.CLEAR_PASSWORD_FIELDS);
                } else if (confirmPasswordField != null && !(password.equals(pwValidate = confirmPasswordField.getText().toString()))) {
                    UiHelper.showCustomToast(getString(getPinConfirmWarningId()), MultiDeviceProfileActivity.this);
                    handler.sendEmptyMessage(ClearFieldsHandler.CLEAR_PASSWORD_FIELDS);
                } else {

                    // The email is stored both as the email and as the account identifier.
                    settings.setEmail(emailField.getText().toString());
                    settings.setAccountIdentifier(emailField.getText().toString());
                    settings.setPassword(passwordField.getText().toString());
                    navigateAfterSetup();
                }
            }
        });
    }

    /**
     * newUser is the inverse of isAccountExists; for example, when no account exists the flow
     * activity receives newUser=true. Its result code returns to onActivityResult under request
     * code 1000.
     */
    protected void navigateAfterSetup() {
        boolean isAccountExists = AppPrefs.getInstance(getApplicationContext()).isAccountExists();
        Intent intent = new Intent(getApplicationContext(), getFlowActivityClass());
        intent.putExtra("newUser", !isAccountExists);
        startActivityForResult(intent, 1000);
    }

    /**
     * The concrete flow class is looked up in ImplementationRegistry, so a subclass or a
     * registration can replace it.
     */
    protected Class<?> getFlowActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ApplicationFlowActivity.class);
    }

    /**
     * The array length matches the entries filled below: 3 base entries (question, answer, duid),
     * plus the enrollment phone number when one is stored, plus activation-pin when not on the
     * APK's network. For example, with a phone number on another network the array has 5 entries,
     * and index 4 holds the auth token text.
     */
    private void submitRegistration() {
        Property[] data;
        if (settings.getEnrollmentPhoneNumber() != null) {
            if (!settings.isConnectedToSameNetworkAsApk())
                data = new Property[5];
            else
                data = new Property[4];
        } else {
            data = new Property[3];
        }
        data[0] = new Property("security-question", settings.getSecurityQuestion());
        data[1] = new Property("security-answer", settings.getSecurityAnswer());
        data[2] = new Property("duid", DeviceIdUtil.getDeviceIdOrMac(getApplicationContext()));
        if (settings.getEnrollmentPhoneNumber() != null) {
            data[3] = new Property("enrollment-phone-number", settings.getEnrollmentPhoneNumber());
            if (!settings.isConnectedToSameNetworkAsApk())
                data[4] = new Property("activation-pin", authTokenField.getText().toString());
        }

        ProgressDialog progressDialogue = new ProgressDialog(this);
        // The collected properties go to UiHelper.startTask together with a new progress dialog
        // and a ProfileHandler.
        UiHelper.startTask(this, data, new ProfileHandler(), progressDialogue);

    }


    @Override
    public Menu inflateMenu(Menu menu) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 passes the flow's result and data back to this activity's caller and closes it.
        // 2002 triggers submitRegistration.
        if (resultCode == 2000) {
            setResult(2000, data);
            finish();
        } else if (resultCode == 2002) {
            submitRegistration();
        } else if (resultCode == 2001) {
            // 40001 is used when the flow sends no error extra; the code is forwarded unchanged to
            // the registered ProvisionErrorActivity implementation.
            int error = data.getIntExtra("com.renratro.android.common.ui.v1.prov.error", 40001);
            Class<?> provError = ImplementationRegistry.getInstance().getImplementationClass(ProvisionErrorActivity.class);
            Intent errorIntent = new Intent(getApplicationContext(), provError);
            errorIntent.putExtra("com.renratro.android.common.ui.v1.prov.error", error);
            startActivityForResult(errorIntent, 1000);
        } else if (resultCode == 103) {
            // 103 marks the account state as new and queues messages that clear the PIN, email and
            // token fields.
            settings.setUserOverrideAccountState("new");
            handler.sendEmptyMessage(ClearFieldsHandler.CLEAR_PASSWORD_FIELDS);
            handler.sendEmptyMessage(ClearFieldsHandler.CLEAR_EMAIL_FIELDS);
            handler.sendEmptyMessage(ClearFieldsHandler.CLEAR_AUTH_TOKEN_FIELDS);
        } else if (resultCode == 104) {
            // 104 marks the account state as existing, opens the returning-user profile screen and
            // closes this one.
            settings.setUserOverrideAccountState("existing");
            Intent intent = new Intent(getApplicationContext(), MultiDeviceReturnProfileActivity.class);
            startActivityForResult(intent, 1000);
            finish();
        }

    }

    private final static class ProfileHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity reachable. When the reference has been cleared, the message is dropped.
     */
    private static class ClearFieldsHandler extends Handler {
        private static final int CLEAR_AUTH_TOKEN_FIELDS = 5002;
        private static final int CLEAR_EMAIL_FIELDS = 5001;
        private static final int CLEAR_PASSWORD_FIELDS = 5000;
        private WeakReference<MultiDeviceProfileActivity> activityRef;

        public ClearFieldsHandler(MultiDeviceProfileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case null-checks its view, so a message that arrives before or without
            // bindViews does nothing for that field.
            MultiDeviceProfileActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case CLEAR_AUTH_TOKEN_FIELDS:
                        if (activity.authTokenField != null) {
                            activity.authTokenField.setText("");
                        }
                        break;
                    case CLEAR_EMAIL_FIELDS:
                        if (activity.emailField != null) {
                            activity.emailField.setText("");
                        }
                        break;
                    // CLEAR_PASSWORD_FIELDS empties both the PIN and the confirmation field, so
                    // the user re-enters both.
                    case CLEAR_PASSWORD_FIELDS:
                        if (activity.passwordField != null) {
                            activity.passwordField.setText("");
                        }
                        if (activity.confirmPasswordField != null) {
                            activity.confirmPasswordField.setText("");
                        }
                        break;
                }
            }
        }
    }

    private int getEmailFieldId() {
        return ResourceIds.Id.profile_email;
    }

    private int getPasswordFieldId() {
        return ResourceIds.Id.profile_password;
    }

    private int getConfirmPasswordFieldId() {
        return ResourceIds.Id.profile_confirm_password;
    }

    private int getAuthTokenFieldId() {
        return ResourceIds.Id.profile_auth_token;
    }

    private int getAuthTokenLayoutId() {
        return ResourceIds.Id.profile_auth_token_linear;
    }

    private int getNextButtonId() {
        return ResourceIds.Id.profile_next;
    }

    private int getEmailWarningId() {
        return ResourceIds.StringIds.STRING_EMAIL_WARNING;
    }

    private int getPinMaxLength() {
        return this.getResources().getInteger(ResourceIds.DimenIds.pin_length_max);
    }

    private int getPinMinLength() {
        return this.getResources().getInteger(ResourceIds.DimenIds.pin_length_min);
    }

    /**
     * STRING_PIN_WARNING is formatted with the min length as its first argument and the max length
     * as its second.
     */
    private String getPinWarningMessage() {
        return getString(ResourceIds.StringIds.STRING_PIN_WARNING, getPinMinLength(), getPinMaxLength());
    }

    private int getPinConfirmWarningId() {
        return ResourceIds.StringIds.STRING_PIN_CONFIRM_WARNING;
    }

    private int getAuthTokenWarningId() {
        return ResourceIds.StringIds.multidevice_auth_token_warning;
    }

    private int getTermsLinkId() {
        return ResourceIds.Id.profile_terms_and_conditions;
    }


}
