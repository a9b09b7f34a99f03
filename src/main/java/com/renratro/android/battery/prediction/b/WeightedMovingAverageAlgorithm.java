package com.renratro.android.battery.prediction.b;

/**
 * Marker class for the weighted moving average algorithm; carries no implementation.
 */
public class WeightedMovingAverageAlgorithm {

}
