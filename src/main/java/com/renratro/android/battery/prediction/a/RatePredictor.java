package com.renratro.android.battery.prediction.a;

import com.renratro.android.battery.prediction.model.BatteryPredictionData;

/**
 * Abstraction for an algorithm that makes a prediction of the rate and/or predicted time until the next shutdown
 */
public interface RatePredictor {

    /**
     * Returns the value set by the last computePrediction call: a millisecond timestamp, or 0 when
     * no prediction could be made.
     */
    long getPredictedTime();

    /**
     * Reads the snapshots in the given data and stores the result for getPredictedTime.
     */
    void computePrediction(BatteryPredictionData batteryPredictionData);

}
