/*
 * Typed accessors over the inherited key/value store for account, device, provisioning, server and
 * retry state. Each getter supplies its own default, so an absent key reads as null, false, 0, -1
 * or a fixed string, depending on the method. Some keys are kept as strings and read back through
 * getBooleanString or getLongString, so writes must keep that form. Several int keys are bit sets
 * updated with OR and AND-NOT. A few getters fall back to the AppConfiguration held in
 * InstanceRegistry, and the password passes through AesCipher when encrypt_password is on.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.AesCipher;
import com.renratro.android.util.util.FlagUtils;
import com.renratro.android.util.util.StackTraceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Application preferences.
 */
public class AppPrefs extends BasePrefs {
    /**
     * Shared fallback for getDefaultRetryDelay and getUserSwitchAlarmInterval: 1000 × 60 × 60 =
     * 3,600,000 ms. The L on the last factor makes the final product a long.
     */
    private final static Long defaultIntervalMs = 1000 * 60 * 60L; // default 1 hour
    private final Logger logger = LoggerFactory.a(AppPrefs.class);

    /**
     * Returns the instance registered under AppPrefs.class in InstanceRegistry and rebinds it to
     * the application context on every call, so the shared object keeps no activity passed in. The
     * cast to T is unchecked, so asking for a type the registry does not hold fails with
     * ClassCastException at the caller's assignment.
     */
    public static <T extends AppPrefs> T getInstance(Context context) {
        T instance = (T) InstanceRegistry.getInstance().get(AppPrefs.class);
        instance.setContext(context.getApplicationContext());
        return instance;
    }

    @Override
    public boolean clearAll() {
        // Before delegating, passes the current stack trace to logger.a when logger.f() is true,
        // so each reset can be traced to its caller. The result of super.clearAll() is returned
        // unchanged.
        if (logger.f()) {
            logger.a("AppPrefs.clearAll : " + StackTraceUtils.getCurrentStackTrace());
        }
        return super.clearAll();
    }

    public String getApplicationUpgradeStatus() {
        // Returns an empty string, not null, when no status has been stored.
        return getString("application-upgrade-status", "");
    }

    public void setApplicationUpgradeStatus(String value) {
        set("application-upgrade-status", value);
    }

    public void setApplicationReportingFeatures(int f) {
        set("application-reporting-features", f);
    }

    public boolean isShowHiddenMenus() {
        return get("show-hidden-menus", false);
    }

    public void setShowHiddenMenus(boolean show) {
        set("show-hidden-menus", show);
    }

    public void setSecuritySessionId(String sessionId) {
        set("security_sessionid", sessionId);
    }

    public String getSecuritySessionId() {
        // The (String) null cast selects the String overload of get, so an absent id comes back as
        // null and callers must handle it.
        return get("security_sessionid", (String) null);
    }

    public String getCallCare() {
        return get("CallCare", (String) null);
    }

    public String getCallSupport() {
        return get("CallSupport", (String) null);
    }

    public String getLastSavedVersion() {
        // Defaults to "0" rather than null, so callers can compare versions without a null check.
        return get("last_saved_version", "0");
    }

    public void setLastSavedVersion(String lastSavedVersion) {
        set("last_saved_version", lastSavedVersion);
    }

    public void setSmsSender(String value) {
        set("sms_sender", value);
    }

    public String getAccountIdentifier() {
        return get("account_identifier", (String) null);
    }

    public void setAccountIdentifier(String accountIdentifier) {
        set("account_identifier", accountIdentifier);
    }

    public String getEndpointIdentifier() {
        return get("endpoint_identifier", (String) null);
    }

    public void setEndpointIdentifier(String id) {
        set("endpoint_identifier", id);
    }

    public String getDeviceImei() {
        return get("device_imei", (String) null);
    }

    public void setDeviceImei(String imei) {
        set("device_imei", imei);
    }

    public String getEmail() {
        return get("email", (String) null);
    }

    public void setEmail(String email) {
        set("email", email);
    }

    public String getSecurityQuestion() {
        return get("security-question", (String) null);
    }

    public String getSecurityAnswer() {
        return get("security-answer", (String) null);
    }

