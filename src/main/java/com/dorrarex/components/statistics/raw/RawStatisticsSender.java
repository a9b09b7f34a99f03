package com.dorrarex.components.statistics.raw;

/**
 * Sends a raw statistics record. The statistics (KSN) service is outside this repository: nothing
 * is sent.
 */
public final class RawStatisticsSender {

    private RawStatisticsSender() {
    }

    public static void sendStatistics(String category, String action, String payload, boolean forceSend,
            int priority, RawStatisticsRecordType recordType, int sessionCount, int nativeHandle) {
    }

    /**
     * Kind of a raw statistics record.
     */
    public enum RawStatisticsRecordType {
        Heuristic
    }
}
