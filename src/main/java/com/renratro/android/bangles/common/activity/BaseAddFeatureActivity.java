/*
 * Template screen that asks the server for extra features on the account. A subclass collects
 * feature flags with addFeature, typically in requestFeaturesClicked. The send button then starts
 * AddFeatureTask, which logs in again with an "add-features" header carrying the OR-ed mask. While
 * it runs, a progress dialog is shown. Afterwards the task shows a success or failure toast and
 * stores the returned subscription level. The running task is kept across configuration changes
 * through onRetainNonConfigurationInstance and reattached in onCreate.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.renratro.android.bangles.common.AppConstants;
import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.BaseApplication;
import com.renratro.android.bangles.common.task.LoginResultsWrapper;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.service.JabberService;

import java.util.HashMap;

public abstract class BaseAddFeatureActivity extends Activity implements OnClickListener {

    private final static int DIALOG_PROCESSING = 1000;
    private final static int DIALOG_RESULT = 1001;
    protected ApplicationPreferences mAppPrefs;
    /**
     * Starts at FEATURE_NONE (0) and only grows through addFeature.
     */
    private long mAdditionalFeatures = AppConstants.FEATURE_NONE;
    private Dialog mDialog;
    private AddFeatureTask mAddFeatureTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        // Returns the task kept from before a configuration change, or null on a fresh start.
        mAddFeatureTask = (AddFeatureTask) getLastNonConfigurationInstance();
        mAppPrefs = new ApplicationPreferences(this);
        if (mAddFeatureTask != null) {
            // Points the task at this new instance, so onPostExecute updates the live activity and
            // clears its field.
            mAddFeatureTask.mActivity = this;
            // Shows the processing dialog again, because the recreated activity does not have it.
            showDialog(DIALOG_PROCESSING);
        }
        getSendRequestButton().setOnClickListener(this);
        getCancelButton().setOnClickListener(this);
        customizeUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (getSendRequestButtonId() == id) {
            // Runs before the task starts, so features added here are included when doInBackground
            // builds the header.
            requestFeaturesClicked();
            // Only one task runs at a time. Further clicks still call requestFeaturesClicked but
            // start nothing until onPostExecute clears the field.
            if (mAddFeatureTask == null) {
                mAddFeatureTask = new AddFeatureTask();
                mAddFeatureTask.execute();
            }
        } else if (getCancelButtonId() == id) {
            finish();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returns the running task or null.
        return mAddFeatureTask;

    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_PROCESSING:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getProcessingRequestMessage());
                builder.setCancelable(false);
                dialog = builder.create();
                break;
        }
        // Kept so onDestroy can dismiss it instead of leaving it attached to a destroyed window.
        mDialog = dialog;
        return dialog;
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    protected long getAdditionalFeatures() {
        return mAdditionalFeatures;
    }

    /**
     * Uses OR, so repeats are harmless: adding 1 then 4 gives 5, and adding 1 again still gives 5.
     */
    protected long addFeature(long newFeature) {
        mAdditionalFeatures |= newFeature;
        return mAdditionalFeatures;
    }

    protected void requestFeaturesClicked() {
    }

    protected void customizeUI() {
    }

    protected abstract Button getSendRequestButton();

    protected abstract int getSendRequestButtonId();

    protected abstract Button getCancelButton();

    protected abstract int getCancelButtonId();

    protected abstract int getLayout();

    protected void requestResultSuccess() {
        Toast.makeText(getApplicationContext(), getRequestSuccessMessage(), Toast.LENGTH_LONG).show();
    }

    protected void requestResultFailed(String... msg) {
        // Only the first message is shown.
        Toast.makeText(getApplicationContext(), msg[0], Toast.LENGTH_LONG).show();
    }

    protected abstract int getRequestFailedMessage();

    protected abstract int getRequestSuccessMessage();

    protected abstract int getProcessingRequestMessage();

    private class AddFeatureTask extends AsyncTask<Void, Void, Void> {

        private JabberService mJabberService;
        private LoginResultsWrapper mLoginResults = new LoginResultsWrapper();
        /**
         * Starts as the activity that created the task; onCreate replaces it after recreation.
         */
        private BaseAddFeatureActivity mActivity = BaseAddFeatureActivity.this;

        @Override
        protected void onPreExecute() {
            showDialog(DIALOG_PROCESSING);
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            // Runs on the background thread and may build the service here if it was cleared.
            mJabberService = ((BaseApplication) getApplication()).getJabberService();
            HashMap<String,String> headerMap = new HashMap<String, String>();
            // The mask is sent as a decimal string, for example "5" for features 1 and 4.
            headerMap.put("add-features",String.valueOf(getAdditionalFeatures()));
            try {
                mLoginResults.loginResults = mJabberService.doLogin(false, headerMap);
            }
            catch (LoginException ex) {
                ex.printStackTrace();
                // The exception message is recorded; onPostExecute judges success only by this
                // field being null.
                mLoginResults.errorMessage = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            mActivity.dismissDialog(DIALOG_PROCESSING);
            // Success is decided by errorMessage being null. The subscription level is then read
            // from the login results.
            if (mLoginResults != null && mLoginResults.errorMessage == null) {//send request succesful
                mActivity.requestResultSuccess();
                mActivity.mAppPrefs.setSubLevel(mLoginResults.loginResults.subscriptionLevel);
            } else {
                mActivity.requestResultFailed(mLoginResults.errorMessage);
            }
            // Cleared so the next send click can start a new task.
            mActivity.mAddFeatureTask = null;
        }
    }
}
