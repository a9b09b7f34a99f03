/*
 * Lets the user change their PIN: it reads the old, new and optional confirm PIN fields, checks
 * them on the UI thread, and then calls AccountModule.changePassword on a worker thread.
 * PinSubmitListener runs the checks. When every check passes, it creates progressDialog, can
 * replace the new PIN with a salted SHA-256 value, and starts the worker. The worker and the
 * listener talk to PinHandler through message codes: 1 shows the dialog, 2 reports success, 3
 * reports a generic failure, and 4 reports a failure with a code in arg1. errorMessage is shared
 * state: the worker fills it in and showErrorAndFinish reads it. The protected getters are hooks
 * that subclasses can override to change texts, layouts and navigation.
 */
package com.renratro.android.common.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.ui.validation.ConfirmPasswordValidator;
import com.renratro.android.common.ui.validation.PinValidator;
import com.renratro.android.common.ui.views.FloatHintEditText;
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

/**
 * Most behaviour is chosen by the protected getters: a subclass can return a different layout,
 * field, message or target class without touching the submit and result flow.
 */
public class ChangePinActivity extends BaseActionBarHeader {

    private static final Logger LOG = LoggerFactory.a(ChangePinActivity.class);

    /**
     * App preferences that receive the new PIN (the hashed value when shouldEncryptPin is true)
     * after the server accepts the change.
     */
    protected AppPrefs settings;
    /**
     * Message from the last LoginException. The worker thread sets it before it posts the failure
     * message, so the handler-driven error path can show it.
     */
    private String errorMessage;

