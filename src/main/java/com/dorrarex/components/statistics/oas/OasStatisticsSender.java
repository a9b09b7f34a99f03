package com.dorrarex.components.statistics.oas;

import android.os.Build;

public final class OasStatisticsSender {

	private static native void send(String systemVersionName, String userId, String infectionName,
                                    boolean predictedVerdict, int detectType,int objectType, int status, long size, int oasDetectType, int filter);

    /**
     * @param status - object's status
     * @param size - object size
     * @param oasDetectType - detection type passed as its numeric code.
     * @param filter - scanning object filter.
     */
    public static void sendStatistics(String userId, String infectionName, boolean predictedVerdict, int detectType, int objectType, int status, long size, OasStatisticsDetectType oasDetectType, int filter) {
        // The OS release is added here so callers need not pass it. The detect type goes to native
        // as its numeric code, so a null oasDetectType throws NullPointerException.
        send(Build.VERSION.RELEASE, userId, infectionName, predictedVerdict, detectType, objectType, status, size, oasDetectType.getDetectType(), filter);
    }

    /**
     * What detected the object; sent as its code.
     */
    public enum OasStatisticsDetectType {
        Emulator(1);

        private final int detectType;

        OasStatisticsDetectType(int detectType) {
            this.detectType = detectType;
        }

        public int getDetectType() {
            return detectType;
        }
    }
}
