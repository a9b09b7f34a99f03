/*
 * Lists the prediction algorithms, each with a priority and an associated class, and returns them
 * ordered by that priority.
 */
package com.renratro.android.battery.prediction.model;

import com.renratro.android.battery.prediction.b.DeviceAverageFromChargingStateChange;
import com.renratro.android.battery.prediction.b.DeviceAverageAlgorithm;
import com.renratro.android.battery.prediction.b.LinearRegressionAlgorithm;
import com.renratro.android.battery.prediction.b.UnifiedClientModelAlgorithm;
import com.renratro.android.battery.prediction.b.WeightedMovingAverageAlgorithm;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * Each prediction algorithm gets an instance of this enumeration.
 * 
 */
public enum BatteryPredictionAlgorithm {

    /**
     * Priorities run from 1 to 5 in declaration order, so sortedValues returns the same order as
     * values().
     */
    LINEAR_REGRESSION(1, LinearRegressionAlgorithm.class),
    WEIGHTED_MOVING_AVERAGE(2, WeightedMovingAverageAlgorithm.class),
    DEVICE_AVERAGE(3, DeviceAverageAlgorithm.class),
    DEVICE_AVERAGE_FROM_LAST_CHARGING_STATE_CHANGE(4, DeviceAverageFromChargingStateChange.class),
    UNIFIED_CLIENT_MODEL(5, UnifiedClientModelAlgorithm.class);

    private int priority;
    private Class<? extends Object> rateClass;

    private BatteryPredictionAlgorithm(int priority, Class<? extends Object> rateClass) {
        this.priority = priority;
        this.rateClass = rateClass;
    }

    /**
     * values() returns a new array on each call, so sorting the fixed-size list from Arrays.asList
     * reorders only that copy. Ascending priority puts the lowest number first, and with
     * priorities from 1 to 5 the subtraction stays small.
     */
    public static Collection<BatteryPredictionAlgorithm> sortedValues() {
        final List<BatteryPredictionAlgorithm> algorithms = Arrays.asList(BatteryPredictionAlgorithm.values());
        Collections.sort(algorithms, new Comparator<BatteryPredictionAlgorithm>() {
            @Override
            public int compare(BatteryPredictionAlgorithm o1, BatteryPredictionAlgorithm o2) {
                return o1.priority - o2.priority;
            }
        });
        return algorithms;
    }

    public Class<? extends Object> getRateClass() {
        return rateClass;
    }

}
