/*
 * Maps a preferences response onto eight fields, each bound by @SerializedName to the JSON key in
 * its matching constant, so changing a constant changes the expected wire name. Only the nested
 * additional-preferences object has a getter here; the other fields are filled by Gson but are not
 * exposed by this class.
 */
package com.renratro.android.servicecommon.ama.service.models;

import com.google.gson.annotations.SerializedName;

public class PreferencesResponseModel {
    public static final String EMAIL = "emailAddress";
    public static final String ACCOUNT_ID = "accountId";
    public static final String PRIVATE_KEY = "privateKey";
    public static final String ADDITIONAL_PREFERENCES = "additionalPreferences";
    public static final String IV = "iv";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String SECURITY_QUESTION = "securityQuestion";
    public static final String SECURITY_ANSWER = "securityAnswer";

    @SerializedName(EMAIL)
    private String mEmail;

    @SerializedName(ACCOUNT_ID)
    private String mAccountId;

    @SerializedName(PRIVATE_KEY)
    private String mPrivateKey;

    /**
     * Deserialized as a nested object, so the JSON value under this key has to be an object with
     * its own keys, not a plain string.
     */
    @SerializedName(ADDITIONAL_PREFERENCES)
    private AdditionalPreferencesModel mAdditionalPreferences;

    @SerializedName(IV)
    private String mIv;

    @SerializedName(PHONE_NUMBER)
    private String mPhoneNumber;

    @SerializedName(SECURITY_QUESTION)
    private String mSecurityQuestion;

    @SerializedName(SECURITY_ANSWER)
    private String mSecurityAnswer;

    public PreferencesResponseModel() {
    }

    public AdditionalPreferencesModel getAdditionalPreferences() {
        return mAdditionalPreferences;
    }
    
}
