package com.renratro.android.battery.prediction.b;

/**
 * Marker class for the device average algorithm; carries no implementation.
 */
public class DeviceAverageAlgorithm {
    
}
