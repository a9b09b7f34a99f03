package com.renratro.android.battery.prediction.model;

import com.google.gson.annotations.SerializedName;

/**
 * Constants that represent the state of a device's battery if it is charging, unplugged or full.
 */
public enum BatteryState {

    /**
     * Gson writes and reads these strings instead of the constant names, so changing a string
     * changes the serialized form.
     */
    @SerializedName("Unplugged")
    UNPLUGGED,
    @SerializedName("Charging")
    CHARGING,
    @SerializedName("Charging (AC)")
    CHARGING_AC,
    @SerializedName("Charging (USB)")
    CHARGING_USB,
    @SerializedName("Unknown")
    UNKNOWN, 
    @SerializedName("Full")
    FULL;

}
