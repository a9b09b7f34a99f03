/*
 * Holds the settings and identity values for one service session as a plain mutable bean. Each
 * private field has a matching getter and setter that return or store the value as given, with no
 * checks, copying or persistence. Only the account identifier starts with a value; every other
 * field is null until its setter runs, so callers must handle null.
 */
package com.renratro.android.dao;

import java.util.Locale;

public class JabberServiceDao {
    private String mSessionId;
    private String mServerUrl;
    private String mPersistentServerUrl;
    /**
     * Starts as "anonymous" so a session read before any account is set still has an identifier;
     * passing null to the setter removes this default.
     */
    private String mAccountIdentifier = "anonymous";
    private String mEndpointIdentifier;
    private String mDeviceIdentifier;
    private String mPhoneNumber;
    private String mPassword;
    private String mAppVersion;
    private String mEmail;
    /**
     * Stored as the Locale object itself; the getter returns the same instance that was set.
     */
    private Locale mLocale;

    public String getmSessionId() {
        return mSessionId;
    }

    public void setmSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getmServerUrl() {
        return mServerUrl;
    }

    public void setmServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }

    public String getmPersistentServerUrl() {
        return mPersistentServerUrl;
    }

    /**
     * Kept apart from mServerUrl; neither setter touches the other field.
     */
    public void setmPersistentServerUrl(String mPersistentServerUrl) {
        this.mPersistentServerUrl = mPersistentServerUrl;
    }

    public String getmAccountIdentifier() {
        return mAccountIdentifier;
    }

    public void setmAccountIdentifier(String accountIdentifier) {
        this.mAccountIdentifier = accountIdentifier;
    }

    public String getmEndpointIdentifier() {
        return mEndpointIdentifier;
    }

    public void setmEndpointIdentifier(String endpointIdentifier) {
        this.mEndpointIdentifier = endpointIdentifier;
    }

    public String getmDeviceIdentifier() {
        return mDeviceIdentifier;
    }

    public void setmDeviceIdentifier(String deviceIdentifier) {
        this.mDeviceIdentifier = deviceIdentifier;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getmAppVersion() {
        return mAppVersion;
    }

    public void setmAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public Locale getmLocale() {
        return mLocale;
    }

    public void setmLocale(Locale mLocale) {
        this.mLocale = mLocale;
    }
}
