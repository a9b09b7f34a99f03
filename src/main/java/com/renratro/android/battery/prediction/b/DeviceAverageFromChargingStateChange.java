package com.renratro.android.battery.prediction.b;

/**
 * Marker class for the device average from last charging state change algorithm; carries no implementation.
 */
public class DeviceAverageFromChargingStateChange {

}
