package com.renratro.android.common.features;

/**
 * Gets the raw value string for a configuration name when a trigger fires.
 */
public interface TriggerListener {
    void dispatchTrigger(String configurationName, String configurationValue, Trigger trigger);
}