    public void setAutoProvisionDone(boolean value) {
        set("auto_provision_done", value);
    }

    public boolean isAutoProvisionDone() {
        return get("auto_provision_done", false);
    }

    public void setProvisioningStatus(String value) {
        set("provisioning_status", value);
    }

    public String getProvisioningStatus() {
        return get("provisioning_status", (String) null);
    }

    public void setLoginDone(boolean done) {
        set("login_done", done);
    }

    public boolean isLoginDone() {
        return get("login_done", false);
    }

    public void setSetupDone(boolean done) {
        set("setup_done", done);
    }

    public boolean isSetupDone() {
        return get("setup_done", false);
    }

    public void setAmaBaseServerUrl(String url) {
        set("ama_base_server_url", url);
    }

    public String getAmaBaseServerUrl() {
        return get("ama_base_server_url", (String) null);
    }

    /** The AMA server url of the packaged configuration. */
    public String getDefaultAmaBaseServerUrl() {
        // Reads the packaged value from AppConfiguration on each call, independent of anything
        // stored through setAmaBaseServerUrl.
        return InstanceRegistry.getInstance().get(AppConfiguration.class).getAmaBaseServerUrl();
    }

    public void setForgotPasswordUrl(String url) {
        set("forgotPasswordUrl", url);
    }

    public String getForgotPasswordUrl() {
        return get("forgotPasswordUrl", (String) null);
    }

    public void setAmaAsyncmlUrl(String url) {
        set("ama_asyncml_url", url);
    }

    public String getAmaAsyncmlUrl() {
        return get("ama_asyncml_url", (String) null);
    }

    public String getPersistentServerUrl() {
        return get("persistent_server_url", (String) null);
    }

    public String getPhonenumber() {
        return get("phonenumber", (String) null);
    }

    public void setPhonenumber(String phonenumber) {
        set("phonenumber", phonenumber);
    }

    public String getLoginCompletePhonenumber() {
        return get("login_complete_phonenumber", (String) null);
    }

    public void setLoginCompletePhonenumber(String phonenumber) {
        set("login_complete_phonenumber", phonenumber);
    }

    public String getHandshakeToken() {
        return get("handshake_token", (String) null);
    }

    public void setHandshakeToken(String token) {
        set("handshake_token", token);
    }

    public void setDeviceIdentifier(String value) {
        set("device_identifier", value);
    }

    public String getDeviceIdentifier() {
        return get("device_identifier", (String) null);
    }

    public void setGenericDeviceIdentifier(String deviceId) {
        set("generic_device_identifier", deviceId);
    }

    public String getGenericDeviceIdentifier() {
        return get("generic_device_identifier", (String) null);
    }

    public boolean isEncryptPassword() {
        // Stored as a string flag and read with getBooleanString. It decides, at every call,
        // whether setPassword and getPassword transform the value.
        return getBooleanString("encrypt_password", false);
    }

    public void setPassword(String password) {
        // The flag is tested here at write time and again in getPassword at read time, so it must
        // not change between the two, or the stored text is read in the wrong form. A null
        // password is stored without encryption.
        if (isEncryptPassword() && password != null) {
            password = AesCipher.encryptText(password);
        }

        set("password", password);
    }

    public String getPassword() {
        String password = get("password", (String) null);

        if (isEncryptPassword() && password != null) {
            // Decrypts only when the flag is on now and a value exists; a missing password returns
            // null.
            password = AesCipher.decryptText(password);
        }

        return password;
    }

    public void setServerRecheckForAppUpdate(long newTimeInSecs) {
        set("server_recheck_for_app_update", newTimeInSecs);
    }

    public long getServerRecheckForAppUpdate() {
        // -1 marks that no recheck time has been stored.
        return get("server_recheck_for_app_update", -1L);
    }

    public int getApplicationState() {
        return get("application_state", 0);
    }

    public void addApplicationState(int state) {
        // Sets bits without touching the others: adding 0b0100 to a stored 0b0001 gives 0b0101.
        // Adding a bit that is already set writes the same value again.
        int currentState = getApplicationState() | state;
        set("application_state", currentState);
    }

