/*
 * Runs a login through the application's JabberService on a background thread while a
 * ProgressDialog shows three progress steps, then applies the result on the UI thread. Subclasses
 * supply the progress texts, the account-creation flag and the optional service and activity
 * classes to start after success. onPreExecute creates mAppPrefs, which onPostExecute and
 * setupComplete later use. setHandler and addAdditionalHeaders must be called before execute,
 * because doInBackground reads the headers and onPostExecute reads the handler. A successful,
 * authenticated login stores the session data, finishes the launching activity with result code
 * 2000 and may start follow-up work; a LoginException is shown as a toast instead.
 */
package com.renratro.android.bangles.common.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.BaseApplication;
import com.renratro.android.bangles.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.resources.SyncResourceBundle;
import com.renratro.android.sync.service.JabberService;

import java.util.HashMap;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseLoginTask extends AsyncTask<Void, Object, LoginResultsWrapper>
{
    private static final Logger s_logger = LoggerFactory.getLogger(BaseLoginTask.class);

    private final ProgressDialog f_progressDialog;
    private final Context f_context;
    private final Activity f_activity;
    /**
     * Null until onPreExecute runs, so nothing that reads it may run before the task is executed.
     */
    protected ApplicationPreferences mAppPrefs;
    /**
     * Optional; on a login error it gets an empty message with what value 1000.
     */
    private Handler f_handler;
    /**
     * Passed unchanged to doLogin; stays null unless addAdditionalHeaders was called before
     * execute.
     */
    private HashMap<String, String> mAdditionalHeaders = null;

    protected abstract SyncResourceBundle getSyncResourceBundle(Context context);

    /**
     * May return null; onPostExecute then skips starting the sync service.
     */
    protected abstract Class<?> getPropertyExchangeSyncService();

    /**
     * May return null; onPostExecute then starts no follow-up activity.
     */
    protected abstract Class<?> getSetupCompleteClass();

    /**
     * Its result is passed as the first argument of doLogin.
     */
    protected abstract boolean createAccount();
    
    protected abstract Class<?> getErrorScreenActivityClass();
    
    protected abstract String getProgressInitialSetupText(Context context);

    protected abstract String getProgressProcessingText(Context context);
    
    protected abstract String getProgressDoneText(Context context);

    public BaseLoginTask(Activity activity, ProgressDialog progressDialog)
    {
        f_activity = activity;
        // The application context is used for preferences and for the progress texts, while the
        // activity itself is kept for the result and for finishing.
        f_context = f_activity.getApplicationContext();
        f_progressDialog = progressDialog;
    }

    protected void onPreExecute()
    {
        f_progressDialog.show();
        mAppPrefs = new ApplicationPreferences(f_context);
    }

    protected LoginResultsWrapper doInBackground(Void... params)
    {
        // Each progress update is a pair of a Float fraction and a String message, in that order,
        // which onProgressUpdate casts back.
        publishProgress(0.1f, getProgressInitialSetupText(f_context));

        JabberService jabberService = ((BaseApplication) f_activity.getApplication()).getJabberService();

        publishProgress(0.3f, getProgressProcessingText(f_context));

        LoginResultsWrapper loginResultsWrapper = new LoginResultsWrapper();
        try
        {
            // Only LoginException is caught here, so the wrapper ends up holding either
            // loginResults or errorMessage; any other exception leaves the task unfinished.
            loginResultsWrapper.loginResults = jabberService.doLogin(createAccount(), mAdditionalHeaders);
        }
        catch (LoginException e)
        {
            s_logger.error("Failed to login", e);
            loginResultsWrapper.errorMessage = e.getMessage();
        }
        
        publishProgress(0.8f, getProgressDoneText(f_context));
        return loginResultsWrapper;
    }

    protected void onProgressUpdate(Object... values)
    {
        Float percentComplete = (Float) values[0];
        String progressMessage = (String) values[1];
        // The fraction scales the dialog's maximum, e.g. with a max of 100, 0.3f gives 30 as
        // progress and 15 as secondary progress.
        int progress = (int) (f_progressDialog.getMax() * percentComplete);
        f_progressDialog.setProgress(progress);
        f_progressDialog.setSecondaryProgress(progress / 2);
        f_progressDialog.setMessage(progressMessage);
    }
    
    protected void setupComplete(Context context, LoginResultsWrapper loginResults)
    {
        mAppPrefs.setSetupComplete(true);
    }

    protected void onPostExecute(LoginResultsWrapper loginResultsWrapper)
    {
        // The dialog may already have been dismissed elsewhere, so it is only closed while it is
        // showing.
        if (f_progressDialog.isShowing())
        {
            f_progressDialog.dismiss();
        }

        s_logger.info("LoginResults: " + loginResultsWrapper.loginResults);

        // A null result means the login threw, and only the error branch below applies.
        if (loginResultsWrapper.loginResults != null)
        {
            if (loginResultsWrapper.loginResults.authenticated)
            {
                Intent result = f_activity.getIntent();
                
                if (loginResultsWrapper.loginResults.securitySessionId != null) {
                	mAppPrefs.setSessionId(loginResultsWrapper.loginResults.securitySessionId);
                }
                
                if (loginResultsWrapper.loginResults.subscriptionLevel != null) {
                	mAppPrefs.setSubLevel(loginResultsWrapper.loginResults.subscriptionLevel);
                }
                
                // newUser is true only when neither the account nor the endpoint existed before;
                // any existing one marks the user as returning and requests a restore of cloud
                // contacts.
                if (!loginResultsWrapper.loginResults.accountAlreadyExists
                        && !loginResultsWrapper.loginResults.endpointAlreadyExists)
                {
                    result.putExtra("newUser", true);
                }
                else
                {
                    result.putExtra("newUser", false);
                    mAppPrefs.setCloudContactsRestoreInstruction(true);
                }

                s_logger.debug("FINISH ACTIVITY: " + f_activity);
                // The launching activity's own intent, now carrying the newUser extra, is returned
                // with result code 2000.
                f_activity.setResult(2000, result);
                f_activity.finish();

                mAppPrefs.setLoginComplete(true);

                if(getPropertyExchangeSyncService() != null)
                {
                    Intent propExchangeSync = new Intent(f_activity.getApplicationContext(),
                            getPropertyExchangeSyncService());
                    // Takes the lock held by BasePropertyExchangeSyncService before the service is
                    // started.
                    BasePropertyExchangeSyncService.getLock(f_activity.getApplicationContext()).acquire();
                    f_activity.startService(propExchangeSync);
                }

                if (getSetupCompleteClass() != null){
                    f_activity.startActivity(new Intent(f_activity.getApplicationContext(), getSetupCompleteClass()));
                }
                
                // Runs last, after the preferences above are written; by default it only marks
                // setup as complete, and subclasses may override it.
                setupComplete(f_context, loginResultsWrapper);
            }
            else
            {
                s_logger.info("Request not authenticated");
            }
        }

        // An unauthenticated result without an error message only reaches the log.
        if (loginResultsWrapper.errorMessage != null)
        {
            showErrorMessage(f_activity, loginResultsWrapper.errorMessage);
            if (f_handler != null) { f_handler.sendEmptyMessage(1000); }
        }
    }
    
    public void setHandler(Handler handler)
    {
        f_handler = handler;
    }
    
    public void addAdditionalHeaders(HashMap<String, String> additionalHeaders)
    {
        mAdditionalHeaders = additionalHeaders;
    }
    
    protected void showErrorMessage(Context context, String errorMessage)
    {
        // Called with the activity as context, so the toast is shown even though the activity has
        // just finished.
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }
}
