package com.renratro.android.battery.prediction.b;

/**
 * Marker class for the linear regression algorithm; carries no implementation.
 */
public class LinearRegressionAlgorithm {
    
}
