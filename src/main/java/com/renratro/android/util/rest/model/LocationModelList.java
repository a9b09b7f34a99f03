/*
 * Wraps a list of LocationModel objects under the JSON key "locations". Its only constructor is
 * private, so other classes cannot call it directly.
 */
package com.renratro.android.util.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationModelList {

    @SerializedName(value = "locations")
    private List<LocationModel> mLocations;

    private LocationModelList(List<LocationModel> locations) {
        mLocations = locations;
    }

}
