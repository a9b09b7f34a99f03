/*
 * Configures the shared change-PIN screen: its layout, the old, new and confirm PIN fields,
 * buttons, follow-on screens, messages and a PIN length range of 4 to 12. It also builds the wait
 * dialog and restores the header image when the device configuration changes.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.renratro.android.bangles.common.activity.BaseChangePinActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class ChangePinActivity extends BaseChangePinActivity {

    @Override
    public Dialog getProgressDialog() {
        // Builds a new dialog on each call, indeterminate and not cancelable, so the user cannot
        // back out of it while it shows.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.STRING_PLEASEWAIT));
        return progress;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After the base handles the change, the header image is set again from R.drawable.header,
        // so it picks the drawable for the new configuration.
        super.onConfigurationChanged(newConfig);
        ((ImageView) findViewById(R.id.change_pin_header)).setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_change_pin;
    }

    @Override
    protected Class<?> getHomeScreenActivityClass() {
        // Null: no home screen class is given to the base.
        return null;
    }

    @Override
    protected Button getOkButton() {
        return (Button) findViewById(R.id.change_pin_save);
    }

    @Override
    protected EditText getNewPasswordEditText() {
        return (EditText) findViewById(R.id.change_pin_newpin_value);
    }

    @Override
    protected EditText getOldPasswordEditText() {
        return (EditText) findViewById(R.id.change_pin_oldpin_value);
    }

    @Override
    protected EditText getConfirmPasswordEditText() {
        return (EditText) findViewById(R.id.change_pin_confirmpin_value);
    }

    @Override
    protected Class<?> getChangePinSuccessActivityClass() {
        return ChangePinSuccessActivity.class;
    }

    @Override
    protected Class<?> getErrorScreenActivityClass() {
        return ErrorScreenActivity.class;
    }

    @Override
    protected String getIncorrectPinText() {
        return getString(R.string.PIN_INVALID);
    }

    @Override
    protected String getInvalidPinText() {
        return getString(R.string.STRING_PIN_WARNING);
    }

    @Override
    protected Button getCancelButton() {
        return (Button) findViewById(R.id.change_pin_cancel);
    }

    @Override
    protected int getPINMax() {
        // Longest PIN length this screen reports to the base; the minimum, 4, follows.
        return 12;
    }

    @Override
    protected int getPINMin() {
        return 4;
    }

    @Override
    protected String getSamePinText() {
        return getString(R.string.change_pin_same_pin_error);
    }

    @Override
    protected String getConfirmPasswordWarning() {
        return getString(R.string.STRING_CONFIRM_PIN_WARNING);
    }

    @Override
    protected String getNoDataNetworkWarning() {
        // Read from resources on each call, like the other message getters.
        return getString(R.string.error_no_data);
    }

}