    public void removeApplicationState(int state) {
        // Clears only the given bits: stored 0b0101 with 0b0100 removed gives 0b0001. Clearing an
        // unset bit leaves the value as it was.
        int currentState = getApplicationState() & ~state;
        set("application_state", currentState);
    }

    public boolean isShowResetMessage() {
        boolean result;
        // The key may hold a String instead of a boolean. The typed read then throws
        // ClassCastException, and the value is read again as a string. Boolean.parseBoolean gives
        // true only for "true" in any letter case, so "yes" or "1" read as false.
        try {
            result = get("show_reset_message", false);
        } catch (ClassCastException e) {
            String stringValue = get("show_reset_message", "false");
            result = Boolean.parseBoolean(stringValue);
        }
        return result;
    }

    public void setShowResetMessage(boolean show) {
        set("show_reset_message", show);
    }

    public int getApplicationPendingOperation() {
        return get("application_pending_operation", 0);
    }

    public void addApplicationPendingOperation(int op) {
        // Writes only when FlagUtils.hasFlag returns false, so unlike addApplicationState, a
        // repeated add stores nothing.
        if (!FlagUtils.hasFlag(getApplicationPendingOperation(), op)) {
            int currentOp = getApplicationPendingOperation() | op;
            set("application_pending_operation", currentOp);
        }
    }

    public void removeApplicationPendingOperation(int op) {
        int currentOp = getApplicationPendingOperation() & ~op;
        set("application_pending_operation", currentOp);
    }

    public long getSubLevel() {
        // sub_level is kept as a decimal string by setSubLevel and parsed back by getLongString;
        // it reads as 0 when absent.
        return getLongString("sub_level", 0L);
    }

    public void setSubLevel(long subLevel) {
        set("sub_level", Long.toString(subLevel));
    }

    public boolean isEnableGlobalSyncSettings() {
        return get("enable_global_sync_settings", false);
    }

    public void setEnableGlobalSyncSettings(boolean value) {
        set("enable_global_sync_settings", value);
    }

    public String getGmailAccountType() {
        // Defaults to "com.google" when nothing is stored.
        return get("gmail_account_type", "com.google");
    }

    public String getGcmSenderIdentifier() {
        AppConfiguration appConfiguration = InstanceRegistry.getInstance().get(AppConfiguration.class);
        String defaultSenderId = appConfiguration.getGcmSenderIdentifier();
        // The packaged sender id wins only when AppConfiguration marks it as coming from the
        // config XML and it is non-null. Otherwise the stored value, possibly null, is returned.
        // While the packaged id applies, setGcmSenderIdentifier has no visible effect here.
        if (appConfiguration.isGcmSenderIdentifierFromConfigXml() && (defaultSenderId != null)) {
            return defaultSenderId;
        }
        return get("gcm-sender-identifier", (String) null);
    }

    public void setGcmSenderIdentifier(String senderId) {
        set("gcm-sender-identifier", senderId);
    }

    public void setDefaultNotificationTitleTextColor(int textColor) {
        set("default.notification.title.text.color", textColor);
    }

    public int getDefaultNotificationTitleTextColor() {
        // Defaults to the platform resource id android.R.color.black; a stored value is returned
        // exactly as setDefaultNotificationTitleTextColor saved it.
        return get("default.notification.title.text.color", android.R.color.black);
    }

    public void setDefaultNotificationTextColor(int textColor) {
        set("default.notification.text.color", textColor);
    }

    public int getFeatures() {
        // -1 when unset, which in two's complement has every bit set, so any feature-bit test
        // passes until features are stored.
        return get("features", -1);
    }

    public void setFeatures(int features) {
        set("features", features);
    }

    public String getNeedsProvisioning() {
        return get("needs_provisioning", (String) null);
    }

    public void setAndroidDeviceAdmin(boolean isAdmin) {
        set("android_device_admin", isAdmin);
    }

    public boolean isAndroidDeviceAdmin() {
        return get("android_device_admin", false);
    }

    public void setUninstallApp(boolean enabled) {
        set("uninstall_app", enabled);
    }

    public boolean isUninstallApp() {
        return get("uninstall_app", false);
    }

