/*
 * Lets a user choose a PIN, and in some modes an e-mail address or phone number, then stores them
 * and starts sign-in. onCreate reads the mode flags from the launching intent, gets the views from
 * the subclass and prefills the phone field. The OK listener validates the input and writes it to
 * ApplicationPreferences. It then either runs the subclass login task under a progress dialog or
 * hands control to the flow controller through the messenger from the intent. Validation failures
 * and a failed child result clear the passwords through the shared handler, while the back key
 * messages the controller and finishes with the failure result code.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.task.BaseLoginTask;
import com.renratro.android.bangles.common.utils.StringUtils;
import com.renratro.android.util.Md5Util;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseChoosePinActivity extends Activity {
    private static final String TAG = BaseChoosePinActivity.class.getSimpleName();
    private static final Logger s_logger = LoggerFactory.getLogger(BaseChoosePinActivity.class);

    public static final String EXTRA_USES_EMAIL = "usesEmail";
    public static final String EXTRA_NEW_USER = "newUser";
    public static final String EXTRA_NEXT_SCREEN = "nextScreen";
    public static final String EXTRA_USES_ACCOUNTID = "usesAccountId";
    public static final int MESSAGE_AUTH_ERROR_CLEAR_PASS = 1000;
    public static final int RESULT_CODE_CHOOSE_PIN_SUCCESS = 2000;
    public static final int RESULT_CODE_CHOOSE_PIN_FAILED = 2001;

    protected boolean mUsesEmail = false;
    protected boolean mNewUser = true;
    protected String mNextScreen = null;
    protected boolean mUsesAccountId = false;

    private Button mOkButton;
    private Button mBackButton;

    private EditText mPhoneNumberEditText;
    private EditText mPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private TextView mEnterPhoneNumberTextView;

    private Messenger mAppFlowMessenger;

    /**
     * Runs on the thread that created the activity. Its only handled message clears both password
     * fields, and the same handler is passed to the login task through setHandler.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Sent after each password validation failure and after a failed child result, so
                // the user has to re-enter both fields.
                case MESSAGE_AUTH_ERROR_CLEAR_PASS:
                    // The subclass may supply no password fields, so each one is checked before it
                    // is cleared.
                    if (mPasswordEditText != null) {
                        mPasswordEditText.setText("");
                    }
                    if (mConfirmPasswordEditText != null) {
                        mConfirmPasswordEditText.setText("");
                    }
                    break;
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the parameters that where passed in from the Intent if any.
        Intent intent = getIntent();
        // When an extra is absent, e-mail mode is off, new user is on and account-id mode is off,
        // while mNextScreen stays null.
        if (intent != null) {
            mUsesEmail = intent.getBooleanExtra(EXTRA_USES_EMAIL, false);
            mNewUser = intent.getBooleanExtra(EXTRA_NEW_USER, true);
            mNextScreen = intent.getStringExtra(EXTRA_NEXT_SCREEN);
            mUsesAccountId = intent.getBooleanExtra(EXTRA_USES_ACCOUNTID, false);
            // The flow controller's Messenger arrives under the key "handler". The back key and
            // the special-transition path both send to it, so both need it to be present.
            mAppFlowMessenger = intent.getParcelableExtra("handler");
        }

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());

        Log.d(TAG, "Parent activity: " + getCallingActivity());

        ApplicationPreferences appPreferences = new ApplicationPreferences(this);

        /*
         * Find view
         */
        mOkButton = getOkButton();
        // The view getters run after setContentView so that subclasses can look up views in the
        // inflated layout.
        mBackButton = getBackButton();
        mPhoneNumberEditText = getPhonenumberEditText();
        mPasswordEditText = getPasswordEditText();
        mConfirmPasswordEditText = getConfirmPasswordEditText();
        mEnterPhoneNumberTextView = getPhonenumberTextView();

        /*
         * Prepopulate fields
         */
        String phoneNumber = appPreferences.getPhoneNumber();

        // In plain PIN mode, with neither account id nor e-mail, the phone field and its label are
        // hidden when a number is already stored. A stored value of null shows them again so the
        // user can enter one.
        if (!mUsesAccountId && !mUsesEmail && mPhoneNumberEditText != null) {
            mPhoneNumberEditText.setVisibility(View.GONE);
            mEnterPhoneNumberTextView.setVisibility(View.GONE);

            s_logger.debug("Setting phoneNumber: " + phoneNumber);

            if (phoneNumber == null) {
                mPhoneNumberEditText.setVisibility(View.VISIBLE);
                mEnterPhoneNumberTextView.setVisibility(View.VISIBLE);
            }
        }

        // In account-id mode a stored number is prefilled only if PhoneNumberUtils accepts it as a
        // global number. Focus then moves to the password field, since the phone field is already
        // filled.
        if (mUsesAccountId && phoneNumber != null) {
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                mPhoneNumberEditText.setText(phoneNumber);
                mPasswordEditText.requestFocus();
            }
        }

        // Both buttons get separate instances of the same listener, which tells them apart by view
        // id.
        if (mOkButton != null) {
            mOkButton.setOnClickListener(new ChoosePinOnClickListener(this));
        }

        if (mBackButton != null) {
            mBackButton.setOnClickListener(new ChoosePinOnClickListener(this));
        }

        // This subclass hook is chosen by the EXTRA_NEW_USER flag and runs after all views and
        // listeners are in place.
        if (mNewUser) {
            setupViewForNewUser();
        } else {
            setupViewForReturnUser();
        }
    }


    /**
     * Only request codes 104 and 105 are handled. A success result is passed up with its data and
     * this screen finishes; a failure clears the password fields so the user can retry. Any other
     * code or result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 104:
            case 105:
                switch(resultCode) {
                    case RESULT_CODE_CHOOSE_PIN_SUCCESS:
                        setResult(RESULT_CODE_CHOOSE_PIN_SUCCESS, data);
                        finish();
                        break;
                    case RESULT_CODE_CHOOSE_PIN_FAILED:
                        mHandler.sendEmptyMessage(MESSAGE_AUTH_ERROR_CLEAR_PASS);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    protected void setupViewForNewUser() {
        // Override this method to customize the layout for a new user.
    }

    protected void setupViewForReturnUser() {
        // Override this method to customize the layout for a return user.
    }

    /**
     * Called only after the input has passed validation and been saved. The returned task gets
     * this activity's handler and is executed at once.
     */
    protected abstract BaseLoginTask getLoginTask(Activity parentActivity, ProgressDialog progressDialog);

    protected abstract int getLayout();

    // Views
    protected abstract Button getOkButton();
    protected abstract Button getBackButton();
    /**
     * These are compared with the clicked view's id in the listener, so they must match the views
     * returned by getOkButton and getBackButton.
     */
    protected abstract int getOkButtonId();
    protected abstract int getBackButtonId();
    protected abstract EditText getPhonenumberEditText();
    protected abstract EditText getPasswordEditText();
    protected abstract EditText getConfirmPasswordEditText();
    protected abstract TextView getPhonenumberTextView();

    // Strings
    protected abstract String getProgressMessage();
    protected abstract String getProgressTitle();

    // Numbers
    protected abstract int getPINMin();
    /**
     * Inclusive upper bound on PIN length, paired with the inclusive lower bound from getPINMin.
     */
    protected abstract int getPINMax();

    // Warnings
    protected abstract int getPasswordWarningId();
    /**
     * Warnings are string resource ids, shown as long toasts, one for each kind of failed check.
     */
    protected abstract int getEmailWarningId();
    protected abstract int getNoAccountWarningId();
    protected abstract int getConfirmPasswordWarningId();

    /**
     * Keeps the activity so it can pass it as the parent to getLoginTask; all other state is read
     * from the enclosing instance.
     */
    private class ChoosePinOnClickListener implements View.OnClickListener {

        private final BaseChoosePinActivity f_activity;

        public ChoosePinOnClickListener(BaseChoosePinActivity activity) {
            f_activity = activity;
        }

        @Override
        public void onClick(View view) {

            int id = view.getId();

            // Checks run in a fixed order and only the first failure shows a toast: account-id
            // length, then e-mail format, then password confirmation, then PIN length.
            if (id == getOkButtonId()) {
                String passwordInput  = mPasswordEditText.getText().toString();
                String phoneNumberInput = null;

                if (mPhoneNumberEditText != null) {
                    phoneNumberInput = mPhoneNumberEditText.getText().toString();
                }

                // In account-id mode the input must be exactly 10 characters, so "123456789" (9
                // characters) is rejected. The null test also covers a missing phone field.
                if (mUsesAccountId && (phoneNumberInput == null || "".equals(phoneNumberInput) || phoneNumberInput.length() != 10)) {

                    Toast.makeText(getApplicationContext(), getNoAccountWarningId(), Toast.LENGTH_LONG).show();

                } else if (!mUsesAccountId && mUsesEmail && !StringUtils.isEmailValid(phoneNumberInput)) {

                    // The e-mail rule applies only when account-id mode is off; in that mode the
                    // phone field holds the e-mail address.
                    Toast.makeText(getApplicationContext(), getEmailWarningId(), Toast.LENGTH_LONG).show();

                } else if (mConfirmPasswordEditText != null && !passwordInput.equals(mConfirmPasswordEditText.getText().toString())) {

                    // A mismatch shows a warning and clears both fields. The check is skipped
                    // entirely when the subclass has no confirm field.
                    Toast.makeText(getApplicationContext(), getConfirmPasswordWarningId(), Toast.LENGTH_LONG).show();
                    mHandler.sendEmptyMessage(MESSAGE_AUTH_ERROR_CLEAR_PASS);

                } else if (!(passwordInput.length() >= getPINMin() && passwordInput.length() <= getPINMax())) {

                    // With getPINMin 4 and getPINMax 6, "123" and "1234567" fail while "1234"
                    // passes.
                    s_logger.info("Invalid PIN chosen");

                    Toast.makeText(getApplicationContext(), getPasswordWarningId(), Toast.LENGTH_LONG).show();
                    mHandler.sendEmptyMessage(MESSAGE_AUTH_ERROR_CLEAR_PASS);

                } else {

                    // Login values are valid. Start the authentication process.
                    ApplicationPreferences appPreferences = new ApplicationPreferences(getApplicationContext());

                    // Save information for login procedure.
                    if (mUsesEmail) {
                        // The address is prefixed with a fixed string before hashing, so the same
                        // address always gives the same token.
                        String handshakeInput = "socks" + phoneNumberInput;
                        // The handshake token is an MD5 hash of the prefixed e-mail address.
                        String openfireHandshake = Md5Util.generateMd5HashString(handshakeInput.getBytes());
                        s_logger.debug("Generated HandshakeToken");
                        // In e-mail mode the same input is stored as both the account identifier
                        // and the e-mail. When both mode flags are set this branch is taken,
                        // whereas validation above applied the account-id rule.
                        appPreferences.setAccountIdentifier(phoneNumberInput);
                        appPreferences.setEmail(phoneNumberInput);
                        appPreferences.setHandshakeToken(openfireHandshake);
                    } else if (mUsesAccountId) {
                        appPreferences.setPhoneNumber(phoneNumberInput);
                    }

                    // The PIN is saved in every mode before the login path is chosen.
                    appPreferences.setPassword(passwordInput);


                    // The static flag from BaseApplicationFlowActivity decides between running the
                    // login here and handing this screen to the flow controller.
                    if (!BaseApplicationFlowActivity.getSpecialTransitionScreen()) {

                        // Setup progress.
                        ProgressDialog progressDialog = new ProgressDialog(BaseChoosePinActivity.this);
                        // The dialog is not cancelable, so it cannot be dismissed while the task
                        // runs. The horizontal style with max 100 gives a 0 to 100 scale.
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle(getProgressTitle());
                        progressDialog.setMessage(getProgressTitle());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.show();

                        // Start login task.
                        BaseLoginTask loginTask = getLoginTask(f_activity, progressDialog);
                        // The handler is set before execute, so the task has it from the start.
                        loginTask.setHandler(mHandler);
                        loginTask.execute();

                    } else {

                        // Code 2001 goes to the flow controller with this activity as the message
                        // object.
                        Message message = new Message();
                        message.what = 2001;
                        message.obj = BaseChoosePinActivity.this;
                        try {
                            mAppFlowMessenger.send(message);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (id == getBackButtonId()) {
                // The back button reuses the back-key path by creating a key-down event, so both
                // close the screen the same way.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }
    }

    /**
     * Back sends code 2002 to the flow controller, then sets the failure result and finishes in
     * the finally block. The screen therefore closes even if sending throws RemoteException. Other
     * keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Message message = new Message();
            message.what = 2002;
            try {
                mAppFlowMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                setResult(RESULT_CODE_CHOOSE_PIN_FAILED);
                finish();
            }

            retval = true;
        } else {
            retval = false;
        }
        return retval;
    }
}
