package com.renratro.android.pss.report.battery.sampling.stats;

public class BatteryMeasurementsConverter {
    /**
     * milliampere-seconds to milliampere-hours.
     */
    public static double convertmAsTomAh(double mAs) {
        return mAs / 3600;
    }
}
