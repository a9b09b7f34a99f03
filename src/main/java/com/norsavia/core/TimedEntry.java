/*
 * Pairs a string key with a long timestamp in public final fields.
 */
package com.norsavia.core;

public class TimedEntry {
    public final String key;
    public final long timestamp;

    public TimedEntry(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }
}
