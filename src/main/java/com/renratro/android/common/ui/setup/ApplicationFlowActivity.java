/*
 * Downloads a named application flow in the background and turns the flow's name into an activity
 * result for the caller. onCreate reads the newUser extra, sets the layout and starts
 * AppFlowLoader. The loader shows a progress dialog that cannot be cancelled and asks the
 * registered PropertyExchangeService for the flow, sending optional device attributes. Back on the
 * UI thread it either registers the flow and dispatches it through handleAppFlow, or shows an
 * error. handleAppFlow ends the activity through finishWithNewUser (result 2002) or
 * finishWithError (result 2001 plus an error code). The SupportNonConnectedDevices setting shapes
 * both the request attributes and several outcomes.
 */
package com.renratro.android.common.ui.setup;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.util.DeviceIdUtil;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.exception.AppFlowDownloadException;
import com.renratro.android.servicecommon.ama.flow.ApplicationFlow;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ApplicationFlowActivity extends BaseActionBarHeader
{
    protected static Logger log = LoggerFactory.a(ApplicationFlowActivity.class);

    /**
     * Flow names compared with ApplicationFlow.getFlowName() in handleAppFlow, where each one
     * selects a single outcome; these fields are not final, so other code can reassign them before
     * a flow is handled.
     */
    public static String validPaidUserFlow = "AndroidSubscriptionScreens-en-LabsValidPaidUser";

    public static String validReturnUserFlow = "AndroidSubscriptionScreens-en-LabsValidReturnUser";

    public static String callCustServFlow = "AndroidSubscriptionScreens-en-LabsCallCustServ";

    public static String invalidPasswordFlow = "AndroidSubscriptionScreens-en-LabsInvalidPassword";

    public static String invalidPasswordLastAttemptFlow = "AndroidSubscriptionScreens-en-LabsInvalidPasswordLastAttempt";

    public static String mdnAlreadyUsedFlow = "AndroidSubscriptionScreens-en-LabsMDNAlreadyUsed";

    public static String userNotOptInFlow = "AndroidSubscriptionScreens-en-LabsUserNotOptIn";

    public static String accountLockedFlow = "AndroidSubscriptionScreens-en-LabsAccountLocked";

    public static String newDeviceValidAccountFlow = "AndroidSubscriptionScreens-en-LabsNewDeviceValidAccount";

    public static String emailAlreadyInUseFlow = "AndroidSubscriptionScreens-en-LabsEmailAlreadyInUse";

    /**
     * Taken when the activity is constructed; in the shown code only finishWithError dispatches
     * through it.
     */
    private final IAnalyticsDispatcher analyticsDispatcher = Analytics.Instance.getMainDispatcher();

    /**
     * Set from the intent in readIntentExtras before the download starts; handleAppFlow uses it to
     * split first-time outcomes from returning-user outcomes.
     */
    protected boolean newUser = true;

    @Override
    public Menu inflateMenu(final Menu menu)
    {
        return null;
    }

    protected void handleAppFlow(final ApplicationFlow appFlow)
    {
        // A name that matches none of the branches below leaves the activity open with no result
        // set.
        final String flowName = appFlow.getFlowName();
        // Read on each call and false when the setting is absent; when true it overrides newUser
        // for the paid-user, invalid-password and MDN-already-used flows.
        Boolean supportNonConnectedDevices = ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class, Boolean.FALSE);
        // Example: the paid-user flow with the setting false and newUser false finishes with error
        // 40004, while newUser true finishes with newUser=true.
        if (validPaidUserFlow.equals(flowName))
        {
            if (supportNonConnectedDevices)
            {
                finishWithNewUser(true);
            }
            else if (newUser)
            {
                finishWithNewUser(true);
            }
            else
            {
                finishWithError(40004);
            }
        }
        else if (validReturnUserFlow.equals(flowName))
        {
            // The reverse of the paid-user case: a returning user succeeds with newUser=false, and
            // a user who started as new gets 40001.
            if (newUser)
                finishWithError(40001);
            else
                finishWithNewUser(false);
        }
        else if (callCustServFlow.equals(flowName))
        {
            if (newUser)
                finishWithError(40003);
            else
                finishWithError(40004);
        }
        else if (invalidPasswordFlow.equals(flowName))
        {
            if (supportNonConnectedDevices)
            {
                finishWithError(40012);
            }
            else
            {
                finishWithError(40004);
            }
        }
        else if (invalidPasswordLastAttemptFlow.equals(flowName))
        {
            if (newUser)
                finishWithError(40001);
            else
                finishWithError(40005);
        }
        else if (mdnAlreadyUsedFlow.equals(flowName))
        {
            if (supportNonConnectedDevices)
            {
                finishWithError(40013);
            }
            else if (newUser)
            {
                finishWithError(40002);
            }
            else
            {
                finishWithError(40004);
            }
        }
        else if (userNotOptInFlow.equals(flowName))
        {
            finishWithError(40007);
        }
        else if (accountLockedFlow.equals(flowName))
        {
            if (newUser)
                finishWithError(40001);
            else
                finishWithError(40009);
        }
        else if (newDeviceValidAccountFlow.equals(flowName))
        {
            // Passes the current newUser value through unchanged as a success result.
            if (newUser)
                finishWithNewUser(true);
            else
                finishWithNewUser(false);
        }
        else if (emailAlreadyInUseFlow.equals(flowName))
        {
            finishWithError(40011);
        }
    }

    /**
     * Reports ProvisioningFailed with the runtime subclass's simple name and the code as a string,
     * then returns result 2001; ChoosePinActivity.onActivityResult reads the code back from this
     * same extra key.
     */
    protected void finishWithError(final int errCode)
    {
        analyticsDispatcher.dispatch("ProvisioningFailed", new Extra("Screen", getClass().getSimpleName()),
                new Extra("ErrorCode", Integer.toString(errCode)));

        final Intent i = new Intent();
        i.putExtra("com.renratro.android.common.ui.v1.prov.error", errCode);
        setResult(2001, i);
        finish();
    }

    /**
     * The parameter shadows the field, so the extra carries the argument, not this.newUser.
     */
    public void finishWithNewUser(final boolean newUser)
    {
        final Intent i = new Intent();
        i.putExtra("newUser", newUser);
        setResult(2002, i);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getIntent() != null)
        {
            // Must run before the loader is started, because handleAppFlow reads newUser once the
            // download completes.
            readIntentExtras(getIntent());
        }

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);

        setContentView(LayoutIds.layout_appflow_new);
        // Each onCreate starts a fresh download, so a recreated activity downloads the flow again.
        new AppFlowLoader(this).execute();
    }

    protected void readIntentExtras(final Intent i)
    {
        // An intent without the extra counts as a new user.
        newUser = i.getBooleanExtra("newUser", true);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Only 2000 is forwarded up the chain; any other result code leaves this activity running.
        if (resultCode == 2000)
        {
            setResult(2000, data);
            finish();
        }
    }

    /**
     * Returns null when SupportNonConnectedDevices is off, and that null goes straight to
     * downloadAppFlow; otherwise the map holds duid and user-override-account-state, plus
     * enrollment-phone-number when one is stored.
     */
    protected Map<String, ?> buildAttributes(Context context)
    {
        Map<String, Object> propertyMap = null;

        Boolean supportNonConnectedDevices = ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class, Boolean.FALSE);
        if (supportNonConnectedDevices)
        {
            propertyMap = new HashMap<String, Object>();
            AppPrefs settings = AppPrefs.getInstance(context);
            String duid = DeviceIdUtil.getDeviceIdOrMac(getApplicationContext());
            propertyMap.put("duid", duid);
            propertyMap.put("user-override-account-state", settings.getUserOverrideAccountState());

            // The key is left out rather than stored with a null value.
            if (settings.getEnrollmentPhoneNumber() != null)
            {
                propertyMap.put("enrollment-phone-number", settings.getEnrollmentPhoneNumber());
            }
        }

        return propertyMap;
    }

    /**
     * Indeterminate horizontal bar with the number and percent formats nulled so no counters show;
     * because it cannot be cancelled, only handleResult closes it.
     */
    public ProgressDialog createProgressDialog()
    {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(StringIds.app_flow_download_progress_message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(null);
        return progressDialog;
    }

    /**
     * Inner (non-static) AsyncTask, so it calls the activity's methods directly; onPreExecute and
     * onPostExecute run on the UI thread and doInBackground on a worker thread.
     */
    protected class AppFlowLoader extends AsyncTask<Void, Integer, ApplicationFlow>
    {
        Context context;

        Dialog progressDialog;

        public AppFlowLoader(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = createProgressDialog();
            progressDialog.show();
        }

        @Override
        protected ApplicationFlow doInBackground(Void... unusedParams)
        {
            return downloadAppFlow(unusedParams);
        }

        @Override
        protected void onPostExecute(ApplicationFlow appFlow)
        {
            handleResult(appFlow);
        }

        /**
         * An AppFlowDownloadException becomes an empty ApplicationFlow carrying the exception, so
         * a failure reaches handleResult as data rather than as a throw; other exceptions are not
         * caught here.
         */
        protected ApplicationFlow downloadAppFlow(Void... unusedParams)
        {
            ApplicationFlow appFlow = null;
            final PropertyExchangeService propExService = (PropertyExchangeService)ServiceRegistry.getInstance().get(PropertyExchangeService.class);
            try
            {
                appFlow = propExService.downloadAppFlow(getString(com.renratro.android.common.ui.ResourceIds.StringIds.STRING_APP_FLOW_NAME),
                        buildAttributes(context));
            }
            catch (final AppFlowDownloadException e)
            {
                log.d("Failed to download application flow", e);
                appFlow = new ApplicationFlow();
                appFlow.exception = e;
            }
            return appFlow;
        }

        protected void handleResult(ApplicationFlow appFlow)
        {
            int operation = 0;
            String errorMessage = null;

            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached, which is caught and only logged.
            if (progressDialog.isShowing())
            {
                try
                {
                    progressDialog.dismiss();
                }
                catch (IllegalArgumentException e)
                {
                    log.d("Progress Dialog was not attached when dismissing");
                }
            }

            if (appFlow != null)
            {
                if (appFlow.exception == null)
                {
                    // Registered before dispatch so that screens started afterwards can fetch the
                    // flow from ServiceRegistry.
                    ServiceRegistry.getInstance().register(ApplicationFlow.class, appFlow);
                    handleAppFlow(appFlow);
                    return;
                }
                else
                {
                    // If the exception has no message, errorMessage stays null, no dialog appears
                    // and the activity stays open.
                    errorMessage = appFlow.exception.getErrorMessage();
                    operation = appFlow.exception.getOperation();
                }
            }
            else
            {
                log.e("AppFlow is NULL");
                errorMessage = getString(StringIds.app_flow_download_error);
            }

            if (errorMessage != null)
            {
                showErrorDialog(errorMessage, operation);
            }

        }

    }

    /**
     * Operation code 5 skips the dialog and finishes with 40007, the same code used for the
     * not-opted-in flow; otherwise both OK and cancel just call finish(), which leaves the caller
     * with the default cancelled result.
     */
    public void showErrorDialog(String message, int operationCode)
    {
        if (operationCode == 5)
        {
            finishWithError(40007);
        }
        else
        {

            AlertDialog.Builder alertBiulder = new AlertDialog.Builder(this);
            alertBiulder.setMessage(message).setPositiveButton(getString(StringIds.app_flow_ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    finish();
                }

            });

            AlertDialog errorDialog = alertBiulder.create();

            try
            {
                // show() throws BadTokenException when the activity's window is gone; it is logged
                // and the activity is not finished.
                errorDialog.show();
            }
            catch (WindowManager.BadTokenException exception)
            {
                log.c("Dialog was displayed with a Context that is no longer valid: " + getApplicationContext().getClass().getSimpleName(), exception);
            }
        }
    }

}
