/*
 * Base screen where a returning user enters a PIN; the subclass supplies the layout, buttons, text
 * field, length limits, texts and login task. The OK and back buttons each get a click listener
 * when present. OK checks the PIN length, stores the PIN in preferences, shows a progress dialog
 * and runs the login task with it. Back reports RESULT_CODE_CHOOSE_PIN_FAILED and closes the
 * screen.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.task.BaseLoginTask;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseReturnUserActivity extends Activity {
    public final static String EXTRA_NEW_USER = "newUser";
    public final static String EXTRA_USES_EMAIL = "usesEmail";
    public final static String EXTRA_NEXT_SCREEN = "nextScreen";

    public static final int RESULT_CODE_CHOOSE_PIN_SUCCESS = 100;
    public static final int RESULT_CODE_CHOOSE_PIN_FAILED = 200;

    private static final Logger s_logger = LoggerFactory.getLogger(BaseReturnUserActivity.class);

    protected abstract int getLayout();

    protected abstract Button getOkButton();

    protected abstract Button getBackButton();

    protected abstract EditText getPasswordEditText();

    protected abstract int getOkButtonId();

    protected abstract int getBackButtonId();

    protected abstract BaseLoginTask getLoginTask(Activity activity, ProgressDialog progressDialog);

    protected abstract int getPINMin();

    protected abstract int getPINMax();

    protected abstract int getPasswordWarningId();

    protected abstract String getProgressTitle();

    protected abstract String getProgressMessage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());

        Button okButton = getOkButton();
        Button backButton = getBackButton();

        // Either button may be null, and a null button simply gets no listener.
        if (okButton != null) {
            okButton.setOnClickListener(new ReturnPinOnClickListener(this));
        }

        if (backButton != null) {
            backButton.setOnClickListener(new ReturnPinOnClickListener(this));
        }

    }

    /**
     * Keeps a reference to the activity so the progress dialog and the login task can be tied to
     * it.
     */
    private class ReturnPinOnClickListener implements View.OnClickListener {
        private final BaseReturnUserActivity f_activity;

        public ReturnPinOnClickListener(BaseReturnUserActivity activity) {
            f_activity = activity;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == getOkButtonId()) {
                EditText editText = getPasswordEditText();
                String pw = editText.getText().toString();

                // Both limits are inclusive: with a minimum of 4 and a maximum of 8, a 3-character
                // entry is rejected and lengths 4 through 8 are accepted.
                if (pw.length() < getPINMin() || pw.length() > getPINMax()) {
                    s_logger.info("Invalid PIN chosen, length: " + pw.length());
                    Toast.makeText(getApplicationContext(), getPasswordWarningId(), 4000).show();
                } else {

                    // The PIN is written to preferences before the login task is created and run.
                    ApplicationPreferences prefs = new ApplicationPreferences(
                            getApplicationContext());
                    prefs.setPassword(pw);

                    ProgressDialog progressDialog = new ProgressDialog(v.getContext());
                    progressDialog.setOwnerActivity(f_activity);
                    progressDialog.setView(v);
                    progressDialog.setIndeterminate(false);
                    // The dialog cannot be cancelled and shows horizontal progress out of 100. It
                    // is passed to the login task, and nothing in this listener dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(getProgressTitle());
                    progressDialog.setMessage(getProgressMessage());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    progressDialog.show();

                    BaseLoginTask loginTask = getLoginTask(f_activity, progressDialog);
                    loginTask.execute();

                }
            } else if (id == getBackButtonId()) {
                // Back always reports the failed result code, whatever was typed.
                setResult(RESULT_CODE_CHOOSE_PIN_FAILED);
                finish();
            }

        }
    }

}