    @Override
    public Menu inflateMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuIds.menu_items_activity_actions, menu);
        return menu;
    }

    /**
     * Creates the progress dialog.
     *
     * @return the dialog
     */
    protected Dialog createProgressDialog() {
        // Indeterminate and not cancelable, so the user cannot dismiss it with back while the
        // change request is still running.
        final Dialog dialog = new ProgressDialog(this);
        ((ProgressDialog) dialog).setIndeterminate(true);
        dialog.setCancelable(false);
        ((ProgressDialog) dialog).setMessage(getString(ResourceIds.StringIds.STRING_PLEASEWAIT));
        return dialog;
    }



    /**
     * Handler created on the user interface thread. Worker threads post
     * messages to it to update the user interface.
     */
    private PinHandler handler;
    /**
     * Created in the submit listener just before message 1 is sent. Every PinHandler case
     * dereferences it, so it must be set before any message arrives.
     */
    private Dialog progressDialog = null;

    protected int getLayoutResourceId() {
        return ResourceIds.LayoutIds.layout_chagepassword_new;
    }

    protected Button getSubmitButton() {
        return (Button) findViewById(ResourceIds.Id.button_submit);
    }

    /**
     * By default there is no secondary button. onCreate adds a finish-on-click listener only when
     * a subclass returns one.
     */
    protected Button getSecondaryButton() {
        return null;
    }

    protected FloatHintEditText getOldPinField() {
        return (FloatHintEditText) findViewById(ResourceIds.Id.change_pin_oldpin_value);
    }

    protected FloatHintEditText getNewPinField() {
        return (FloatHintEditText) findViewById(ResourceIds.Id.change_pin_newpin_value);
    }

    protected String getOldPinHint() {
        return getString(ResourceIds.StringIds.change_password_enter_old_password, getPinMinLength(),
                getPinMaxLength());
    }

    protected String getNewPinHint() {
        return getString(ResourceIds.StringIds.change_password_create_new_password, getPinMinLength(),
                getPinMaxLength());
    }

    /**
     * When both PINs are blank, the default message reuses the min/max length warning.
     */
    protected String getErrorMessage() {
        return getPinWarningMessage();
    }

    protected String getPinSameMessage() {
        return getString(ResourceIds.StringIds.PIN_SAME);
    }

    protected String getConfirmPinWarning() {
        return getString(ResourceIds.StringIds.STRING_CONFIRM_PIN_WARNING);
    }

    protected String getNoNetworkMessage() {
        return getString(ResourceIds.StringIds.error_no_network_data);
    }

    /**
     * A null value makes showErrorAndFinish show a toast instead of launching another screen.
     */
    protected Class<?> getNextActivityClass() {
        return null;
    }

    /**
     * A non-null class here makes onChangeSuccess open that screen and close this one.
     */
    protected Class<?> getSuccessActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(
                ChangePinSuccessActivity.class);
    }

    protected int getPinMinLength() {
        return getResources().getInteger(ResourceIds.DimenIds.pin_length_min);
    }

    protected int getPinMaxLength() {
        return getResources().getInteger(ResourceIds.DimenIds.pin_length_max);
    }

    /**
     * Consulted only when there is no success class. If both are null, a successful change only
     * records the update time.
     */
    protected String getAlternateMessage() {
        return null;
    }

    protected String getPinWarningMessage() {
        return getString(ResourceIds.StringIds.STRING_PIN_WARNING, getPinMinLength(), getPinMaxLength());
    }

    /**
     * A non-null value takes precedence over the server's errorMessage in showErrorAndFinish.
     */
    protected String getOverrideErrorMessage() {
        return null;
    }

    protected String getConfirmPasswordMissingMessage() {
        return getString(ResourceIds.StringIds.change_password_msg_confirm_password_missing);
    }

    protected String getNewPasswordMissingMessage() {
        return getString(ResourceIds.StringIds.change_password_msg_new_password_missing);
    }

    /**
     * Decides both whether the new PIN is salted and hashed before sending and which boolean flag
     * is passed to changePassword.
     */
    public boolean shouldEncryptPin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        // Created on the UI thread, so the messages the worker posts are handled on that thread,
        // where the dialog and the fields can be touched.
        handler = new PinHandler(this);
        settings = AppPrefs.getInstance(getApplicationContext());
        final TextView textView = (TextView) findViewById(ResourceIds.Id.click_for_lost_password);
        // The forgot-password text has three modes: a web link with plain help text, a web link
        // with the retrieve-PIN URL formatted into the text, or text that WebUrlUtil formats from
        // the string resource.
        if (ConfigurationManager.getInstance().get(
                "transformForgotPasswordTextViewToLink", Boolean.class, false)) {
            WebUrlUtil.setWebLinkOnClick(this, textView);
            textView.setText(Html.fromHtml(getString(ResourceIds.StringIds.forgot_password_help)));
        } else {
            if (ConfigurationManager.getInstance().get("useForgetPasswordLinkInsteadOfWebLink",
                    Boolean.class, false)) {
                WebUrlUtil.setWebLinkOnClick(this, textView);
                textView.setText(Html.fromHtml(getString(ResourceIds.StringIds.forgot_password_help,
                        WebUrlUtil.getRetrievePinUrl(this))));
            } else {
                textView.setText(Html.fromHtml(WebUrlUtil.getFormattedWebUrlText(this,
                        ResourceIds.StringIds.forgot_password_help)));
            }
        }

        getSubmitButton().setOnClickListener(createSubmitListener());

        Button secondaryButton = getSecondaryButton();
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }

            });
        }

        // Set hints and min/max character filters
        getOldPinField().setHint(getOldPinHint());
        getNewPinField().setHint(getNewPinHint());

        InputFilter[] inputFilters = getInputFilters();

        // The default getInputFilters never returns null. The check is there so a subclass can
        // return null and leave the fields' own filters in place.
        if (inputFilters != null) {
            getOldPinField().setFilters(inputFilters);
            getNewPinField().setFilters(inputFilters);
            // The confirm field comes from findViewById, so it is null when the layout has no such
            // view. That is why every use of it is null-checked.
            if (getConfirmPinField() != null) {
                getConfirmPinField().setFilters(inputFilters);
            }
        }

        // The validators are attached before the FloatingHintsEnabled check below, which then
        // calls disableListeners on the same fields.
        getNewPinField().setTextChangedListener(new PinValidator(getNewPinField(), true));
        getOldPinField().setTextChangedListener(new PinValidator(getOldPinField(), true));
        if (getConfirmPinField() != null) {
            getConfirmPinField().setTextChangedListener(
                    new ConfirmPasswordValidator(getNewPinField(), getConfirmPinField()));
            // Runs the confirm validator once against the field's initial contents.
            getConfirmPinField().notifyTextChanged();
        }

        if (!ConfigurationManager.getInstance().get("FloatingHintsEnabled",
                Boolean.class, false)) {
            getNewPinField().disableListeners();
            getOldPinField().disableListeners();
            if (getConfirmPinField() != null) {
                getConfirmPinField().disableListeners();
            }
        }
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    /**
     * With allowSpecialCharactersInPassword on, input is only capped at the maximum length.
     * Otherwise an alphanumeric filter is added as well. For example, with a maximum of 8, a ninth
     * typed character is rejected in both modes.
     */
    protected InputFilter[] getInputFilters() {
        InputFilter[] inputFilters;
        if (ConfigurationManager.getInstance().get(
                "allowSpecialCharactersInPassword", Boolean.class, false)) {
            inputFilters = new InputFilter[] { new InputFilter.LengthFilter(getPinMaxLength()) };
        } else {
            inputFilters = new InputFilter[] { new InputFilter.LengthFilter(getPinMaxLength()),
                    new AlphanumericInputFilter() };
        }
        return inputFilters;
    }

    /**
     * oldPin and newPin live on the listener instance and are overwritten on every click. newPin
     * may be replaced by its hash before the worker thread reads it.
     */
    protected class PinSubmitListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Set up global pin variables
            oldPin = getOldPinField().getText().toString();
            newPin = getNewPinField().getText().toString();
            String confirmPin = null;
            if (getConfirmPinField() != null) {
                confirmPin = getConfirmPinField().getText().toString();
            }

            // The checks run in order, and only the first one that matches acts: no network, both
            // blank, new blank, bad new length, same as old, confirm missing, confirm mismatch.
            // For example, with a 4–8 range, old "1234" and new "1234" pass the length check and
            // stop at the same-PIN check.
            NetworkUtil networkConnectivity = NetworkUtil.getNetworkConnectivity(getApplicationContext());
            if (networkConnectivity == NetworkUtil.NOT_CONNECTED
                    || networkConnectivity == NetworkUtil.AIRPLANE_MODE) {
                // no network warning
                ToastUtil.showMessage(getApplicationContext(), getNoNetworkMessage());
            } else if (isBlank(oldPin) && isBlank(newPin)) {
                // both pins blank
                ToastUtil.showMessage(getApplicationContext(), getErrorMessage());
                // When both PINs are blank, all fields are cleared and focus goes back to the old
                // PIN.
                getOldPinField().setText("");
                getNewPinField().setText("");
                if (getConfirmPinField() != null) {
                    getConfirmPinField().setText("");
                }
                getOldPinField().requestFocus();

            } else if (!isBlank(oldPin) && isBlank(newPin)) {
                // new pin blank
                ToastUtil.showMessage(getApplicationContext(), getNewPasswordMissingMessage());
                getNewPinField().requestFocus();
            } else if (!isValidPinLength(newPin)) {
                // A new PIN of the wrong length clears the new and confirm fields but keeps the
                // old PIN.
                ToastUtil.showMessage(getApplicationContext(), getPinWarningMessage());
                getNewPinField().setText("");
                if (getConfirmPinField() != null) {
                    getConfirmPinField().setText("");
                }
                getNewPinField().requestFocus();
            } else if (oldPin.equals(newPin)) {
                // check for same pins
                ToastUtil.showMessage(getApplicationContext(), getPinSameMessage());
                // The comparison uses the text as entered, before any hashing. Focus is not moved
                // in this branch.
                getNewPinField().setText("");
                if (getConfirmPinField() != null) {
                    getConfirmPinField().setText("");
                }
            } else if (!isBlank(oldPin) && !isBlank(newPin) && getConfirmPinField() != null
                    && isBlank(confirmPin)) {
                // Reached only when a confirm field exists and both the old and new PINs are
                // filled in.
                ToastUtil.showMessage(getApplicationContext(), getConfirmPasswordMissingMessage());
                getConfirmPinField().requestFocus();

            } else if (getConfirmPinField() != null && !confirmPin.equals(newPin)) {
                // confirmPin is not null here, because it was read whenever the confirm field
                // exists.
                ToastUtil.showMessage(getApplicationContext(), getConfirmPinWarning());
                getNewPinField().setText("");
                getConfirmPinField().setText("");
                getNewPinField().requestFocus();

            } else {
                // The dialog must exist before message 1 is handled, because that case calls show
                // on it.
                progressDialog = createProgressDialog();
                // salt and hash the new pin when required
                if (shouldEncryptPin()) {
                    try {
                        String salt = HashUtil.generateRandomToken();
                        // The value sent is the salt followed by the hex SHA-256 of salt plus PIN
                        // in UTF-8. For salt S and PIN P it is S + sha256Hex(bytes of "SP"). If
                        // the exception is thrown, newPin keeps the text the user typed.
                        String hash = salt + HashUtil.sha256Hex((salt + newPin).getBytes("UTF-8"));
                        newPin = hash;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Message 1 is queued on the UI looper before the worker starts. It is therefore
                // handled before any result message the worker posts later, so the dialog is shown
                // before it is dismissed.
                handler.sendEmptyMessage(1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is already finishing, no request is made and success
                        // stays true. The resulting message 2 is then ignored, because the handler
                        // checks isFinishing.
                        boolean success = true;
                        int errorCode = -1;
                        if (!isFinishing()) {
                            AccountModule accountModule = (AccountModule) ServiceRegistry.getInstance().get(
                                    AccountModule.class);
                            try {
                                if (shouldEncryptPin()) {
                                    accountModule.changePassword(oldPin, newPin, true);
                                } else {
                                    accountModule.changePassword(oldPin, newPin, false);
                                }
                                settings.setPassword(newPin);
                            } catch (LoginException e) {
                                LOG.d("Failed to change password", e);
                                errorMessage = e.getMessage();
                                success = false;
                                // Operation 1 resets the app and leaves errorCode at -1, which
                                // leads to message 3. Any other operation value is carried in arg1
                                // of message 4.
                                if (1 == e.getOperation()) {
                                    // reset the app
                                    AppHelper.resetApp(getApplicationContext());
                                } else {
                                    errorCode = e.getOperation();
                                }
                            }
                        }
                        if (success) {
                            handler.sendEmptyMessage(2);
                        } else if (errorCode != -1) {
                            handler.obtainMessage(4, errorCode, 0).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }).start();
            }
        }

        /**
         * Returns true for empty or whitespace-only text. A null value counts as not blank.
         */
        private boolean isBlank(String value) {
            return value != null && value.trim().isEmpty();
        }

        String oldPin, newPin;
    }

    /**
     * Shows and dismisses the progress dialog and reports the result of a
     * pin change on the user interface thread.
     */
    private static class PinHandler extends Handler {

        /**
         * Held weakly, so queued messages do not keep a destroyed activity strongly reachable.
         * Once it has been collected, messages are dropped.
         */
        private WeakReference<ChangePinActivity> activityRef;

        PinHandler(final ChangePinActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChangePinActivity activity = activityRef.get();
            if (activity != null) {
                // Codes 2 to 4 first dismiss the dialog that code 1 showed. They do nothing if the
                // activity is finishing.
                switch (msg.what) {
                case 1:
                    // Start the "changing" Dialog
                    activity.progressDialog.show();
                    break;
                case 2:

                    // Success in changing the password
                    if (!activity.isFinishing()) {
                        activity.progressDialog.dismiss();
                        activity.onChangeSuccess();
                    }
                    break;
                case 3:

                    // Failed changing the pin
                    if (!activity.isFinishing()) {
                        activity.progressDialog.dismiss();
                        // Show the failed error message
                        activity.showErrorAndFinish();
                    }
                    break;
                case 4:
                    if (!activity.isFinishing()) {
                        activity.progressDialog.dismiss();
                        // arg1 is the LoginException operation value that the worker put into
                        // message 4.
                        activity.handleFailureCode(msg.arg1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Records the time of the change in SecurityPrefs, then either opens the success screen or
     * clears the form and shows the alternate message.
     */
    protected void onChangeSuccess() {
        // record the time of the last profile update
        SecurityPrefs.getInstance(getApplicationContext()).setLastProfileUpdateTime(
                System.currentTimeMillis());
        if (getSuccessActivityClass() != null) {
            Intent nextIntent = new Intent(getApplicationContext(), getSuccessActivityClass());
            // Started with request code 100, and this activity finishes right away.
            startActivityForResult(nextIntent, 100);
            finish();
        } else if (getAlternateMessage() != null) {
            clearFields();
            getOldPinField().requestFocus();
            ToastUtil.showMessage(getApplicationContext(), getAlternateMessage());
        }
    }

    /**
     * Each field is null-checked because subclasses may return null from the field getters.
     */
    private void clearFields() {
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
     * The default ignores the code and takes the generic error path. Subclasses can react to
     * specific operation values.
     */
    protected void handleFailureCode(int errorCode) {
        showErrorAndFinish();
    }

    /**
     * Clears all fields and then either opens getNextActivityClass with the message in the
     * "ErrorMessage" extra or shows the message as a toast. This activity itself is not finished
     * here.
     */
    protected void showErrorAndFinish() {
        // show the error as a toast or launch an alternate activity
        clearFields();

        if (getNextActivityClass() != null) {
            Intent nextIntent = new Intent(getApplicationContext(), getNextActivityClass());
            nextIntent.putExtra("ErrorMessage",
                    (getOverrideErrorMessage() != null) ? getOverrideErrorMessage() : errorMessage);
            startActivity(nextIntent);
        } else {
            ToastUtil.showMessage(getApplicationContext(), (getOverrideErrorMessage() != null) ? getOverrideErrorMessage()
                    : errorMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getOldPinField() != null) {
            getOldPinField().requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 is passed on to this activity's caller before finishing. Result 102 finishes
        // without setting a result.
        if (resultCode == 101) {
            setResult(101);
            finish();
        } else if (resultCode == 102) {
            finish();
        }

    }

    protected View.OnClickListener createSubmitListener() {
        return new PinSubmitListener();
    }

    /**
     * Both bounds are inclusive, and pin must not be null. For example, with min 4 and max 6,
     * "1234" and "123456" pass while "123" fails.
     */
    protected boolean isValidPinLength(String pin) {
        return pin.length() >= getPinMinLength() && pin.length() <= getPinMaxLength();
    }

    protected FloatHintEditText getConfirmPinField() {
        return (FloatHintEditText) findViewById(ResourceIds.Id.change_pin_confirmpin_value);
    }
}
