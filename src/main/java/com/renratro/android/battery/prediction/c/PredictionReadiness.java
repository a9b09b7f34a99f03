/*
 * Decides whether enough history exists for predictions: the stored data's first snapshot must be
 * older than a configured minimum age.
 */
package com.renratro.android.battery.prediction.c;

import android.content.Context;

import com.renratro.android.battery.prediction.BatteryPredictionStore;
import com.renratro.android.battery.prediction.a.RatePredictor;
import com.renratro.android.battery.prediction.model.BatteryPredictionData;
import com.renratro.android.battery.prediction.model.BatterySnapshot;
import com.renratro.android.pss.utils.ConfigurationManager;

/**
 * Utility to determine if we have enough data to decide whether
 * to run a prediction algorithm or not
 */
public class PredictionReadiness {

    /**
     * A predictor that ignores its data and always reports zero.
     */
    private static final RatePredictor EMPTY_PREDICTOR = new RatePredictor() {

        @Override
        public long getPredictedTime() {
            return 0L;
        }

        @Override
        public void computePrediction(BatteryPredictionData batteryPredictionData) {
        }
    };

    public static boolean isReadyForPredictions(Context context) {
        final BatteryPredictionData data = BatteryPredictionStore.getStore(context).loadSnapshot();
        BatterySnapshot firstSnapshot = data.getFirstSnapshot();
        boolean ready = false;
        if (firstSnapshot != null) {
            long now = System.currentTimeMillis();
            long readyTimeMS = ConfigurationManager.getInstance().get("battery_fragment_min_time_before_predictions", Long.class, 60 * 60 * 1000L);
            // The comparison is strict, so with the one-hour default a first snapshot 90 minutes
            // old is ready and one exactly 60 minutes old is not; with no snapshot the answer
            // stays false.
            ready = now - firstSnapshot.getTimestamp() > readyTimeMS;
        }
        return ready;
    }
}
