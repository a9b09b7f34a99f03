package com.dorrarex.components.statistics;

/**
 * Kinds of statistics the SDK may send to the statistics (KSN) service.
 */
public enum StatisticsType {
    WLIP
}
