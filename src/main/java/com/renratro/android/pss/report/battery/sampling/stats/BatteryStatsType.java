/*
 * Translates this app's two stats-period constants into the platform values that
 * BatteryStatsReflected loads reflectively.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

public class BatteryStatsType {
    public static final int SOLUTO_STATS_SINCE_UNPLUGGED = 0;
    public static final int SOLUTO_STATS_SINCE_CHARGED = 1;

    public static int getInnerStatsTypeFromSolutoStatsType(int pssStatsType) {
        // Only 1 maps to STATS_SINCE_CHARGED; 0 and any other value, such as 5, fall back to
        // STATS_SINCE_UNPLUGGED.
        return pssStatsType == SOLUTO_STATS_SINCE_CHARGED ?
                BatteryStatsReflected.STATS_SINCE_CHARGED :
                BatteryStatsReflected.STATS_SINCE_UNPLUGGED;
    }
}
