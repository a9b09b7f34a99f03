package com.dorrarex.components.statistics;

/**
 * Tells whether a kind of statistics may be sent. The statistics (KSN) service is outside this
 * repository, so no kind is enabled.
 */
public final class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public boolean isStatisticsEnabled(int nativeHandle, StatisticsType type) {
        return false;
    }
}
