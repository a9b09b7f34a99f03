package com.renratro.android.common.configs;

public interface ConfigurationWriter
{
    /**
     * Save a value to the configuration with the given key.  To remove the value from the
     * configuration, the <c>remove(String key)</c> method should be used.
     * @param key Key by which to retrieve the Object being stored.
     * @param value Object to store with the given key.
     */
    void set(String key, Object value);

    /**
     * Removes the value stored under key; this is the counterpart of set.
     */
    void remove(String key);
}
