/*
 * Lets the user change their PIN: on submit it checks connectivity, validates the old, new and
 * optional confirm fields, optionally hashes the new PIN, and calls AccountModule.changePassword
 * on a background thread. The worker reports back through ChangePinHandler with message codes 1
 * (show progress), 2 (success), 3 (generic error) and 4 (error with an operation code in arg1), so
 * dialog and view work runs on the thread that created the handler. The worker and the UI share
 * the errorMessage and progressDialog fields. Most texts, fields, length limits and follow-up
 * screens come from protected hooks that subclasses override.
 */
package com.renratro.android.common.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.toast.ToastUtil;
import com.renratro.android.util.util.AlphanumericInputFilter;
import com.renratro.android.util.util.HashUtil;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ChangePinActivity extends BaseActivityWithApplicationHeader {
    private static final Logger log = LoggerFactory.a(ChangePinActivity.class);
    /**
     * Holds only a weak reference to this activity, so messages that arrive after the activity is
     * collected are dropped.
     */
    private ChangePinHandler handler;
    /**
     * Written by the worker thread when changePassword throws, and read later on the UI side in
     * onPinChangeError.
     */
    private String errorMessage;
    /**
     * Replaced on every submit that passes validation; the handler shows and dismisses it, so it
     * has to be set before message 1 is sent.
     */
    private Dialog progressDialog = null;
    /**
     * Receives the new PIN, in hashed form when shouldHashPin is true, only after a successful
     * change.
     */
    protected AppPrefs pinStore;

    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it while the request runs.
     */
    protected Dialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(CommonResourceIds.string.STRING_PLEASEWAIT));
        return progressDialog;
    }

    /**
     * Returning true makes submit send a random token plus a hash of token and PIN instead of the
     * plain PIN; a subclass returns false to send the PIN as typed.
     */
    public boolean shouldHashPin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs on the main thread, so the handler processes the
        // worker's messages there.
        handler = new ChangePinHandler(this);
        // Window features must be requested before setContentView; Android rejects them once the
        // content has been set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        configureHeader(true, true,
                ConfigurationManager.getInstance().get("Android_ChangePinActivity_ShouldShowHelpIcon", Boolean.class, true));

        pinStore = AppPrefs.getInstance(getApplicationContext());

        TextView clickForLostPwdHelp = (TextView) findViewById(CommonResourceIds.idValue.click_for_lost_password);
        clickForLostPwdHelp.setText(WebUrlUtil.getFormattedWebUrlText(this, CommonResourceIds.string.forgot_password_help));

        Button changePinSubmit = getSubmitButton();
        changePinSubmit.setOnClickListener(getSubmitListener());

        Button changePinCancel = getCancelButton();
        // The base getCancelButton returns null, so only subclasses that supply a button get a
        // cancel action.
        if (changePinCancel != null) {
            changePinCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        TextView oldPinTextView = getOldPinField();
        TextView newPinTextView = getNewPinField();
        oldPinTextView.setHint(getOldPinHint());
        newPinTextView.setHint(getNewPinHint());


        // The filters cap input at getMaxPinLength and apply AlphanumericInputFilter; a subclass
        // that returns null leaves all fields unfiltered.
        InputFilter[] inputFilters = createInputFilters();
        if (inputFilters != null) {
            oldPinTextView.setFilters(inputFilters);
            newPinTextView.setFilters(inputFilters);
            if (getConfirmPinField() != null) {
                getConfirmPinField().setFilters(inputFilters);
            }
        }
    }

    protected InputFilter[] createInputFilters() {
        return new InputFilter[]{
                new InputFilter.LengthFilter(getMaxPinLength()),
                new AlphanumericInputFilter()
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the old-PIN field every time the screen resumes.
        if (getOldPinField() != null) {
            getOldPinField().requestFocus();
        }
    }

    /**
     * Only the result code is checked: 101 is passed on to this activity's caller before
     * finishing, 102 finishes without a result, and any other code leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {
            setResult(101);
            finish();
        } else if (resultCode == 102) {
            finish();
        }
    }

    /**
     * Stamps the profile update time, then either opens the success screen and finishes, or, if
     * there is no success screen but a toast message is defined, clears the fields and shows the
     * toast; with neither, nothing visible happens.
     */
    protected void onPinChangeSuccess() {
        SecurityPrefs.getInstance(getApplicationContext()).setLastProfileUpdateTime(System.currentTimeMillis());
        if (getSuccessActivity() != null) {
            Intent intent = new Intent(getApplicationContext(), getSuccessActivity());
            startActivityForResult(intent, 100);
            finish();
        } else if (getToastMessage() != null) {
            clearInputs();
            getOldPinField().requestFocus();
            ToastUtil.showMessage(getApplicationContext(), getToastMessage());
        }
    }

    private void clearInputs() {
        // only set text if the field is available
        if (getOldPinField() != null) {
            getOldPinField().setText("");
        }
        if (getNewPinField() != null) {
            getNewPinField().setText("");
        }
        if (getConfirmPinField() != null) {
            getConfirmPinField().setText("");
        }
    }

    /**
     * Subclasses override this to act on the LoginException operation code carried in arg1 of
     * message 4.
     */
    protected void onErrorCode(int errorCode) {
        // default handling ignores the code
        onPinChangeError();
    }

    /**
     * An override message takes precedence over the server's errorMessage; the text goes to the
     * error screen as the "ErrorMessage" extra, or is toasted when getErrorActivity returns null,
     * as it does in the base.
     */
    protected void onPinChangeError() {
        clearInputs();
        if (getErrorActivity() != null) {
            Intent intent = new Intent(getApplicationContext(), getErrorActivity());
            intent.putExtra("ErrorMessage", getErrorMessageOverride() != null ? getErrorMessageOverride() : errorMessage);
            startActivity(intent);
        } else {
            ToastUtil.showMessage(getApplicationContext(), getErrorMessageOverride() != null ? getErrorMessageOverride() : errorMessage);
        }
    }

    protected View.OnClickListener getSubmitListener() {
        return new SubmitClickListener();
    }

    /**
     * Both bounds are inclusive: with a minimum of 4 and a maximum of 8, lengths 4 through 8 pass
     * and 3 or 9 fail.
     */
    protected boolean isValidPinLength(String pin) {
        return pin.length() >= getMinPinLength() && pin.length() <= getMaxPinLength();
    }

    /**
     * The worker Runnable reads oldPin and newPin from these fields, so newPin must hold its
     * final, possibly hashed, value before the thread starts.
     */
    protected class SubmitClickListener implements View.OnClickListener {
        String oldPin;
        String newPin;

        @Override
        public void onClick(View v) {
            oldPin = getOldPinField().getText().toString();
            newPin = getNewPinField().getText().toString();
            String confirmPin = null;
            if (getConfirmPinField() != null) {
                confirmPin = getConfirmPinField().getText().toString();
            }
            // Connectivity is checked first: with no connection or in airplane mode nothing is
            // validated and no request is made.
            NetworkUtil status = NetworkUtil.getNetworkConnectivity(getApplicationContext());
            if (status == NetworkUtil.NOT_CONNECTED || status == NetworkUtil.AIRPLANE_MODE) {
                ToastUtil.showMessage(getApplicationContext(), getNoNetworkMessage());
            } else {
                // Checks run in order and stop at the first match: both blank, new blank, new
                // length out of range, new equal to old, confirm blank, confirm different. For
                // example, old "1234" and new "12" with a minimum of 4 stop at the length check,
                // before equality is tested.
                if (isBlank(oldPin) && isBlank(newPin)) {
                    ToastUtil.showMessage(getApplicationContext(), getPinWarningMessage());
                    getOldPinField().setText("");
                    getNewPinField().setText("");
                    if (getConfirmPinField() != null) {
                        getConfirmPinField().setText("");
                    }
                    getOldPinField().requestFocus();
                } else if (!isBlank(oldPin) && isBlank(newPin)) {
                    ToastUtil.showMessage(getApplicationContext(), getNewPinMissingMessage());
                    getNewPinField().requestFocus();
                } else if (!isValidPinLength(newPin)) {
                    ToastUtil.showMessage(getApplicationContext(), getPinRuleMessage());
                    getNewPinField().setText("");
                    if (getConfirmPinField() != null) {
                        getConfirmPinField().setText("");
                    }
                    getNewPinField().requestFocus();
                } else if (oldPin.equals(newPin)) {
                    ToastUtil.showMessage(getApplicationContext(), getPinSameMessage());
                    getNewPinField().setText("");
                    if (getConfirmPinField() != null) {
                        getConfirmPinField().setText("");
                    }
                } else if (!isBlank(oldPin) && !isBlank(newPin) && getConfirmPinField() != null && isBlank(confirmPin)) {
                    ToastUtil.showMessage(getApplicationContext(), getConfirmMissingMessage());
                    getConfirmPinField().requestFocus();
                } else if (getConfirmPinField() != null && !confirmPin.equals(newPin)) {
                    ToastUtil.showMessage(getApplicationContext(), getConfirmWarningMessage());
                    getNewPinField().setText("");
                    getConfirmPinField().setText("");
                    getNewPinField().requestFocus();
                } else {
                    // The dialog is built before message 1 is posted, because the handler calls
                    // show on this field.
                    progressDialog = createProgressDialog();
                    if (shouldHashPin()) {
                        // the new PIN is sent as a random token followed by the hash of token and PIN
                        try {
                            String random_string = HashUtil.generateRandomToken();
                            // The hash covers the UTF-8 bytes of the token followed by the PIN;
                            // UTF-8 is always available in Java, so the catch is not expected to
                            // run.
                            newPin = (random_string + HashUtil.sha256Hex((random_string + newPin).getBytes("UTF-8")));

                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                        }
                    }
                    // Posted before the thread starts, so the show request is queued ahead of any
                    // result message from the worker.
                    handler.sendEmptyMessage(1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // errorCode stays -1 unless a LoginException supplies an operation
                            // other than 1; a value of -1 together with a failure selects the
                            // generic error message 3.
                            int errorCode = -1;
                            boolean successful = true;
                            // If the activity is already finishing, no request is made, successful
                            // stays true and message 2 is sent, which the handler then ignores
                            // because of the same isFinishing check.
                            if (!isFinishing()) {
                                AccountModule accountModule = (AccountModule) ServiceRegistry.getInstance().get(AccountModule.class);
                                try {
                                    // The third argument matches shouldHashPin, and so whether
                                    // newPin was hashed above.
                                    if (shouldHashPin())
                                        accountModule.changePassword(oldPin, newPin, true);
                                    else
                                        accountModule.changePassword(oldPin, newPin, false);
                                    // Reached only when changePassword returns without throwing.
                                    pinStore.setPassword(newPin);
                                } catch (LoginException e) {
                                    successful = false;
                                    log.d("Failed to change password", e);
                                    errorMessage = e.getMessage();
                                    if (1 == e.getOperation()) {
                                        // operation 1 resets the app
                                        AppHelper.resetAppData(getApplicationContext(), null, e.getMessage());
                                        // Returning here skips every handler message, so this
                                        // screen does not dismiss its progress dialog.
                                        return;
                                    } else {
                                        errorCode = e.getOperation();
                                    }
                                }
                            }
                            // For example, a LoginException with operation 5 sends message 4 with
                            // arg1 set to 5, which the handler routes to onErrorCode(5).
                            if (successful) {
                                handler.sendEmptyMessage(2);
                            } else if (errorCode != -1) {
                                handler.sendMessage(handler.obtainMessage(4, errorCode, 0));
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }).start();
                }
            }
        }

        private boolean isBlank(String input) {
            // A null string returns false and is treated as filled, while text made only of
            // whitespace counts as blank.
            return input != null && input.trim().isEmpty();
        }
    }

    protected EditText getConfirmPinField() {
        return (EditText) findViewById(CommonResourceIds.idValue.change_pin_confirmpin_value);
    }

    protected int getLayoutId() {
        return CommonResourceIds.layout.layout_chagepassword;
    }

    protected Button getSubmitButton() {
        return (Button) findViewById(CommonResourceIds.idValue.button_submit);
    }

    protected Button getCancelButton() {
        return null;
    }

    protected EditText getOldPinField() {
        return (EditText) findViewById(CommonResourceIds.idValue.change_pin_oldpin_value);
    }

    protected EditText getNewPinField() {
        return (EditText) findViewById(CommonResourceIds.idValue.change_pin_newpin_value);
    }

    /**
     * Both hints are formatted with the minimum and maximum lengths read from integer resources.
     */
    protected String getOldPinHint() {
        return getString(CommonResourceIds.string.change_password_enter_old_password, getMinPinLength(), getMaxPinLength());
    }

    protected String getNewPinHint() {
        return getString(CommonResourceIds.string.change_password_create_new_password, getMinPinLength(), getMaxPinLength());
    }

    /**
     * A submit with both fields blank shows the same text as a new PIN of invalid length.
     */
    protected String getPinWarningMessage() {
        return getPinRuleMessage();
    }

    protected String getPinSameMessage() {
        return getString(CommonResourceIds.string.PIN_SAME);
    }

    protected String getConfirmWarningMessage() {
        return getString(CommonResourceIds.string.STRING_CONFIRM_PIN_WARNING);
    }

    protected String getNoNetworkMessage() {
        return getString(CommonResourceIds.string.error_no_network_data);
    }

    /**
     * Null means errors are shown as a toast rather than on a separate screen.
     */
    protected Class<?> getErrorActivity() {
        return null;
    }

    /**
     * Returns the class registered for ChangePinSuccessActivity; a null result sends
     * onPinChangeSuccess to the toast path.
     */
    protected Class<?> getSuccessActivity() {
        return ImplementationRegistry.getInstance().getImplementationClass(ChangePinSuccessActivity.class);
    }

    protected int getMinPinLength() {
        return getResources().getInteger(CommonResourceIds.dimen.pin_length_min);
    }

    protected int getMaxPinLength() {
        return getResources().getInteger(CommonResourceIds.dimen.pin_length_max);
    }

    protected String getToastMessage() {
        return null;
    }

    protected String getPinRuleMessage() {
        return getString(CommonResourceIds.string.STRING_PIN_WARNING, getMinPinLength(),
                getMaxPinLength());
    }

    protected String getErrorMessageOverride() {
        return null;
    }

    protected String getConfirmMissingMessage() {
        return getString(CommonResourceIds.string.change_password_msg_confirm_password_missing);
    }

    protected String getNewPinMissingMessage() {
        return getString(CommonResourceIds.string.change_password_msg_new_password_missing);
    }

    /**
     * Static, so it holds no implicit reference to the activity; it reaches the activity only
     * through the WeakReference and does nothing once it is gone.
     */
    static class ChangePinHandler extends Handler {

        private WeakReference<ChangePinActivity> activityRef;

        public ChangePinHandler(ChangePinActivity activity) {
            activityRef = new WeakReference<ChangePinActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChangePinActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.progressDialog.show();
                        break;
                    case 2:
                        // Result messages are ignored once the activity is finishing, so no
                        // callbacks run on a closing screen.
                        if (!activity.isFinishing()) {
                            activity.progressDialog.dismiss();
                            activity.onPinChangeSuccess();
                        }
                        break;
                    case 3:
                        if (!activity.isFinishing()) {
                            activity.progressDialog.dismiss();
                            activity.onPinChangeError();
                        }
                        break;
                    case 4:
                        if (!activity.isFinishing()) {
                            activity.progressDialog.dismiss();
                            // arg1 carries the LoginException operation code set by the worker.
                            activity.onErrorCode(msg.arg1);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
