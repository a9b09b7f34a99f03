/*
 * Runs a login on a background thread through PssRegistrationManager and turns the RegisterResult
 * into UI. The UI work covers dialog progress, error toasts, analytics and, on success, the next
 * activity plus a 2000 result for the launching activity. performLogin publishes progress as a
 * Float fraction and a message, which onProgressUpdate maps onto the dialog. On the main thread,
 * handleLoginResult first calls finishProvisioning, then takes exactly one path: error,
 * unauthenticated, PSS failure or success. Protected hooks let subclasses change messages, the
 * async flag, the next activity and intent extras.
 */
package com.renratro.android.common.ui.v1.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.DeviceManagerSettingsActivity;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.notification.ProactiveNotificationScheduler;
import com.renratro.android.common.registration.PssRegistrationManager;
import com.renratro.android.common.ui.v1.ResourceIds;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.exception.WrongEmailPasswordException;
import com.renratro.android.servicecommon.ama.service.register.RegisterResult;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.listener.ValueListener;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.toast.ToastUtil;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.ClientProtocolException;

public class LoginTask extends AsyncTask<Void, Object, RegisterResult> {

    private final static Logger logger = LoggerFactory.a(LoginTask.class);

    private final IAnalyticsDispatcher dispatcher = Analytics.Instance.getMainDispatcher();

    private final ProgressDialog progressDialog;

    /**
     * When false, progress is still published but never touches the dialog.
     */
    private boolean progressEnabled;

    protected final Context context;

    protected AppPrefs settings;

    protected final Activity activity;

    /**
     * Optional. It receives message 1000 only when the result carries an error.
     */
    private Handler progressHandler;

    private PssRegistrationManager registrar;

    /**
     * Passed by reference to registrar.login, so listeners added through addListeners before
     * execute are included.
     */
    private ArrayList<Property> listeners = new ArrayList<Property>(0);

    private boolean showProgressDialog = false;

    private ValueListener progressListener = null;

    @Override
    protected RegisterResult doInBackground(Void... params) {
        return performLogin(params);
    }

    @Override
    protected void onPostExecute(RegisterResult result) {
        handleLoginResult(result);
    }

    public LoginTask(Context context) {
        // Context-only form: no activity, no dialog and showProgressDialog false. All dialog
        // handling is skipped and no activity result is set.
        this(context, null, null, false);
    }

    public LoginTask(Activity activity, ProgressDialog progress) {
        this(activity, progress, true);
    }

    public LoginTask(Activity activity, ProgressDialog progress, boolean showProgressDialog) {
        // The activity serves as both the context and the activity whose result is set.
        this(activity, activity, progress, showProgressDialog);
    }

    public LoginTask(
                     Context context,
                     Activity activity,
                     ProgressDialog progress,
                     boolean showProgressDialog) {
        this(context, activity, progress, showProgressDialog, true);
    }

    public LoginTask(
                     Context context,
                     Activity activity,
                     ProgressDialog progress,
                     boolean showProgressDialog,
                     boolean progressEnabled) {
        this.activity = activity;
        this.context = context;
        this.progressDialog = progress;
        this.showProgressDialog = showProgressDialog;
        this.progressEnabled = progressEnabled;
        // Preferences and the registrar are fetched once, on the constructing thread. The
        // background step and the main-thread steps then share them.
        settings = AppPrefs.getInstance(this.context);

        this.registrar = (PssRegistrationManager) ServiceRegistry.getInstance().get(PssRegistrationManager.class);
    }

    @Override
    protected void onPreExecute() {

        if (showProgressDialog) {
            // Requires a non-null dialog whenever showProgressDialog is true. The context-only
            // constructor avoids this by passing false.
            progressDialog.show();
        }
    }

    protected RegisterResult performLogin(Void... params) {
        // Turns the registrar's resource-id messages into strings before publishing, so its
        // updates carry a Float and a String like the direct calls here.
        progressListener = new ValueListener()
        {
            @Override public void onValueChanged(Float percent, int message)
            {
                publishProgress(percent,context.getString(message));
            }
        };

        publishProgress(0f, getStartMessage(context));

        PssRegistrationManager registrar = this.registrar;
        DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
        publishProgress(0.3f, getProcessingMessage(context));
        // When login throws a LoginException, this fresh result is returned with only its error
        // set. Other exceptions are not caught here.
        RegisterResult registerResult = new RegisterResult();
        try {
            registerResult = registrar.login(progressListener, context,
                    isAsyncEnabled(), listeners, deviceInfo.getSerial(),
                    deviceInfo.getProduct(), deviceInfo.getManufacturer());
        } catch (LoginException le) {
            logger.d("Failed to login", le);
            registerResult.error = le;
            publishProgress(1.0F, ResourceIds.StringRes.LoginErrorOtherException);
        }
        // Published after success and after a LoginException, so the dialog ends at the full bar
        // with the done message.
        publishProgress(1.0f, getDoneMessage(context));
        return registerResult;
    }

    @Override protected void onProgressUpdate(Object... values)
    {
        if (showProgressDialog && progressEnabled)
        {
            // Example with a max of 100: a fraction of 0.3 gives progress 30 and secondary
            // progress 15. Integer division halves odd values downward.
            Float percentComplete = (Float)values[0];
            String message = values[1] != null ? values[1].toString() : null;

            float maxCount = progressDialog.getMax();

            int progress = (int)(percentComplete * maxCount);

            progressDialog.setProgress(progress);
            progressDialog.setSecondaryProgress(progress / 2);

            progressDialog.setMessage(message);
        }
    }

    protected void onLoginComplete(Context context, RegisterResult registerResult) {

    }

