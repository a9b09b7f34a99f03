/*
 * Estimates the remaining transfer time and reports it as text through SyncManagerCallback.
 * recordBytes turns byte progress into speed samples at least one second long, in bytes per
 * millisecond, and keeps the latest 60. Once ten samples exist, it reports at most every ten
 * seconds. Each estimate divides the remaining bytes by an average that drops samples outside 1.5
 * interquartile ranges of the quartiles. addTotalBytes and addBytesDone change the totals without
 * affecting speed samples.
 */
package com.renratro.android.sync.util;

import android.content.Context;

import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncManagerCallback;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Reporting:
 * 1. Don't report if less than ten full seconds of data
 * 2. Report each 10 seconds with estimate based on the last 60 speed samples
 *
 */
public class SyncTimeEstimator {

    private final SyncManagerCallback callback;
    private final Context context;
    /**
     * Speeds in bytes per millisecond, oldest first, capped at 60 by recordBytes.
     */
    private final List<Double> speedSamples;
    private long bytesDone;
    private long totalBytes;
    /**
     * Bytes recorded since the last sample was taken; reset to 0 when a sample is added.
     */
    private long bytesSinceSample;
    private long lastSampleTime;
    /**
     * Starts at 0, so the first time ten samples exist an estimate is shown at once.
     */
    private long lastEstimateTime;


    public SyncTimeEstimator(SyncManagerCallback callback, Context context, long totalBytes) {
        super();
        this.callback = callback;
        this.context = context;
        this.totalBytes = totalBytes;

		// The constructor stamps lastSampleTime, so the first sample measures from construction.
		speedSamples = new LinkedList<Double>();
		// Add current time as last sample time
		lastSampleTime = System.currentTimeMillis();
    }

    public void addTotalBytes(long byteTotal) {
        totalBytes += byteTotal;
    }

    public void addBytesDone(long bytesSent) {
        // Counts toward progress but not toward speed, so remaining time shrinks without raising
        // the measured rate.
        bytesDone += bytesSent;
    }

    public void recordBytes(long increment) {
        bytesDone += increment;
        long now = System.currentTimeMillis();
        // When lastSampleTime is 0, this increment only starts the timer and is left out of the
        // sample's byte count.
        if (lastSampleTime == 0) {
			// lastSampleTime could be 0 if reset
            lastSampleTime = now;
		} else {
            bytesSinceSample += increment;
        }
        long delta = now - lastSampleTime;
        if (delta >= 1000L) {
			// For example, 500000 bytes over 1250 ms gives a sample of 400 bytes/ms; when calls
			// are sparse, a sample can span well over one second.
			speedSamples.add((double)bytesSinceSample/delta);
			bytesSinceSample = 0;
			lastSampleTime = now;
        }

		// At most one sample is added per call, so removing the oldest when the size reaches 61
		// keeps it at 60.
		if (speedSamples.size() == 61) {
			speedSamples.remove(0);
        }

        if (speedSamples.size() >= 10) {
            if (now - lastEstimateTime >= 10000L) {
                // Bytes divided by bytes/ms gives milliseconds; for example, 12000000 bytes left
                // at 400 bytes/ms gives 30000 ms.
                long remainingMillis = (long) ((totalBytes - bytesDone) / averageSpeed(speedSamples));
                showTimeRemaining(remainingMillis);
                lastEstimateTime = now;
            }
        }
    }

    private void showTimeRemaining(long remaining) {
        // Integer division already floors. For example, 5430000 ms splits into 1 h, 30 min and 30
        // s; 30 s is not over 30, so the text is 1 hour plus 30 minutes.
        int hours = (int)Math.floor(remaining / (60 * 60 * 1000));
        remaining = remaining - (hours * 60 * 60 * 1000);
        int minutes = (int)Math.floor(remaining / (60 * 1000));
        remaining = remaining - (minutes * 60 * 1000);
        int seconds = (int)Math.floor(remaining / 1000);
        remaining = remaining - (seconds * 1000);

        // Anything under one minute shows the less_than_min string. Rounding happens only after
        // this check, so 59 min 45 s is shown as 60 minutes rather than as 1 hour.
        if (hours == 0 && minutes == 0) {
            callback.reportInfo(context.getString(ResourceIds.StringIds.less_than_min));
        } else {
            if (seconds > 30) {
                minutes++;
            }
            String unitLabel;
            StringBuilder result = new StringBuilder();
            if (hours != 0) {
                unitLabel = context.getString(ResourceIds.StringIds.time_unit_hours);
                if (hours == 1) {
                    // Makes the unit singular by dropping the last character of the plural
                    // resource, so the resource must end in a one-letter plural suffix.
                    unitLabel = unitLabel.substring(0, unitLabel.length() - 1);
                }
                result.append(hours).append(' ').append(unitLabel);
            }
            if (hours != 0 && minutes != 0) {
                // The connector is a fixed English word, not a resource.
                result.append(" and ");
            }
            if (minutes != 0) {
                unitLabel = context.getString(ResourceIds.StringIds.time_unit_minutes);
                if (minutes == 1) {
                    unitLabel = unitLabel.substring(0, unitLabel.length() - 1);
                }
                result.append(minutes).append(' ').append(unitLabel);
            }
            callback.reportInfo(result.toString());
        }
    }

    /**
     * Finds an average speed, after filtering out outlying values
     */
    private double averageSpeed(List<Double> samples) {
        // recordBytes calls this only with ten or more samples, so the empty and single-sample
        // cases matter only for other callers.
        if (samples.isEmpty()) {
            return 0;
        }

        // If there's only one sample, then no filtering is needed
        if (samples.size() == 1) {
            return samples.get(0);
        }

        double[] sortedSamples = toSortedArray(samples);

        // Find the first and third quartiles of the data and use them to find which samples should be excluded
        double q3 = percentile(sortedSamples, 0.75);
        double q1 = percentile(sortedSamples, 0.25);
        // Outliers are dropped with fences at 1.5 times the interquartile range. For samples 10,
        // 20, 30, 40, 1000, q1 is 20 and q3 is 40, so the fences are -10 to 70; 1000 is dropped
        // and the average is 25.
        double step = (q3 - q1) * 1.5;
        double maxVal = q3 + step;
        double minVal = q1 - step;

        // Find the average of values in range
        double total = 0;
        int included = 0;
        for (double sample : sortedSamples ) {
            if (sample >= minVal && sample <= maxVal) {
                total += sample;
                included++;
            }
        }
        return total / included;
    }

    private double[] toSortedArray(List<Double> list) {
        double[] result = new double[list.size()];
        for (int idx = 0; idx < result.length; idx++) {
            result[idx] = list.get(idx);
        }
        // Sorting a copy leaves the sample list in time order for the oldest-first removal in
        // recordBytes.
        Arrays.sort(result);
        return result;
    }

    private double percentile(double[] list, double percentile) {
        // The position is (n-1)*p, and a fractional position takes the mean of its two neighbours
        // rather than interpolating. For example, 10 samples at p=0.25 give 2.25, the mean of
        // indexes 2 and 3.
        double position = (list.length - 1) * percentile;
        double result;
        if ( Math.floor(position) != position ) {
            double first = list[(int)Math.floor(position)];
            double second = list[(int)Math.ceil(position)];
            result = (first + second) / 2;
        } else {
            result = list[(int)position];
        }
        return result;
    }

}