    public boolean setAccountExists(boolean exists) {
        // Written as the string "true" or "false" so that isAccountExists can read it back with
        // getBooleanString. Returns the result of set.
        return set("account-exists", Boolean.toString(exists));
    }

    public boolean isAccountExists() {
        return getBooleanString("account-exists", false);
    }

    public boolean isSamsungFileHolderExists() {
        return get("SAMSUNG_FILE_HOLDER_EXISTS", false);
    }

    public void setSamsungFileHolderExists(boolean b) {
        set("SAMSUNG_FILE_HOLDER_EXISTS", b);
    }

    public boolean hasSamsungDataFile() {
        // Looks in the app's private files directory for the marker file that writeSamsungDataFile
        // creates. Only its existence matters.
        File f = getContext().getFileStreamPath("renratro_data.dat");
        return f.exists();
    }

    public boolean writeSamsungDataFile() {
        try {
            // Creates or truncates the private marker file and writes a single zero byte. On
            // IOException it passes the error to logger.c and returns false.
            FileOutputStream fos = getContext().openFileOutput("renratro_data.dat", Context.MODE_PRIVATE);
            fos.write(0);
            fos.close();
            return true;
        } catch (IOException e) {
            logger.c("Unable to write Samsung File!", e);
            return false;
        }
    }

    public boolean isNetworkLoggingEnabled() {
        return getBooleanString("network_logging_enabled", false);
    }

    public void setRemediationNeeded(boolean remNeeded) {
        set("remediation_needed", remNeeded);
    }

    public boolean isRemediationNeeded() {
        return get("remediation_needed", false);
    }

    public String getSmsGateway() {
        return get("SMSGateway", "36587");
    }

    public String getAppMsg() {
        return get("GetAppMsg", "GO");
    }

    public void setXForceUpgrade(boolean xForceUpgrade) {
        set("x-force-upgrade", Boolean.toString(xForceUpgrade));
    }

    public String getExternalSdStoragePath() {
        // Candidate paths are separated by newlines. A missing or empty value splits into one
        // empty string, whose File does not exist, so the method returns null.
        String[] externalSdStoragePath = get("externalSDStoragePath", "").split("\n");
        String selectedPath = null;

        // iterate over paths and accept the first one that is an existing directory
        if (externalSdStoragePath != null) {
            for (String path : externalSdStoragePath) {
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    selectedPath = path;
                    break;
                }
            }
        }

        // when given path does not start with dir separator, assume it's meant to have one
        if ((selectedPath != null) && !selectedPath.startsWith(File.separator)) {
            // Existence is tested on the path as stored, before the prefix is added. For example,
            // a stored "mnt/ext" that passed the directory check is returned as "/mnt/ext".
            selectedPath = File.separator + selectedPath;
        }

