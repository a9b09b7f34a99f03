/*
 * Base for one screen in a setup flow that is driven by a controller, which talks to each screen
 * through a Messenger. The intent supplies the messenger and two transition strings, one per
 * button. Each string is parsed into a target screen (its first character) and a comma-separated
 * list of actions in parentheses. A click runs that button's actions in order and, if each returns
 * true, sends the parsed screen number to the controller; LOGIN instead starts a background login
 * whose success leads to setupComplete. A broadcast receiver, registered in onCreate and removed
 * in onDestroy, finishes the screen on either of two app-wide actions.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.BaseApplication;
import com.renratro.android.bangles.common.task.LoginResultsWrapper;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.service.JabberService;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseClientFlowActivity extends Activity implements View.OnClickListener {

    /**
     * Id of the progress dialog shown while a login runs, both from onPreExecute and again after a
     * configuration change.
     */
    private static final int DIALOG_IN_PROGRESS = 1000;

    private static final Logger s_logger = LoggerFactory.getLogger(BaseClientFlowActivity.class);

    // A transition starts with the next screen, optionally followed by a list of actions in parentheses.
    protected Messenger mMessenger;
    protected Message mMessage;
    /**
     * Raw transition strings from the intent extras "left" and "right", for example
     * "3(VALIDATE,LOGIN)".
     */
    private String mLeftTransition;
    private String mRightTransition;
    private boolean mSetupComplete = false;

    protected ApplicationPreferences mAppPrefs;
    private Dialog mDialog;
    /**
     * Starts true and is cleared by the login task when the account or endpoint already exists.
     * setupComplete sends it to the controller as arg1.
     */
    protected boolean mNewUser = true;

    private BroadcastReceiver mReceiver;

    /**
     * Parsed entries must match these names exactly, including case and any spaces.
     */
    private final static String CLIENT_ACTION_FINISH_SELF = "FINISH_SELF";
    private final static String CLIENT_ACTION_VALIDATE = "VALIDATE";
    private final static String CLIENT_ACTION_LOGIN = "LOGIN";
    private final static String CLIENT_ACTION_COMPLETE = "COMPLETE";

    /**
     * Filled once in onCreate from the transitions; onClick walks them in order.
     */
    private ArrayList<String> mLeftActions = new ArrayList<String>();
    private ArrayList<String> mRightActions = new ArrayList<String>();

    /**
     * Non-null only while a login is running. It is kept across configuration changes and cleared
     * in onPostExecute.
     */
    private LoginTask mLoginTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());

        // Get the parameters that where passed in from the Intent if any.
        Intent intent = getIntent();
        if (intent != null) {
            // Every message to the controller goes through this messenger.
            mMessenger = intent.getParcelableExtra("messenger");
            mLeftTransition = intent.getStringExtra("left");
            mRightTransition = intent.getStringExtra("right");
        }

        mAppPrefs = new ApplicationPreferences(this);

        // Registered here and unregistered in onDestroy, so each instance holds one registration.
        mReceiver = new FinishActivityReceiver();
        IntentFilter intentFilter = new IntentFilter("com.renratro.android.bangles.SETUP_COMPLETE");
        intentFilter.addAction("com.renratro.android.bangles.FINISH_ALL_ACTIVITY");
        registerReceiver(mReceiver, intentFilter);

        // A transition string is parsed only when its button exists, and only then is onClick
        // attached to that button.
        if (getLeftButton() != null) {
            extractActions(mLeftTransition, mLeftActions);
            getLeftButton().setOnClickListener(this);
        }
        if (getRightButton() != null) {
            extractActions(mRightTransition, mRightActions);
            getRightButton().setOnClickListener(this);
        }

        // After a configuration change, the running task from the previous instance is returned
        // here. Pointing it at this instance lets onPostExecute update the current screen. The
        // dialog is shown again because the old one went away with the old instance.
        mLoginTask = (LoginTask)getLastNonConfigurationInstance();

        if (mLoginTask != null) {
            mLoginTask.mActivity = this;
            showDialog(DIALOG_IN_PROGRESS);
        }

        customizeUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Passes the running task, or null if there is none, to the next instance.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return mLoginTask;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Only DIALOG_IN_PROGRESS builds a dialog: an indeterminate, non-cancelable spinner with the
     * subclass message. Any other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog =  null;
        switch(id) {
            case DIALOG_IN_PROGRESS:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getProgressMessage());
                break;
        }

        return dialog;
    }

    protected void customizeUI() {
    }

    /**
     * Runs the login through AsyncTask. mActivity starts as the creating instance and is
     * reassigned by onCreate after a configuration change.
     */
    private class LoginTask extends AsyncTask<Void, Void, LoginResultsWrapper> {

        private BaseClientFlowActivity mActivity = BaseClientFlowActivity.this;

        @Override
        protected void onPreExecute() {
            showDialog(DIALOG_IN_PROGRESS);
        }

        @Override
        protected LoginResultsWrapper doInBackground(Void... params) {
            // This runs on a background thread, so subclass overrides of notifyLoginComplete also
            // run off the UI thread.
            JabberService jabberService = ((BaseApplication) getApplication()).getJabberService();
            LoginResultsWrapper loginResultsWrapper = new LoginResultsWrapper();

            try {
                loginResultsWrapper.loginResults = jabberService.doLogin(true,
                        MyApplicationFlowActivity.getAllOptionalParameters());
            } catch (LoginException e) {
                // A LoginException becomes errorMessage and loginResults stays null, so
                // onPostExecute only shows the message.
                s_logger.error("Failed to login", e);
                loginResultsWrapper.errorMessage = e.getMessage();
            }

            notifyLoginComplete(loginResultsWrapper);

            return loginResultsWrapper;
        }

        @Override
        protected void onPostExecute(LoginResultsWrapper loginResultWrapper) {
            // Dismisses the dialog on mActivity, not the outer instance, so the dialog on the
            // current screen is the one closed.
            mActivity.dismissDialog(DIALOG_IN_PROGRESS);

            // Only an authenticated result stores the subscription level and session id and
            // completes setup. An unauthenticated result is just logged.
            if (loginResultWrapper.loginResults != null) {
                if (loginResultWrapper.loginResults.authenticated) {
                    mActivity.mAppPrefs.setSubLevel(loginResultWrapper.loginResults.subscriptionLevel);
                    mActivity.mAppPrefs.setSessionId(loginResultWrapper.loginResults.securitySessionId);

                    // Either flag marks a returning user: the restore-instruction flag is set and
                    // mNewUser is cleared before setupComplete reports it.
                    if (loginResultWrapper.loginResults.accountAlreadyExists || loginResultWrapper.loginResults.endpointAlreadyExists) {
                        // This is not a new user so we need to properly setup the flow.
                        mActivity.mAppPrefs.setCloudContactsRestoreInstruction(true);
                        mActivity.mNewUser = false;
                    }

                    mActivity.setupComplete();
                } else {
                    s_logger.info("Request not authenticated");
                }
            }

            if (loginResultWrapper.errorMessage != null) {
                Toast.makeText(mActivity.getApplicationContext(), loginResultWrapper.errorMessage, Toast.LENGTH_LONG).show();
                mActivity.clearFields();
            }

            // Clearing the reference stops a later configuration change from showing the dialog
            // again.
            mActivity.mLoginTask = null;
        }
    }

    protected abstract int getLayout();
    protected abstract Button getLeftButton();
    protected abstract Button getRightButton();
    protected abstract int getLeftButtonId();
    protected abstract int getRightButtonId();
    protected abstract String getProgressMessage();
    /**
     * Used by forwardButtonClicked, by the VALIDATE action and by login().
     */
    protected abstract boolean formValidated();

    /**
     * Sends code 2001 only when the form validates; otherwise nothing is sent.
     */
    protected void forwardButtonClicked() {
        if (formValidated()) {
            // Send a command back to the app flow activity
            mMessage = new Message();
            mMessage.what = 2001;

            try {
                mMessenger.send(mMessage);
            } catch (RemoteException e) {
                s_logger.error("Problem sending message back to the app flow activity", e);
            }
        }
    }

    /**
     * Sends code 2002 without any check.
     */
    protected void backwardButtonClicked() {
        // Send a command back to the app flow activity
        mMessage = new Message();
        mMessage.what = 2002;

        try {
            mMessenger.send(mMessage);
        } catch (RemoteException e) {
            s_logger.error("Problem sending message back to the app flow activity", e);
        }
    }

    /**
     * Text between the first "(" and the last ")" is split on commas without trimming. For
     * example, "3(VALIDATE,LOGIN)" adds "VALIDATE" and "LOGIN", while "3" with no parentheses adds
     * nothing and logs.
     */
    private void extractActions(String action, ArrayList<String> actions) {

        System.out.println("Actions: " + action);

        int startIndex = action.indexOf("(");
        int endIndex = action.lastIndexOf(")");

        String actionsString = null;

        int count;

        if (startIndex > -1 && endIndex > -1) {
            actionsString = action.substring(startIndex+1, endIndex);

            if (actionsString != null) {

                String[] tmp = actionsString.split(",");

                count = tmp.length;

                for (int i = 0; i < count; i++) {
                    actions.add(tmp[i]);
                }

            }
        } else {
            s_logger.info("There was no actions that need be performed for this screen");
        }
    }

    /**
     * Returns whether the click should go on. FINISH_SELF finishes and continues, VALIDATE and
     * LOGIN return their own results, COMPLETE calls setupComplete but returns false, and an
     * unknown name returns false.
     */
    private boolean processAction(String action) {
        boolean result = false;

        if (action.equals(CLIENT_ACTION_FINISH_SELF)) {
            finish();
            result = true;
        } else if (action.equals(CLIENT_ACTION_VALIDATE)) {
            result = formValidated();
        } else if (action.equals(CLIENT_ACTION_LOGIN)) {
            result = login();
        } else if (action.equals(CLIENT_ACTION_COMPLETE)) {
            setupComplete();
        }

        return result;
    }

    /**
     * Back sends code 2002 and is consumed without finishing the screen; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            // Send a command back to the app flow activity
            mMessage = new Message();
            mMessage.what = 2002;

            try {
                mMessenger.send(mMessage);
            } catch (RemoteException e) {
                s_logger.error("Problem sending message back to the app flow activity", e);
            }

            retval = true;
        } else {
            retval = false;
        }
        return retval;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // "*" is the fallback for an unmatched view id. parseInt then throws
        // NumberFormatException, which is caught below, so no transition is sent.
        String next = "*";
        ArrayList<String> actions = null;

        if (getLeftButtonId() == id) {
            actions = mLeftActions;
            // Only the first character is used, so "3(VALIDATE)" gives screen 3 and a target must
            // be a single digit.
            next = mLeftTransition.substring(0,1);
        } else if (getRightButtonId() == id) {
            actions = mRightActions;
            next = mRightTransition.substring(0,1);
        }

        if (actions != null) {

            int count = actions.size();
            String action;

            for (int i = 0; i < count; i++) {
                action = actions.get(i);

                // Stops at the first action that returns false. LOGIN and COMPLETE therefore
                // always end the loop, and no 2003 message is sent for that click.
                if (!processAction(action)) {
                    return;
                }
            }
        }

        // If we've gotten this far all of the actions completed successfully and we can move on.
        try {
            // Send a command back to the app flow activity
            int nextScreen = Integer.parseInt(next);

            System.out.println("THe next screen that we are going to is " + nextScreen);

            mMessage = new Message();
            // Code 2003 carries the target screen in arg1.
            mMessage.what = 2003;
            mMessage.arg1 = nextScreen;

            try {
                mMessenger.send(mMessage);
            } catch (RemoteException e) {
                s_logger.error("Problem sending message back to the app flow activity", e);
            }

        } catch (NumberFormatException e) {
            s_logger.error(e.getMessage(), e);
        }
    }

    /**
     * setupProperties runs first so that subclasses can store values before the controller is
     * told. arg1 is 1 for a new user and 0 for a returning one.
     */
    protected void setupComplete() {
        setupProperties();

        // Send a command back to the app flow activity
        mMessage = new Message();
        mMessage.what = 2004;
        mMessage.arg1 = (mNewUser) ? 1 : 0;

        try {
            mMessenger.send(mMessage);
        } catch (RemoteException e) {
            s_logger.error("Problem sending message back to the app flow activity", e);
        }
    }

    protected void setupProperties() {
        // Override to setup properties needed to transition to running state
    }

    /**
     * Always returns false so the click's action loop stops. An invalid form starts no task;
     * otherwise onPostExecute calls setupComplete on success.
     */
    protected boolean login() {
        // Starts the login task; the flow continues from the task when it completes.
        if (formValidated()) {
            mLoginTask = new LoginTask();
            mLoginTask.execute();
        }

        return false;
    }

    protected void notifyLoginComplete(LoginResultsWrapper loginResults) {
        // Override and use this if you want to know when Login has completed.
        s_logger.debug("Login Complete: " + loginResults);
    }

    protected void clearFields() {
        // Override and use this method to clear some fields
    }

    /**
     * Both registered actions take the same path: the empty branches fall through to finish().
     */
    private class FinishActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.renratro.android.bangles.FINISH_ALL_ACTIVITY".equals(action)) {
            } else if ("com.renratro.android.bangles.SETUP_COMPLETE".equals(action)) {
            }

            finish();
        }
    }
}
