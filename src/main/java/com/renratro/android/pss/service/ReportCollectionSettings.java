package com.renratro.android.pss.service;

/**
 * Defines a set of settings for report collection.
 */
public class ReportCollectionSettings {
    /**
     * If true, indicates that the device is reporting data for the first time.
     */
    public boolean isFirstTimeReport;

    /**
     * If true, indicates that reports should be collected immediately.
     */
    public boolean collectImmediately;

    /**
     * If true, indicates that reports should be sent immediately.
     */
    public boolean sendImmediately;
}