        return selectedPath;
    }

    public String getTermsUrl() {
        String termsUrl = get("TermsURL", (String) null);

        // Null, empty and whitespace-only values all fall back to the packaged terms URL.
        if (termsUrl == null || termsUrl.trim().length() == 0) {
            AppConfiguration appConfiguration = InstanceRegistry.getInstance().get(AppConfiguration.class);
            termsUrl = appConfiguration.getTermsConditionsUrl();
        }
        return termsUrl;
    }

    public boolean isMultiUserSupported() {
        // Read through getBooleanString, while setMultiUserSupported stores whatever String it is
        // given. Only strings that getBooleanString treats as true enable it.
        return getBooleanString("multi_user_supported", false);
    }

    public void setMultiUserSupported(String supported) {
        set("multi_user_supported", supported);
    }

    public String getShowMultiuserUnsupportedNoti() {
        // Returns the raw string, not a parsed boolean; the default is "false".
        return get("show_multiuser_unsupported_noti", "false");
    }

    public String getGcmRetryTimeMs() {
        // Kept as a string; the default "3600000" is one hour in milliseconds.
        return get("gcm_retry_time_ms", "3600000");
    }

    public void setGcmRetryTimeMs(String time) {
        set("gcm_retry_time_ms", time);
    }

    public boolean isSetupCompletTasksStarted() {
        return get("isSetupCompletTasksStarted", false);
    }

    public void setSetupCompletTasksStarted(boolean b) {
        set("isSetupCompletTasksStarted", b);
    }

    public String getEnrollmentPhoneNumber() {
        return get("enrollment-phone-number", (String) null);
    }

    public void setEnrollmentPhoneNumber(String enrollmentPN) {
        set("enrollment-phone-number", enrollmentPN);
    }

    public String getDuid() {
        return get("duid", (String) null);
    }

    public void setDuid(String duid) {
        set("duid", duid);
    }

    public void setConnectedToSameNetworkAsApk(boolean b) {
        set("isConnectedToSameNetworkasApk", b);
    }

    public boolean isConnectedToSameNetworkAsApk() {
        // Defaults to true, unlike most flags here, so a never-set value reads as connected.
        return get("isConnectedToSameNetworkasApk", true);
    }

    public void setNewUser(boolean b) {
        set("is_new_user", b);
    }

    public boolean isNewUser() {
        return get("is_new_user", false);
    }

    public void setUserOverrideAccountState(String userOverrideAccountState) {
        set("userOverrideAccountState", userOverrideAccountState);
    }

    public String getUserOverrideAccountState() {
        // Defaults to the literal "none", not null.
        return get("userOverrideAccountState", "none");

    }


    public String getPartnerBrandIdentifier() {
        return get("partner_brand_identifier", (String) null);
    }

    public void setPartnerBrandIdentifier(String partnerBrandIdentifier) {
        set("partner_brand_identifier", partnerBrandIdentifier);
    }

    public void markUserAsWizard() {
        set("is_user_a_wizard", true);
    }

    public boolean isUserAWizard() {
        return get("is_user_a_wizard", false);
    }

    public void clearUserAWizard() {
        set("is_user_a_wizard", false);
    }

    public void markWizardModifiedWorld() {
        set("wizard_modified_world", true);
    }

    public boolean isWizardModifiedWorld() {
        return get("wizard_modified_world", false);
    }

    public void setAutoProvisionLastStatus(String value) {
        set("auto_provision_last_status", value);
    }

    public void setUserPssReportsEnabled(boolean value) {
        set("isUserEnabledPssReports", value);
    }

    public boolean isServerDown() {
        return get("server_down", false);
    }

    public void setServerDown(boolean down) {
        set("server_down", down);
    }

    public void setServerUnavailableRetryTime(long serverRetryTime) {
        set("server_unavailable_retry_time", serverRetryTime);
    }

    public long getServerUnavailableRetryTime() {
        return get("server_unavailable_retry_time", -1L);
    }

    public long getDefaultRetryDelay() {
        // Falls back to defaultIntervalMs, 3,600,000 ms, when no delay is stored.
        return get("default_retry_delay", defaultIntervalMs.longValue());
    }

    public int getPendingRetryFlags() {
        return get("pending_retry_flags", 0);
    }

    /**
     * Sets bits with OR; clearPendingRetryFlag clears them with AND against the complement. For
     * example, 0b0110 cleared of 0b0010 gives 0b0100.
     */
    public void addPendingRetryFlag(int flag) {
        set("pending_retry_flags", getPendingRetryFlags() | flag);
    }

    public void clearPendingRetryFlag(int flag) {
        set("pending_retry_flags", getPendingRetryFlags() & ~flag);
    }

    public int getSmsFlags() {
        // -1 when unset, so every bit reads as set, as in getFeatures.
        return get("sms_flags", -1);
    }

    /** The device info's "product" is the account password (the login's password header). */
    public String getProduct() {
        // Goes through getPassword, so decryption under encrypt_password applies here too.
        return getPassword();
    }

    public boolean isInstalledUser() {
        // True only for the exact string "1". An absent key reads as "0", and any other text reads
        // as false.
        return "1".equals(get("INSTALLED_USER", "0"));
    }

    public long getUserSwitchAlarmInterval() {
        // Uses the same one-hour default as getDefaultRetryDelay.
        return get("userswitch_alarm_interval", defaultIntervalMs.longValue());
    }

    public boolean isDeviceDozeWait() {
        return get("deviceDozeWait", false);
    }

    public void setDeviceDozeWait(boolean doze) {
        set("deviceDozeWait", doze);
    }

}
