/*
 * Collects a ten-digit phone number, saves it to the shared AppPrefs profile with an account state
 * of "new" or "existing" (chosen by which button was tapped), then opens the phone verification
 * screen found through the implementation registry. onCreate clears any stored enrollment number
 * before binding views. The return-user button appears only when the stored state is not "new". A
 * result code of 2000 from verification is passed up to this screen's caller, and this screen
 * finishes.
 */
package com.renratro.android.common.ui.multidevice;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.service.beans.PhoneVerificationBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.PhoneNumbers;

public class MultiDeviceWelcomeActivity extends BaseActionBarHeader {
    /**
     * Click listener for return and get code buttons.
     */
    private final View.OnClickListener clickListener = new ButtonClickListener();
    private EditText phoneNumberField;
    private Button getCodeButton;
    private Button returnUserButton;
    private AppPrefs profile;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        profile = AppPrefs.getInstance(getApplicationContext());
        // Wipes a number left by an earlier pass, so the profile holds a number only after this
        // screen has validated one.
        profile.setEnrollmentPhoneNumber("");
        bindViews();
    }

    /**
     * @return Layout id for the welcome screen
     */
    private int getLayoutId() {
        return ResourceIds.LayoutIds.multidevice_welcome_layout;
    }

    /**
     * Inflate the menu items for action bar
     * @param menu not used.
     * @return null
     * @see com.renratro.android.common.ui.header.BaseActionBarHeader#inflateMenu(android.view.Menu)
     */
    @Override
    public Menu inflateMenu(final Menu menu) {
        return null;
    }

    /**
     * Ignores configuration changes.
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
    }

    /**
     * Binds Views and sets up listeners relevant to this screen.
     */
    private void bindViews() {
        this.phoneNumberField = (EditText) findViewById(ResourceIds.Id.multidevice_phoneNumber);

        getCodeButton = (Button) findViewById(ResourceIds.Id.multidevice_welcome_get_code);
        getCodeButton.setOnClickListener(clickListener);

        returnUserButton = (Button) findViewById(ResourceIds.Id.multidevice_welcome_return_user);
        // The state comes from whichever screen opened this one. The listener is attached only in
        // the visible branch, so the hidden button never gets a click handler.
        if (profile.getUserOverrideAccountState().equals("new")) {
            returnUserButton.setVisibility(View.GONE);
        } else {
            returnUserButton.setVisibility(View.VISIBLE);
            returnUserButton.setOnClickListener(clickListener);
        }

    }

    /**
     * State is "new" for the get-code button and "existing" for the return-user button. Nothing is
     * written unless validation passes, so an invalid number leaves both the stored number and the
     * account state unchanged.
     */
    private void proceedWithFlow(final String state) {
        final String phoneNumber = phoneNumberField.getText().toString();
        if (!isValidPhoneNumber()) {
            showPhoneNumberError();
        } else {
            profile.setEnrollmentPhoneNumber(phoneNumber);
            launchVerification(state);
        }
    }

    private void launchVerification(final String state) {
        profile.setUserOverrideAccountState(state);
        // The concrete activity class is looked up at runtime, keyed by PhoneVerificationBean.
        // onActivityResult ignores the request code 1000 and checks only the result code.
        final Class verificationClass =
            ImplementationRegistry.getInstance().getImplementationClass(PhoneVerificationBean.class);
        final Intent pinBean = new Intent(this, verificationClass);
        startActivityForResult(pinBean, 1000);
    }

    /**
     * @return true if the phone number entered by the user is valid.
     */
    private boolean isValidPhoneNumber() {
        final String PhoneNumber = phoneNumberField.getText().toString();
        // Requires exactly 10 characters before PhoneNumbers.isValid is asked. For example, nine
        // digits, or a number written with dashes or a leading country code, fails the length
        // test.
        return (PhoneNumber != null) && (PhoneNumber.length() == 10)
                && PhoneNumbers.isValid(PhoneNumber);

    }

    /**
     * Displays the error message for invalid phone number.
     */
    private void showPhoneNumberError() {
        UiHelper.showCustomToast(getPhoneNumberErrorMessage(), this);
    }

    /**
     * @return Phone number error message.
     * @see com.renratro.android.common.ui.orientation.UiHelper#showCustomToast(String, Activity)
     */
    private String getPhoneNumberErrorMessage() {
        return getString(ResourceIds.StringIds.multidevice_phoneNumber_error);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only 2000 is handled, and the result intent is forwarded unchanged. Any other code
        // leaves this screen open so the user can try again.
        if (resultCode == 2000) {
            setResult(2000, intent);
            finish();
        }
    }

    /**
     * Click listener for return and get code buttons.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Both buttons share one listener, so the view id decides which account state is
            // passed on.
            if (v.getId() == ResourceIds.Id.multidevice_welcome_get_code) {
                proceedWithFlow("new");
            } else if (v.getId() == ResourceIds.Id.multidevice_welcome_return_user) {
                proceedWithFlow("existing");
            }
        }
    }

}
