/*
 * Estimates when the battery will be empty or full from the average number of milliseconds each
 * percentage point took over the last six hours. computePrediction sorts the snapshots and walks
 * back in time from the newest one, which sets the shared state field. It splits same-state runs
 * into groups and hands each closed group to recordRate, which adds one rate. It then projects the
 * mean rate from the newest snapshot into predictedTime, which getPredictedTime returns.
 */
package com.renratro.android.battery.prediction.a;

import com.renratro.android.battery.prediction.model.BatteryPercent;
import com.renratro.android.battery.prediction.model.BatteryPredictionData;
import com.renratro.android.battery.prediction.model.BatterySnapshot;
import com.renratro.android.battery.prediction.model.BatteryState;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Implementation of a prediction algorithm
 */
public class DeviceAveragePredictor implements RatePredictor {

    private Logger logger = LoggerFactory.a(DeviceAveragePredictor.class);

    private BatteryState state;
    /**
     * Holds the result of the last computePrediction call; zero means no rate could be found.
     */
    private long predictedTime;

    /**
     * Adds one rate, in milliseconds per percentage point, for a group of at least two snapshots;
     * a count of zero or one records nothing. The caller passes the group's oldest reading as prev
     * and its newest as this, so periodLength is positive. Example while unplugged: 0.80, then
     * 0.70 one hour later, gives a difference of 80 - 70 = 10 points and a rate of 3,600,000 / 10
     * = 360,000 ms per point.
     */
    private void recordRate(int snapshotCount, long prevTimeStamp, BatteryPercent prevPercent, long thisTimeStamp, BatteryPercent thisPercent, List<BigDecimal> rateList) {
        if (snapshotCount > 1) {
            long periodLength = thisTimeStamp - prevTimeStamp;
            BigDecimal tPercent = thisPercent.bigDecimalValue().multiply(BigDecimal.valueOf(100));
            BigDecimal prevTPercent = prevPercent.bigDecimalValue().multiply(BigDecimal.valueOf(100));
            // The order of subtraction makes the difference positive for a draining battery when
            // unplugged and for a rising level otherwise.
            BigDecimal diffTPercent = BatteryState.UNPLUGGED.equals(state) ? prevTPercent.subtract(tPercent) : tPercent.subtract(prevTPercent);

            // Equal levels at both ends give a zero difference, so the group adds no rate instead
            // of dividing by zero.
            if (diffTPercent != null && diffTPercent.compareTo(BigDecimal.ZERO) != 0) {
                // Fifteen decimal places with half-even rounding keep the division from throwing
                // on a quotient that does not terminate.
                BigDecimal rate = BigDecimal.valueOf(periodLength).divide(diffTPercent, 15, BigDecimal.ROUND_HALF_EVEN);
                rateList.add(rate);
                DateFormat inst = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
                logger.a(String.format("%s percent was consumed within '%s' and '%s'", diffTPercent, inst.format(prevTimeStamp), inst.format(thisTimeStamp)));
                logger.a(String.format("Period %d: rate=%s", rateList.size(), rate));
            } else {
                logger.c("Avoided division by zero while attempting to find rate of battery level loss");
            }
        }
    }

    @Override
    public void computePrediction(BatteryPredictionData batteryPredictionData) {

        logger.a("DRPAP --------------------------------------------------");

        Collection<BatterySnapshot> snapshots = batteryPredictionData.getSnapshots();
        // Returning here leaves the earlier predictedTime and state values in place.
        if (snapshots == null || snapshots.size() == 0) {
            logger.a("No snapshots yet.");
            return;
        }

        DateFormat inst = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);

        //look at most 6 hours back
        long sixHoursAgo = System.currentTimeMillis() - (60 * 60 * 1000 * 6);
        logger.a("Six hours ago was: " + inst.format(sixHoursAgo));

        //sort the snapshots descending order
        List<BatterySnapshot> batterySnapshots = new ArrayList<BatterySnapshot>(snapshots);
        // The order comes from BatterySnapshot's own compareTo, and the six-hour break below
        // relies on timestamps falling as the index rises.
        Collections.sort(batterySnapshots);
        Collections.reverse(batterySnapshots);

        int snapshotCount = batterySnapshots.size();
        logger.a("Overall snapshots count: " + snapshotCount);

        //finds the rate within a fixed lookback period, which means we don't have to cluster the numbers
        //but still has to be split up by battery state
        BatterySnapshot rootSnapshot = batterySnapshots.get(0);
        // Only snapshots in the newest snapshot's state ever form groups; a snapshot in any other
        // state just closes the current group.
        state = rootSnapshot.getBatteryState();
        logger.a("Battery State: " + state);

        // The first values hold the newest reading of the current group and the prev values hold
        // its oldest so far, because the loop walks backwards in time.
        BatteryPercent firstPeriodSnapshotPercent = null;
        BatteryPercent prevPeriodSnapshotPercent = null;
        long firstPeriodSnapshotTimestamp = 0;
        long prevPeriodSnapshotTimestamp = 0;
        // periodSnapshotCount decides whether recordRate fires; discreteCount only marks whether
        // the group already has its newest reading.
        int periodSnapshotCount = 0;
        int discreteCount = 0;

