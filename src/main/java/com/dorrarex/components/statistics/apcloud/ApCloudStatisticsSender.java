package com.dorrarex.components.statistics.apcloud;

/**
 * Sends a URL ping statistic. The statistics (KSN) service is outside this repository: nothing is
 * sent and false is returned.
 */
public final class ApCloudStatisticsSender {

    private ApCloudStatisticsSender() {
    }

    public static boolean send(String osVersion, String url, byte[] hostAddress, String apkPath, int nativeHandle) {
        return false;
    }
}
