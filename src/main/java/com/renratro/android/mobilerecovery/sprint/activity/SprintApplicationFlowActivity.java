/*
 * Turns the flow name of an ApplicationFlow into a local outcome for sign-up or login, the mode
 * being given by the inherited newUser flag. Tier screens store the app tier and the file-sync
 * setting, then either finish as a new or returning user or finish with an error code, depending
 * on whether the screen matches the mode. Error screens map to fixed error codes, and some of them
 * also send an analytics event through reportError. A configuration refresh follows every branch.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.setup.ApplicationFlowActivity;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.reporting.EventBuilder;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.flow.ApplicationFlow;

public class SprintApplicationFlowActivity extends ApplicationFlowActivity
{
    /**
     * These fields are public static and not final, so the tier screen names below are built once,
     * at class load, from the prefix and user codes; changing screenPrefix later does not change
     * them.
     */
    public static String screenPrefix = "AndroidSubscriptionScreens-en-";
    public static String validTepUserCode = "SPRINTValidTEPUser";
    public static String validTepReturnUserCode = "SPRINTValidTEPReturnUser";
    public static String validTepPlusUserCode = "SPRINTValidTEPPlusUser";
    public static String validTepPlusReturnUserCode = "SPRINTValidTEPPlusReturnUser";
    public static String validBasicUserCode = "SPRINTValidBasicUser";
    public static String validBasicReturnUserCode = "SPRINTValidBasicReturnUser";
    public static String tepUserScreen = screenPrefix + validTepUserCode;
    public static String tepReturnUserScreen = screenPrefix + validTepReturnUserCode;
    public static String tepPlusUserScreen = screenPrefix + validTepPlusUserCode;
    public static String tepPlusReturnUserScreen = screenPrefix + validTepPlusReturnUserCode;
    public static String basicUserScreen = screenPrefix + validBasicUserCode;
    public static String basicReturnUserScreen = screenPrefix + validBasicReturnUserCode;
    /**
     * The error screen names are complete literals and not built from screenPrefix, so they do not
     * follow any change to the prefix.
     */
    public static String callCustServScreen = "AndroidSubscriptionScreens-en-SPRINTCallCustServ";
    public static String invalidPasswordScreen = "AndroidSubscriptionScreens-en-SPRINTInvalidUserPassword";
    public static String invalidPasswordLastAttemptScreen = "AndroidSubscriptionScreens-en-SPRINTInvalidPasswordLastAttempt";
    public static String mdnAlreadyUsedScreen = "AndroidSubscriptionScreens-en-SPRINTMDNAlreadyUsed";
    public static String userNotOptInScreen = "AndroidSubscriptionScreens-en-SPRINTUserNotOptIn";
    public static String accountCancelledScreen = "AndroidSubscriptionScreens-en-SPRINTAccountCancelled";
    public static String accountNotRecognizedScreen = "AndroidSubscriptionScreens-en-SPRINTAccountNotRecognized";
    public static String accountLockedScreen = "AndroidSubscriptionScreens-en-SPRINTAccountLocked";
    public static String connectionFailureScreen = "AndroidSubscriptionScreens-en-SPRINTConnectionFailure";
    /**
     * Flow names a property exchange may answer with (TepPurchaseRefreshTask): the first-time and
     * returning-user screens of each tier; a cancelled account resets the app.
     */
    public static final String BASIC_FLOW = basicUserScreen;
    public static final String BASIC_FLOW_ALT = basicReturnUserScreen;
    public static final String TEP_FLOW = tepUserScreen;
    public static final String TEP_FLOW_ALT = tepReturnUserScreen;
    public static final String TEP_PLUS_FLOW = tepPlusUserScreen;
    public static final String TEP_PLUS_FLOW_ALT = tepPlusReturnUserScreen;
    public static final String RESET_FLOW = accountCancelledScreen;
    /**
     * Only the returning-login branch assigns this field.
     */
    private AppPrefs sessionHelper;

    @Override
    protected void handleAppFlow(ApplicationFlow appFlow)
    {
        // Each comparison calls equals on the constant, so a null flow name matches nothing and
        // reaches the final else branch.
        String appTier = appFlow.getFlowName();

        AppPrefs appPrefs = AppPrefs.getInstance(this.getApplicationContext());
        AppSettings appSettings = AppSettings.getInstance(this.getApplicationContext());

        // First-time tier screens: the tier is stored in every case, but only a sign-up succeeds;
        // a login that gets a first-time screen finishes with 40004 and reports the invalid-login
        // event.
        if (tepPlusUserScreen.equals(appTier) || tepUserScreen.equals(appTier) || basicUserScreen.equals(appTier))
        {
            // TEPPlus turns file sync on outright and leaves the sub level alone, while TEP and
            // Basic recompute the file-sync settings and set sub level 2.
            if (tepPlusUserScreen.equals(appTier))
            {
                appSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEPPlus));
                appSettings.enableFileSync();
            }
            else if (tepUserScreen.equals(appTier))
            {
                appSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEP));
                appSettings.updateFileSyncSettings();
                appPrefs.setSubLevel(2);
            }
            else if (basicUserScreen.equals(appTier))
            {
                appSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.Basic));
                appSettings.updateFileSyncSettings();
                appPrefs.setSubLevel(2);
            }

            if (newUser)
            {
                finishWithNewUser(true);
            }
            else
            {
                finishWithError(40004);
                reportError("Login_Invalid_Email_or_Password", 40004);
            }
        }
        else if (tepPlusReturnUserScreen.equals(appTier) || tepReturnUserScreen.equals(appTier) || basicReturnUserScreen.equals(appTier))
        {
            if (tepPlusReturnUserScreen.equals(appTier))
            {
                appSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEPPlus));
                appSettings.enableFileSync();
            }
            else if (tepReturnUserScreen.equals(appTier))
            {
                appSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEP));
                appSettings.updateFileSyncSettings();
                appPrefs.setSubLevel(2);
            }
            else if (basicReturnUserScreen.equals(appTier))
            {
                appSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.Basic));
                appSettings.updateFileSyncSettings();
                appPrefs.setSubLevel(2);
            }

            if (newUser)
            {
                finishWithError(40001);
                reportError("SignUp_AccountExists_Same_MDN_or_PHONE_or_Email", 40001);
            }
            else
            {
                sessionHelper = AppPrefs.getInstance(this.getApplicationContext());
                // The account-exists flag is stored before the activity finishes as a returning
                // user.
                sessionHelper.setAccountExists(true);
                finishWithNewUser(false);
            }
        }
        else if (callCustServScreen.equals(appTier))
        {
            // No analytics event is sent for this screen, whichever code is chosen.
            if (newUser)
            {
                finishWithError(40003);
            }
            else
            {
                finishWithError(40004);
            }
        }
        else if (invalidPasswordScreen.equals(appTier))
        {
            finishWithError(40004);
        }
        else if (invalidPasswordLastAttemptScreen.equals(appTier))
        {
            // A sign-up and a login get different codes here, and neither is reported.
            if (newUser)
            {
                finishWithError(40001);
            }
            else
            {
                finishWithError(40005);
            }
        }
        else if (mdnAlreadyUsedScreen.equals(appTier))
        {
            // Both codes on this screen are reported, each under a different event name.
            if (newUser)
            {
                finishWithError(40002);
                reportError("SignUp_AccountExists_Same_MDN_or_PHONE", 40002);
            }
            else
            {
                finishWithError(40004);
                reportError("Login_Invalid_Email_or_Password", 40004);
            }
        }
        else if (userNotOptInScreen.equals(appTier))
        {
            finishWithError(40007);
        }
        else if (accountCancelledScreen.equals(appTier))
        {
            finishWithError(40010);
        }
        else if (accountLockedScreen.equals(appTier))
        {
            if (newUser)
            {
                finishWithError(40001);
            }
            else
            {
                finishWithError(40009);
            }
        }
        else if (accountNotRecognizedScreen.equals(appTier))
        {
            // an unrecognized account leaves the flow as it is
        }
        else
        {
            // Any unlisted flow name, null included, is treated as a returning Basic user: tier
            // Basic, file sync recomputed, sub level 2, finished as existing.
            appSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.Basic));
            appSettings.updateFileSyncSettings();
            appPrefs.setSubLevel(2);
            finishWithNewUser(false);
        }

        // Runs after every branch, including the unrecognized-account branch, which finishes
        // nothing.
        ConfigurationManager.getInstance().refresh();
    }

    /**
     * Sends the named event with the code as a decimal string under "ErrorCode", for example 40004
     * becomes "40004"; each caller has already called finishWithError with the same code.
     */
    public void reportError(String eventName, int errorCode)
    {
        EventBuilder builder = new EventBuilder(this.getApplicationContext(), eventName);
        builder.addParam("ErrorCode", Integer.toString(errorCode));
        builder.send();
    }
}
