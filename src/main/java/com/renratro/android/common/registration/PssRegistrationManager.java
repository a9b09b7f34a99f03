/*
 * Provisions the device account and, when enabled, registers the user with the PSS backend, then
 * records the outcome. login runs provisioning through AccountModule and may follow it with PSS
 * registration, either inline or by starting an intent. It reports progress fractions 0.5, 0.75
 * and 1.0 to an optional listener. finishProvisioning takes a RegisterResult filled by login,
 * persists the session, password, sub level and supporter details, and decides whether the install
 * event fires. Analytics event names end in _Register for new users and _Login otherwise.
 */
package com.renratro.android.common.registration;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.app.prefs.SupporterPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.activity.flow.ActivityBridge;
import com.renratro.android.common.rest.NotificationRegistrar;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.featureflags.ExperimentRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.flow.ResponseHeaders;
import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.servicecommon.ama.service.PssApiService;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.upgrade.DefaultLabelProvider;
import com.renratro.android.servicecommon.ama.service.upgrade.UpgradeLabelProvider;
import com.renratro.android.servicecommon.ama.service.models.RegisterResponseModel;
import com.renratro.android.servicecommon.ama.service.register.RegisterResult;
import com.renratro.android.servicecommon.base.RestRequestBase;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.listener.ValueListener;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PssRegistrationManager extends RestRequestBase {
    private static final Logger logger = LoggerFactory.a(PssRegistrationManager.class);

    private final IAnalyticsDispatcher analyticsDispatcher = Analytics.Instance.getMainDispatcher();

    /**
     * Returns a RegisterResult whose payload holds the provisioning headers and, on the inline PSS
     * path, the registration response model; a LoginException from provisioning propagates to the
     * caller.
     */
    public RegisterResult login(ValueListener listenerObject, Context context, boolean isRegister, List<Property> endpointProperties, String email, String password, String hardwareId) throws LoginException {
        RegisterResult result = new RegisterResult();

        // Runs before the array copy so the preexisting-endpoint-identifier property is part of
        // what is sent; a null list yields an empty array.
        addEndpointIdentifier(context, endpointProperties);
        Property[] props = new Property[endpointProperties == null ? 0 : endpointProperties.size()];
        if (endpointProperties != null) {
            endpointProperties.toArray(props);
        }

        // EnablePssRegistration defaults to false, so by default only provisioning runs and
        // responseModel stays null.
        if (com.renratro.android.pss.utils.ConfigurationManager.getInstance().get("EnablePssRegistration", Boolean.class, false)) {
            loginWithPssRegistration(listenerObject, context, isRegister, props, email, password, hardwareId, result);
        } else {
            performLogin(listenerObject, context, isRegister, props, email, password, hardwareId, result);
        }


        // After an error-free, authenticated login with Genesis notification actions on, the
        // session id is stored and a push token is registered: the stored token for an existing
        // account, the current one otherwise.
        if (result.error == null && NotificationRegistrar.NotificationFlags.getInstance().getUseGenesisApiForNotificationActions()) {
            // Both paths fill the payload through performLogin.
            ResponseHeaders headers = result.payload;
            if (headers != null && headers.getAuthenticated()) {
                AppPrefs appPrefs = AppPrefs.getInstance(context);
                if (headers.getSecuritySessionIdentifier() != null) {
                    appPrefs.setSecuritySessionId(headers.getSecuritySessionIdentifier());
                }

                if (headers.getAccountExists()) {
                    NotificationRegistrar.getInstance(context).registerStoredToken();
                } else {
                    NotificationRegistrar.getInstance(context).registerCurrentToken();
                }
            }
        }

        return result;
    }

    /**
     * Fills result.payload from AccountModule.provision and emits a failure analytics event if
     * provisioning errored, returned no headers, or did not authenticate; success events are left
     * to finishProvisioning.
     */
    private void performLogin(ValueListener listenerObject, Context context, boolean isRegister, Property[] props, String email, String password, String hardwareId, RegisterResult result) throws LoginException {
        if (listenerObject != null) {
            listenerObject.onValueChanged(0.5f, ResourceIds.StringIds.dialog_text_secure_gaurd_login);
        }

        AccountModule accountModule = (AccountModule) ServiceRegistry.getInstance().get(AccountModule.class);
        result.payload = accountModule.provision(context,  isRegister, props);

        ResponseHeaders headers = result.payload;
        if (result.error != null) {
            String errorMessage = result.error.getMessage();
            analyticsDispatcher.dispatch("ProvisioningFailed", new Extra("ErrorMessage", errorMessage));
        } else if (headers == null) {
            analyticsDispatcher.dispatch("ProvisioningFailed", new Extra("ErrorMessage", "loginResults is null"));
        } else if (!headers.getAuthenticated()) {
            // For example, no existing account and no existing endpoint make isNewUser true and
            // the event "ProvisioningFailed_Register".
            boolean isNewUser = !headers.getAccountExists() && !headers.getEndpointExists();
            String eventName = buildDispatchEventName("ProvisioningFailed", isNewUser);
            analyticsDispatcher.dispatch(eventName);
        }
    }

    /**
     * Only an authenticated provisioning continues to PSS registration; otherwise the response
     * model is set to a failed one, so callers see IsSuccess false.
     */
    private void loginWithPssRegistration(ValueListener listenerObject, Context context, boolean isRegister,
                                                 Property[] props, String email, String password,
                                                 String hardwareId, RegisterResult result) throws LoginException {
        performLogin(listenerObject, context, isRegister, props, email, password, hardwareId, result);
        ResponseHeaders headers = result.payload;

        if (headers != null && headers.getAuthenticated()) {
            String securitySessionIdentifier = headers.getSecuritySessionIdentifier();
            // The account id passed on is read from getUnused.
            String accountId = headers.getUnused();

            Class<?> activityClass = com.renratro.android.util.locator.ImplementationRegistry.getInstance().getImplementationClass(ActivityBridge.class);
            AppPrefs appPrefs = AppPrefs.getInstance(context);

            // The async path starts the register intent and leaves responseModel null; it needs
            // both AsyncPssRegistration and a resolved ActivityBridge implementation, or else
            // registration runs inline.
            if (com.renratro.android.pss.utils.ConfigurationManager.getInstance().get("AsyncPssRegistration", Boolean.class, false) && activityClass != null) {
                Intent registerWorkflowIntent = createPssRegisterIntent(context, accountId, email, password, hardwareId, securitySessionIdentifier, activityClass);
                context.startService(registerWorkflowIntent);
            } else {
                // Sends the phone number, partner brand and GCM registration id from app state
                // along with the credentials, and keeps the response in result.responseModel.
                result.responseModel = registerPssUser(listenerObject, context, accountId, email, password, hardwareId, securitySessionIdentifier,
                        appPrefs.getPhonenumber(), appPrefs.getPartnerBrandIdentifier(),
                        DeviceRegistrationHelper.getGcmRegistrationId(context));
            }
        } else {
            result.responseModel = new RegisterResponseModel();
            result.responseModel.IsSuccess = false;
        }

        // Reports completion whether registration succeeded, failed or was deferred.
        if (listenerObject != null) {
            listenerObject.onValueChanged(1.0f, ResourceIds.StringIds.dialog_text_login_complete);
        }
    }

    /**
     * Calls PssApiService.registerUser with the referrer identities from PermanentAppPrefs; any
     * exception becomes a failed model instead of propagating.
     */
    public RegisterResponseModel registerPssUser(ValueListener listenerObject, Context context, String accountId, String email, String password, String hardwareId,
                                                 String securitySessionIdentifier,
                                                 String phonenumber,
                                                 String partnerBrandIdentifier,
                                                 String gcmRegistrationId) {
        RegisterResponseModel result;

        try {
            if (listenerObject != null) {
                listenerObject.onValueChanged(0.75f, ResourceIds.StringIds.dialog_text_register_pss_user);
            }

            PermanentAppPrefs permanentAppPrefs = PermanentAppPrefs.getInstance(context);

            PssApiService pssApiService = (PssApiService) ServiceRegistry.getInstance().get(PssApiService.class);
            result = pssApiService.registerUser(
                    accountId,
                    email,
                    password,
                    securitySessionIdentifier,
                    hardwareId,
                    phonenumber,
                    permanentAppPrefs.getReferrerAnalyticsIdentities(),
                    true,
                    partnerBrandIdentifier,
                    gcmRegistrationId);

        } catch (Exception ex) {
            logger.d("Error in PSS Registration", ex);
            result = new RegisterResponseModel();
            result.IsSuccess = false;
        }

        // The new-user flag comes from AppPrefs, which finishProvisioning writes, not from this
        // login's headers; a success for a new user gives "RegistrationSucceeded_Register".
        boolean isNewUser = AppPrefs.getInstance(context).isNewUser();
        String eventPart = result.IsSuccess ? "RegistrationSucceeded" : "RegistrationFailed";
        String eventName = buildDispatchEventName(eventPart, isNewUser);
        analyticsDispatcher.dispatch(eventName);

        return result;
    }

    /**
     * Packs the account id, credentials, hardware id and session id as string extras under fixed
     * keys, addressed to activityClass with the pssRegister action.
     */
    public Intent createPssRegisterIntent(Context context, String accountId, String email, String password, String hardwareId, String securitySessionIdentifier, Class<?> activityClass) {
        Intent registerWorkflowIntent = new Intent("com.renratro.android.common.ui.v1.application.pssRegister", null, context, activityClass);
        registerWorkflowIntent.putExtra("accountId", accountId);
        registerWorkflowIntent.putExtra("email", email);
        registerWorkflowIntent.putExtra("password", password);
        registerWorkflowIntent.putExtra("hardwareId", hardwareId);
        registerWorkflowIntent.putExtra("securitySessionId", securitySessionIdentifier);
        return registerWorkflowIntent;
    }

    /**
     * Returns the upgrade label even when it is not added; it is added only for a non-empty label
     * and a non-null list, which this method mutates in place.
     */
    public String addEndpointIdentifier(Context context, List<Property> endpointProperties) {
        UpgradeLabelProvider upgradeLabelProvider = InstanceRegistry.getInstance().getOrCreate(UpgradeLabelProvider.class, DefaultLabelProvider.class);
        String label = null;
        if (upgradeLabelProvider != null) {
            label = upgradeLabelProvider.getLabel(context);
            if (label != null && label.length() != 0 && endpointProperties != null) {
                endpointProperties.add(new Property("preexisting-endpoint-identifier", label));
            }
        }
        return label;
    }

    /**
     * Returns true only for an authenticated new user whose save step passed, telling the caller
     * to fire the app-install event; every other outcome returns false.
     */
    public boolean finishProvisioning(Context context, RegisterResult result) {
        boolean appInstallEventEnabled = false;

        if (result.error != null) {
            return appInstallEventEnabled;
        }

        ResponseHeaders headers = result.payload;
        if (headers == null) {
            return appInstallEventEnabled;
        }

        boolean isNewUser = !headers.getAccountExists() && !headers.getEndpointExists();

        AppPrefs appPrefs = AppPrefs.getInstance(context);

        // The new-user flag is stored even when authentication failed.
        appPrefs.setNewUser(isNewUser);

        if (headers.getAuthenticated()) {
            // Supporter details are saved only on the inline path, since with AsyncPssRegistration
            // the response model is absent. A failed save returns false before login is marked
            // done or credentials are stored.
            if (!ConfigurationManager.getInstance().get("AsyncPssRegistration", Boolean.class, false)) {
                // saves away supporter details
                if (!saveRegistrationResult(context, result.responseModel, isNewUser)) {
                    return appInstallEventEnabled;
                }

                // Experiments are refreshed only after supporter data is saved on the inline path.
                ExperimentRepository experiments = InstanceRegistry.getInstance().get(ExperimentRepository.class);
                experiments.refresh();
            }

            String security = headers.getSecuritySessionIdentifier();
            if (security != null) {
                appPrefs.setSecuritySessionId(security);
            }
            String password = headers.getPassword();
            if (password != null) {
                appPrefs.setPassword(password);
            }
            // The stored sub level is what FeatureLevels masks to enable gated actions.
            Long subLevel = headers.getSubLevel();
            if (subLevel != null) {
                appPrefs.setSubLevel(subLevel);
            }

            // Returning users get the restore instruction shown.
            if (!isNewUser) {
                SyncSettings syncSettings = SyncSettings.create(context);
                syncSettings.setShowRestoreInstruction(true);
            }

            // Login is marked done only after the session, password and sub level have been saved.
            appPrefs.setLoginDone(true);

            // With PhoneNumberSaveLoginComplete on, the device phone number at login completion is
            // stored.
            if (com.renratro.android.pss.utils.ConfigurationManager.getInstance().get("PhoneNumberSaveLoginComplete", Boolean.class, false)) {
                String phoneNumber = AppHelper.getPhoneNumber(context);
                appPrefs.setLoginCompletePhonenumber(phoneNumber);
            }

            String eventName = buildDispatchEventName("ProvisioningSucceeded", isNewUser);
            analyticsDispatcher.dispatch(eventName);

            appInstallEventEnabled = isNewUser;

            // Runs for every authenticated outcome, after the success event.
            AppHelper.syncPropertiesIfNeeded(context);
        }
        return appInstallEventEnabled;
    }

    /**
     * A null model counts as success, which covers the non-PSS path where no response model is
     * set; only an explicit IsSuccess false fails.
     */
    public boolean saveRegistrationResult(Context context, RegisterResponseModel result, boolean isNewUser) {
        boolean success = true;

        if (result != null) {
            if (!result.IsSuccess) {
                success = false;
            } else {
                SupporterPrefs supporterPrefs = SupporterPrefs.getInstance(context);

                supporterPrefs.setPssUserID(result.UserId);

                // Supporter fields are written only when details exist; otherwise the earlier
                // values stay.
                if (result.SupporterDetails != null) {
                    supporterPrefs.setSupporterAlias(result.SupporterDetails.Alias);
                    supporterPrefs.setSupporterEmail(result.SupporterDetails.Email);
                    supporterPrefs.setSupporterMainImageUrl(result.SupporterDetails.Image);
                    supporterPrefs.setSupporterSecondaryImageUrl(result.SupporterDetails.SecondaryImage);
                    supporterPrefs.setSupporterPhoneNumber(result.SupporterDetails.PhoneNumber);
                    supporterPrefs.setSupporterUserID(result.SupporterDetails.UserId);
                }
            }
        }
        return success;
    }

    /**
     * Appends _Register for a new user or _Login otherwise; for example, "ProvisioningSucceeded"
     * with false gives "ProvisioningSucceeded_Login".
     */
    private String buildDispatchEventName(String eventPart, boolean isNewUser) {
        return String.format("%s_%s", eventPart, isNewUser ? "Register" : "Login");
    }
}