    protected void handleLoginResult(RegisterResult result) {
        // Dismissed only while the activity is alive and the dialog is showing. If the dialog's
        // window is no longer attached, dismiss throws IllegalArgumentException, which is logged
        // so result handling continues.
        if (activity != null && !activity.isFinishing() && showProgressDialog
            && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException iae) {
                logger.b(
                        "LoginTasks dialog was not attached to the while attempting dismiss()",
                        iae);
            }
        }

        // Called before any branch, so provisioning finishes for failures as well as success. Its
        // return value becomes the newUser flag sent in analytics and intents.
        boolean newUser = this.registrar.finishProvisioning(context, result);

        if (result.error != null) {
            showLoginError(context, result.error);
            if (this.progressHandler != null) {
                this.progressHandler.sendEmptyMessage(1000);
            }
        } else if (result.payload != null && !Boolean.TRUE.equals(result.payload.getAuthenticated())) {
            logger.b("Request not authenticated");
            dispatcher.dispatch("ProvisioningFailed", new Extra("NewUser", newUser));
        } else {
            Boolean isActiveUser =
                    ConfigurationManager.getInstance().get("EnablePssRegistration",
                            Boolean.class, false);
            Boolean isAsyncEnable =
                    ConfigurationManager.getInstance().get("AsyncPssRegistration",
                            Boolean.class, false);
            // Synchronous PSS registration is enforced only when EnablePssRegistration is true and
            // AsyncPssRegistration is false. Then a missing or unsuccessful response shows its
            // first error, or "Unknown error" when it lists none, and nothing else happens.
            if (isActiveUser && !isAsyncEnable && (result.responseModel == null || !result.responseModel.IsSuccess)) {
                String errorString =
                        (result.responseModel != null && result.responseModel.Errors != null
                                && result.responseModel.Errors.size() > 0) ? result.responseModel.Errors
                                .get(0) : "Unknown error";
                showLoginError(context, new LoginException(errorString));
            } else {
                // Hook for subclasses. It runs before notifications are scheduled and before the
                // next activity starts.
                onLoginComplete(context, result);

                if (ConfigurationManager.getInstance().get("EnableProactiveNotifications",
                        Boolean.class, false).booleanValue()) {
                    ProactiveNotificationScheduler.startNotificationService(context);
                    ProactiveNotificationScheduler.schedule(context);
                }

                Class<?> nextActivityClass = resolveNextActivity();
                if (nextActivityClass != null) {
                    Intent nextActivityIntent = new Intent(context, nextActivityClass);
                    // NEW_TASK lets the intent start from a plain Context, such as the one given
                    // to the context-only constructor.
                    nextActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    nextActivityIntent
                            .putExtra("com.renratro.android.extra.deviceadmin.launch.source", "setupComplete");
                    nextActivityIntent.putExtra("newUser", newUser);
                    configureResultIntent(nextActivityIntent);
                    context.startActivity(nextActivityIntent);
                }

                if (activity != null) {
                    // Return the result to the launching activity
                    Intent launchIntent = activity.getIntent();
                    launchIntent.putExtra("newUser", newUser);
                    // Sets result code 2000 on the original launch intent plus the newUser extra.
                    // WelcomeActivity forwards this code to its own caller.
                    activity.setResult(2000, launchIntent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Hook that gets the next-activity intent after its standard extras are set, just before it
     * starts.
     */
    protected void configureResultIntent(Intent nextActivityIntent) {

    }

    public void setProgressHandler(Handler progressHandler) {
        this.progressHandler = progressHandler;
    }

    public void addListeners(Property... listeners) {
        Collections.addAll(this.listeners, listeners);
    }

    /**
     * Checked in order: wrong credentials by type, then a ClientProtocolException or IOException
     * cause, then a non-empty message shown as text. Anything else, including a null exception,
     * gets the generic error.
     */
    protected void showLoginError(Context context, Exception e) {

        if (e != null && e instanceof WrongEmailPasswordException) {
            ToastUtil.showMessageResource(context, ResourceIds.StringRes.LoginErrorWrongCredentials);
        } else if (e != null && e.getCause() instanceof ClientProtocolException) {
            ToastUtil.showMessageResource(context, ResourceIds.StringRes.LoginErrorClientException);
        } else if (e != null && e.getCause() instanceof IOException) {
            ToastUtil.showMessageResource(context, ResourceIds.StringRes.LoginErrorIOException);
        } else if (e != null && e.getMessage() != null && !e.getMessage().equals("")) {
            ToastUtil.showMessage(context, e.getMessage());
        } else {
            ToastUtil.showMessageResource(context, ResourceIds.StringRes.LoginErrorOtherException);
        }
    }
    
    protected String getStartMessage(Context context) {
        return context.getString(ResourceIds.StringRes.INITIAL_SETUP_START);
    }
    
    protected String getProcessingMessage(Context context) {
        return context.getString(ResourceIds.StringRes.PROCESSING);
    }
    
    protected String getDoneMessage(Context context) {
        return context.getString(ResourceIds.StringRes.DONE);
    }
    
    /**
     * Default true. It is passed to registrar.login as its async flag.
     */
    protected boolean isAsyncEnabled() {
        return true;
    }
    
    /**
     * Uses the registered DeviceManagerSettingsActivity implementation when the registry returns
     * one, otherwise ActivityStack's. handleLoginResult starts nothing when this returns null.
     */
    protected Class<?> resolveNextActivity() {
        Class<?> nextActivityClass = ImplementationRegistry.getInstance().resolveImplementation(
                DeviceManagerSettingsActivity.class, null);

        if (nextActivityClass == null) {
            nextActivityClass = ImplementationRegistry.getInstance().getImplementationClass(
                    ActivityStack.class);
        }

        return nextActivityClass;
    }

}
