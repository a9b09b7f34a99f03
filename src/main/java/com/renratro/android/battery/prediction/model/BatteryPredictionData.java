/*
 * Holds the recorded battery snapshots and the Builder that fills them. addSnapshot adds one
 * snapshot, runs a RatePredictor over all the data gathered so far, and attaches the predicted
 * time to that new snapshot. addSnapshots copies another instance's past snapshots without
 * computing predictions. Readers get a read-only view, and the first and last snapshots follow the
 * collection's iteration order rather than any sort by time.
 */
package com.renratro.android.battery.prediction.model;

import com.renratro.android.battery.prediction.a.DeviceAveragePredictor;
import com.renratro.android.battery.prediction.a.RatePredictor;
import com.renratro.android.util.BoundedCollection;
import com.renratro.android.util.locator.InstanceRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * A Bounded Collection of {@link BatterySnapshot} representing a series of battery percentage levels over time.
 * This collection is keyed by {@link BatterySnapshot}.
 * 
 */
public class BatteryPredictionData {

    private static final Collection<BatteryPredictionAlgorithm> BATTERY_PREDICTION_ALGORITHMS = BatteryPredictionAlgorithm.sortedValues();
    
    private final Collection<BatterySnapshot> snapshots;

    private BatteryPredictionData() {
        // The HashSet keeps one copy of snapshots that are equal under BatterySnapshot's equals
        // and hashCode; 1000 is the bound passed to BoundedCollection.
        this.snapshots = new BoundedCollection<BatterySnapshot>(new HashSet<BatterySnapshot>(), 1000);
    }

    public Collection<BatterySnapshot> getSnapshots() {
        return Collections.unmodifiableCollection(snapshots);
    }

    public int getNumberOfSnapshots() {
        return snapshots.size();
    }

    /**
     * Copies the snapshots into a list just to reach the last element in iteration order; both
     * getters return null when there are no snapshots.
     */
    public BatterySnapshot getLastSnapshot() {
        BatterySnapshot lastSnapshot = null;
        if (!snapshots.isEmpty()) {
            List<BatterySnapshot> currentBatterySnapshots = new ArrayList<BatterySnapshot>(snapshots);
            lastSnapshot = currentBatterySnapshots.get(currentBatterySnapshots.size() - 1);
        }
        return lastSnapshot;
    }

    public BatterySnapshot getFirstSnapshot() {
        BatterySnapshot firstSnapshot = null;
        if (!snapshots.isEmpty()) {
            firstSnapshot = snapshots.iterator().next();
        }
        return firstSnapshot;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {

        private BatteryPredictionData data;

        /**
         * create returns this same instance, so calls on the Builder after create still change the
         * returned data.
         */
        public Builder() {
            data = new BatteryPredictionData();
        }

        public Builder addSnapshots(BatteryPredictionData batteryPredictionData) {
            Collection<BatterySnapshot> snapshots = cleanSnapshots(batteryPredictionData.snapshots);
            data.snapshots.addAll(snapshots);
            return this;
        }

        public Builder addSnapshot(BatteryPercent value, long timestamp, BatteryState state) {
            BatterySnapshot batterySnapshot = new BatterySnapshot(value, timestamp, state);
            // The snapshot goes in before computePrediction so that the predictor sees it as part
            // of the data.
            data.snapshots.add(batterySnapshot);
            
            //Generate a prediction with the registered predictor
            RatePredictor predictor = InstanceRegistry.getInstance().getOrCreate(RatePredictor.class, DeviceAveragePredictor.class);
            predictor.computePrediction(data);
            // The time is read right after computing; with DeviceAveragePredictor, zero means no
            // rate was found.
            batterySnapshot.addPrediction(predictor.getPredictedTime());
            
            return this;
        }

        public BatteryPredictionData create() {
            return data;
        }

        //Keeps only snapshots whose timestamp lies in the past
        private Collection<BatterySnapshot> cleanSnapshots(Collection<BatterySnapshot> sourceList) {
            long now = System.currentTimeMillis();
            Collection<BatterySnapshot> result = new ArrayList<>();
            for (BatterySnapshot batterySnapshot : sourceList) {
                // The comparison is strictly less than now, so a snapshot stamped at or after the
                // current millisecond is dropped.
                if (batterySnapshot.getTimestamp() < now) {
                    result.add(batterySnapshot);
                }
            }
            return result;
        }
    }
}
