/*
 * Holds one location reading as a Gson-serialisable object whose JSON keys are fixed by
 * @SerializedName, whatever the Java field names are. Each constructor copies its values from a
 * LocationDao. The provider is shortened to one letter and the coordinates become strings. The
 * three-argument form also sets the endpoint and action ids.
 */
package com.renratro.android.util.rest.model;

import android.location.Location;

import com.renratro.android.util.device.LocationDao;
import com.google.gson.annotations.SerializedName;

public class LocationModel {

    @SerializedName(value = "provider")
    private String mProvider;
    @SerializedName(value = "latitude")
    private String mLatitude;
    @SerializedName(value = "longitude")
    private String mLongitude;
    @SerializedName(value = "accuracy")
    private float mAccuracy;
    @SerializedName(value = "altitude")
    private double mAltitude;
    @SerializedName(value = "locationTime")
    private long mTimestamp;
    @SerializedName(value = "currentBattery")
    private int mCurrentBattery;
    @SerializedName(value = "timeToFix")
    private long mTimeToFix;
    @SerializedName(value = "locationType")
    private char mLocationType;

    @SerializedName(value = "endpointId")
    private String mEndpointId;
    @SerializedName(value = "actionId")
    private String mActionId;

    public LocationModel(LocationDao locationDao, String endpointId, String actionId) {
        // The one-argument constructor leaves mEndpointId and mActionId null, and Gson by default
        // omits null fields from its output.
        this(locationDao);

        mEndpointId = endpointId;
        mActionId = actionId;
    }

    public LocationModel(LocationDao locationDao) {
        // Only the exact string "gps" maps to "g". Any other provider, including null, maps to
        // "n", because "gps".equals(null) is false.
        mProvider = "gps".equals(locationDao.provider) ? "g" : "n";
        // Location.convert with FORMAT_DEGREES gives a decimal-degrees string. It throws
        // IllegalArgumentException for values below -180, above 180, or NaN.
        mLatitude = Location.convert(locationDao.latitude, Location.FORMAT_DEGREES);
        mLongitude = Location.convert(locationDao.longitude, Location.FORMAT_DEGREES);
        mAccuracy = locationDao.accuracy;
        mAltitude = locationDao.altitude;
        mTimestamp = locationDao.timestamp;
        mCurrentBattery = locationDao.batteryLevel;
        mTimeToFix = locationDao.timeToFix;
        mLocationType = locationDao.locationType;
    }

}