        List<BigDecimal> rates = new ArrayList<BigDecimal>();
        for (int i = 0; i < snapshotCount; i++) {
            BatterySnapshot batterySnapshot = batterySnapshots.get(i);
            if (batterySnapshot.getTimestamp() < sixHoursAgo) {
                break;
            }
            if (batterySnapshot.getBatteryState().equals(state)) {
                if (discreteCount == 0) {
                    firstPeriodSnapshotPercent = batterySnapshot.getBatteryPercent();
                    firstPeriodSnapshotTimestamp = batterySnapshot.getTimestamp();
                    discreteCount++;
                } else {
                    // if it looks like the battery blipped from a higher value instead of the 
                    // battery draining, consider this a new group
                    if ((batterySnapshot.getBatteryPercent().compareTo(firstPeriodSnapshotPercent) < 0 && BatteryState.UNPLUGGED.equals(state)) ||
                            (batterySnapshot.getBatteryPercent().compareTo(firstPeriodSnapshotPercent) > 0 && (BatteryState.CHARGING_USB.equals(state) ||
                                    BatteryState.CHARGING_AC.equals(state)))) {
                        // An older reading lower than the newest while unplugged, or higher while
                        // charging on USB or AC, means the level moved the wrong way, so the
                        // finished group is recorded and this snapshot opens a new one. Other
                        // states never split on level.
                        recordRate(periodSnapshotCount, prevPeriodSnapshotTimestamp, prevPeriodSnapshotPercent,
                                firstPeriodSnapshotTimestamp, firstPeriodSnapshotPercent, rates);
                        firstPeriodSnapshotPercent = batterySnapshot.getBatteryPercent();
                        firstPeriodSnapshotTimestamp = batterySnapshot.getTimestamp();
                        prevPeriodSnapshotPercent = null;
                        prevPeriodSnapshotTimestamp = 0;
                        periodSnapshotCount = 0;
                        discreteCount = 1;
                    } else {
                        prevPeriodSnapshotPercent = batterySnapshot.getBatteryPercent();
                        prevPeriodSnapshotTimestamp = batterySnapshot.getTimestamp();
                    }
                }
                periodSnapshotCount++;
            } else {
                // A change of state closes the group, and resetting discreteCount to 0 lets the
                // next snapshot in the root state open a fresh one.
                recordRate(periodSnapshotCount, prevPeriodSnapshotTimestamp, prevPeriodSnapshotPercent,
                        firstPeriodSnapshotTimestamp, firstPeriodSnapshotPercent, rates);
                firstPeriodSnapshotPercent = null;
                firstPeriodSnapshotTimestamp = 0;
                prevPeriodSnapshotPercent = null;
                prevPeriodSnapshotTimestamp = 0;
                periodSnapshotCount = 0;
                discreteCount = 0;
            }
        }
        //process the last one, which could be the only one
        recordRate(periodSnapshotCount, prevPeriodSnapshotTimestamp, prevPeriodSnapshotPercent,
                firstPeriodSnapshotTimestamp, firstPeriodSnapshotPercent, rates);

        //find the average
        BigDecimal avgRate = BigDecimal.ZERO;
        BigDecimal sum = BigDecimal.ZERO;
        int size = rates.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                sum = sum.add(rates.get(i));
            }
            // The average stays zero when no rates were found or they sum to zero, and a zero
            // average sets predictedTime to 0.
            if (sum.compareTo(BigDecimal.ZERO) != 0) {
                avgRate = sum.divide(BigDecimal.valueOf(size), 15, BigDecimal.ROUND_HALF_EVEN);
            }
        }
        logger.a(String.format("Period Rate count=%d Rate Sum=%s Average Rate=%s", size, sum, avgRate));

        //set the predicted time
        if (avgRate.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal timeFromReference;
            if (BatteryState.UNPLUGGED.equals(state)) {
                //Battery is discharging, so we use milliseconds per percent * remaining percent
                timeFromReference = avgRate.multiply(rootSnapshot.getBatteryPercent().bigDecimalValue().multiply(BigDecimal.valueOf(100)));
            } else {
                //Battery is charging, so we compute the percent we're charging left and
                //use this to estimate the time to charge
                BigDecimal percentLeft = BigDecimal.valueOf(100).subtract(rootSnapshot.getBatteryPercent().bigDecimalValue().multiply(BigDecimal.valueOf(100)));
                // Example: charging at 0.40 with 60,000 ms per point gives percentLeft = 100 - 40
                // = 60, so 3,600,000 ms to full.
                timeFromReference = avgRate.multiply(percentLeft);
            }
            // The projection starts at the newest snapshot's timestamp rather than the current
            // time, and longValue drops fractional milliseconds. Example: unplugged at 0.70 with
            // 360,000 ms per point gives 360,000 × 70 = 25,200,000 ms, seven hours after that
            // snapshot.
            predictedTime = BigDecimal.valueOf(rootSnapshot.getTimestamp()).add(timeFromReference).longValue();
        } else {
            predictedTime = 0;
        }
        logger.a(String.format("Predicted Time=%d or %s", predictedTime, inst.format(predictedTime)));
    }

    @Override
    public long getPredictedTime() {
        return predictedTime;
    }

}
