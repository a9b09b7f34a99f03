package com.renratro.android.battery.prediction.b;

/**
 * Marker class for the unified client model algorithm; carries no implementation.
 */
public class UnifiedClientModelAlgorithm {

}
