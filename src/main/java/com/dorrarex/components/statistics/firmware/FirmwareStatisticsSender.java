package com.dorrarex.components.statistics.firmware;

/**
 * Sends a FirmwareStatistic. The statistics (KSN) service is outside this repository: nothing is
 * sent.
 */
public final class FirmwareStatisticsSender {

    private FirmwareStatisticsSender() {
    }

    public static void send(FirmwareStatistic statistic, int nativeHandle) {
    }
}
