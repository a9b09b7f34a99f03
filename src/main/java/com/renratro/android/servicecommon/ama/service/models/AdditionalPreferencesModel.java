/*
 * Holds two string values that Gson fills from the JSON keys named by the constants; there are no
 * setters, so the getters return only what deserialization supplied, or null.
 */
package com.renratro.android.servicecommon.ama.service.models;

import com.google.gson.annotations.SerializedName;

public class AdditionalPreferencesModel {
    public static final String GE_PROGRAM_NAME = "GE-Program-Name";
    public static final String GE_CLIENT_NAME = "GE-Client-Name";

    @SerializedName(GE_PROGRAM_NAME)
    private String mGeProgramName;

    @SerializedName(GE_CLIENT_NAME)
    private String mGeClientName;

    public AdditionalPreferencesModel() {

    }

    public String getGeProgramName() {
        return mGeProgramName;
    }

    public String getGeClientName() {
        return mGeClientName;
    }
}
