package com.dorrarex.components.healthcare;

/**
 * Sends healthcare reports and crash reports. The healthcare service is outside this repository:
 * nothing is sent.
 */
public final class HealthcareReportManager {

    public void sendReport() {
    }

    public void reportCrash(byte[] stackTrace) {
    }
}
