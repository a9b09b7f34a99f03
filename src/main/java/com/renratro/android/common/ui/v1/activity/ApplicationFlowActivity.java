/*
 * Downloads the provisioning application flow and turns the name of the downloaded flow into a
 * result for the calling activity. onCreate reads the new-user flag from the launching intent and
 * starts FlowDownloadTask, which shows a progress dialog and fetches the flow off the main thread.
 * On success the flow is registered in ServiceRegistry, and handleAppFlow maps its name, together
 * with isNewUser, to either a success result (2002) or an error code result (2001). Download
 * failures show an error dialog, or for operation 5 finish with error 40007. A 2000 result from a
 * child activity is passed straight through.
 */
package com.renratro.android.common.ui.v1.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.ui.v1.ResourceIds;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.servicecommon.ama.exception.AppFlowDownloadException;
import com.renratro.android.servicecommon.ama.flow.ApplicationFlow;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.util.ServiceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ApplicationFlowActivity extends BaseActivityWithApplicationHeader {
    private static Logger LOG = LoggerFactory.a(ApplicationFlowActivity.class);

    /**
     * Flow names compared in handleAppFlow; they are public and non-final, so other code can
     * reassign them before the flow is handled.
     */
    public static String validPaidUserScreen = "AndroidSubscriptionScreens-en-LabsValidPaidUser";
    public static String validReturnUserScreen = "AndroidSubscriptionScreens-en-LabsValidReturnUser";
    public static String callCustServScreen = "AndroidSubscriptionScreens-en-LabsCallCustServ";
    public static String invalidPasswordScreen = "AndroidSubscriptionScreens-en-LabsInvalidPassword";
    public static String invalidPasswordLastAttemptScreen = "AndroidSubscriptionScreens-en-LabsInvalidPasswordLastAttempt";
    public static String mdnAlreadyUsedScreen = "AndroidSubscriptionScreens-en-LabsMDNAlreadyUsed";
    public static String userNotOptInScreen = "AndroidSubscriptionScreens-en-LabsUserNotOptIn";
    public static String accountLockedScreen = "AndroidSubscriptionScreens-en-LabsAccountLocked";

    /**
     * Receives a ProvisioningFailed event for each error finish.
     */
    private final IAnalyticsDispatcher dispatcher = Analytics.Instance.getMainDispatcher();

    /**
     * Indicates if user chose new or return user
     */
    protected boolean isNewUser = true;

    /**
     * A flow name that matches none of the screens leaves the activity open with no result set.
     */
    protected void handleAppFlow(ApplicationFlow appFlow) {
        String appName = appFlow.getFlowName();
        // For example, a paid-user flow for a user who chose "new" succeeds with newUser true, but
        // for a returning user it fails with 40004.
        if (validPaidUserScreen.equals(appName)) {
            if (isNewUser) {
                finishWithNewUser(true);
            } else {
                finishWithError(40004);
            }
        } else if (validReturnUserScreen.equals(appName)) {
            if (isNewUser) {
                finishWithError(40001);
            } else {
                finishWithNewUser(false);
            }
        } else if (callCustServScreen.equals(appName)) {
            if (isNewUser) {
                finishWithError(40003);
            } else {
                finishWithError(40004);
            }
        } else if (invalidPasswordScreen.equals(appName)) {
            // Invalid password gives 40004 whichever path was chosen; the last-attempt case below
            // depends on the path.
            finishWithError(40004);
        } else if (invalidPasswordLastAttemptScreen.equals(appName)) {
            if (isNewUser) {
                finishWithError(40001);
            } else {
                finishWithError(40005);
            }
        } else if (mdnAlreadyUsedScreen.equals(appName)) {
            if (isNewUser) {
                finishWithError(40002);
            } else {
                finishWithError(40004);
            }
        } else if (userNotOptInScreen.equals(appName)) {
            // Gives 40007 regardless of the path, the same code that showErrorDialog uses for
            // operation 5.
            finishWithError(40007);
        } else if (accountLockedScreen.equals(appName)) {
            if (isNewUser) {
                finishWithError(40001);
            } else {
                finishWithError(40009);
            }
        }
    }

    protected void finishWithError(int error) {
        // The event records the concrete subclass name as the screen along with the code, before
        // the result is set.
        dispatcher.dispatch("ProvisioningFailed",
                new Extra("Screen", getClass().getSimpleName()),
                new Extra("ErrorCode", error));
        Intent intent = new Intent();
        intent.putExtra("com.renratro.android.common.ui.v1.prov.error", error);
        // Result 2001 means failure; the error code travels in the ".prov.error" extra.
        setResult(2001, intent);
        finish();
    }

    public void finishWithNewUser(boolean isNewUser) {
        Intent intent = new Intent();
        intent.putExtra("newUser", isNewUser);
        // Result 2002 means success; the newUser extra tells the caller which path was confirmed,
        // which is not always the path the user chose.
        setResult(2002, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getIntent() != null) {
            // A missing extra defaults to true, the same as the field default.
            isNewUser = getIntent().getBooleanExtra("newUser", true);
        }

        setContentView(ResourceIds.LayoutRes.layout_appflow);

        configureHeader(false, false, false);

        // A new download starts on every onCreate, including when the activity is recreated.
        FlowDownloadTask task = new FlowDownloadTask(this);
        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2000) {
            setResult(2000, data);
            finish();
        }
    }

    private class FlowDownloadTask extends AsyncTask<Object, Void, ApplicationFlow> {
        Context context;
        ProgressDialog progressDialog;

        public FlowDownloadTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the UI thread, so the dialog is shown before the background download begins.
         */
        @Override
        protected void onPreExecute() {
            // progress dialog to inform the user something is going on
            progressDialog = ProgressDialog.show(context, null,
                    getString(ResourceIds.StringRes.app_flow_download_progress_message));
        }

        @Override
        protected ApplicationFlow doInBackground(Object... args) {
            return downloadAppFlow();
        }

        protected ApplicationFlow downloadAppFlow(Void... voids) {
            PropertyExchangeService propService =
                    (PropertyExchangeService) ServiceRegistry.getInstance().get(PropertyExchangeService.class);
            ApplicationFlow app = null;
            try {
                // Only AppFlowDownloadException is caught; in that case null is returned and
                // handled as a generic failure in onDownloadFinished.
                app = propService.downloadAppFlow(getString(ResourceIds.StringRes.STRING_APP_FLOW_NAME));
            } catch (AppFlowDownloadException e) {
                LOG.d("Failed to download application flow", e, new Object[0]);
            }

            return app;
        }


        @Override
        protected void onPostExecute(ApplicationFlow result) {
            onDownloadFinished(result);
        }

        protected void onDownloadFinished(ApplicationFlow app) {
            String errorMessage = null;
            int operation = 0;

            // dismiss the progress dialog //
            ApplicationFlowActivity parent = ApplicationFlowActivity.this;
            // Dismiss can throw IllegalArgumentException if the dialog's window is already
            // detached, for example after the activity is recreated; this is logged and ignored.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    LOG.d("Progress Dialog was not attached when dismissing");
                }
            }

            if (app != null) {
                // A downloaded flow can still carry an error; its message and operation code then
                // go to the error dialog.
                AppFlowDownloadException exception = app.exception;
                if (exception == null) {
                    // Registered before handling, so later code can fetch the flow from
                    // ServiceRegistry after this activity finishes.
                    ServiceRegistry.getInstance().register(ApplicationFlow.class, app);
                    parent.handleAppFlow(app);
                    return;
                } else {
                    errorMessage = exception.getErrorMessage();
                    operation = exception.getOperation();
                }
            } else {
                LOG.e("AppFlow is NULL");
                // A null flow uses the generic error string with operation 0, so it always leads
                // to the dialog.
                errorMessage = parent.getString(ResourceIds.StringRes.app_flow_download_error);
            }

            // error occurred
            if (errorMessage != null) {
                parent.showErrorDialog(errorMessage, operation);
            }
        }
    }


    public void showErrorDialog(String errorMessage, int operation) {
    	// Operation 5 skips the dialog and ends with error 40007, as the not-opted-in screen does.
    	if (operation == 5) {
    		finishWithError(40007);
    	} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// OK and cancel both finish without setting a result, so the caller gets the default
			// result.
			builder.setMessage(errorMessage).setPositiveButton(getString(ResourceIds.StringRes.app_flow_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			// If the activity's window token is no longer valid, show throws BadTokenException; it
			// is logged and the activity stays open.
			try {
				alert.show();
			} catch (WindowManager.BadTokenException e) {
				LOG.c("Dialog was displayed with a Context that is no longer valid: " + getApplicationContext().getClass().getSimpleName(), e, new Object[0]);
			}
		}
	}
}
