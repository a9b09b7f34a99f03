/*
 * Mutable holder for per-scan values: a count, enabled and active flags, min and max values, a
 * DeviceType, polarity, name, label, pulse rate and offset. All access goes through static getter
 * and setter pairs that take the instance as their first argument. Each setter returns the value
 * it stored, so the call can sit inside an expression. No method synchronises, so one instance
 * shared between threads needs outside locking.
 */
package com.norsavia.core;

import com.norsavia.shared.SdkUtils.DeviceType;

/**
 * Used internally
 */
public class ScanState {

    private int count;
    private boolean enabled;
    private int minValue;
    /**
     * Explicit 0 equals the Java default, so a fresh state has min and max both 0, both flags
     * false, and null name, label and device type.
     */
    private int maxValue = 0;
    private boolean active;
    private DeviceType deviceType;
    private int polarity;
    private String name;
    private String label;
    private int pulseRate;
    private int offset;

    /**
     * Reachable only through the public constructor.
     */
    private ScanState() {}

    /**
     * Delegates to the private constructor, so every field starts at its default value.
     */
    public ScanState(StatisticsDelayThread thread) {
        this();
    }

    /**
     * Throws NullPointerException when state is null, as every accessor here does.
     */
    public static boolean isEnabled(ScanState state) {
        return state.enabled;
    }

    /**
     * Returns the new value, not the previous one, so x = setEnabled(s, true) leaves x true.
     */
    public static boolean setEnabled(ScanState state, boolean value) {
        state.enabled = value;
        return value;
    }

    public static boolean isActive(ScanState state) {
        return state.active;
    }

    public static boolean setActive(ScanState state, boolean value) {
        state.active = value;
        return value;
    }

    public static int getCount(ScanState state) {
        return state.count;
    }

    public static int setCount(ScanState state, int value) {
        state.count = value;
        return value;
    }

    public static DeviceType getDeviceType(ScanState state) {
        return state.deviceType;
    }

    public static DeviceType setDeviceType(ScanState state, DeviceType type) {
        state.deviceType = type;
        return type;
    }

    public static int getMinValue(ScanState state)
    {
        return state.minValue;
    }

    /**
     * Nothing here keeps minValue at or below maxValue; the two setters are independent.
     */
    public static int setMinValue(ScanState state, int value) {
        state.minValue = value;
        return value;
    }

    public static int getMaxValue(ScanState state)
    {
        return state.maxValue;
    }

    public static int setMaxValue(ScanState state, int value) {
        state.maxValue = value;
        return value;
    }

    public static int getOffset(ScanState state) {
        return state.offset;
    }

    public static int setOffset(ScanState state, int value) {
        state.offset = value;
        return value;
    }

    public static int getPolarity(ScanState state) {
        return state.polarity;
    }

    public static int setPolarity(ScanState state, int value) {
        state.polarity = value;
        return value;
    }

    public static String getName(ScanState state) {
        return state.name;
    }

    public static String setName(ScanState state, String value) {
        state.name = value;
        return value;
    }

    public static int getPulseRate(ScanState state) {
        return state.pulseRate;
    }

    public static int setPulseRate(ScanState state, int value) {
        state.pulseRate = value;
        return value;
    }

    public static String getLabel(ScanState state) {
        return state.label;
    }

    public static String setLabel(ScanState state, String value) {
        state.label = value;
        return value;
    }

}
