/*
 * Holds a string key with a long timestamp, both fixed at construction.
 */
package com.norsavia.core;

class TimedValue {
    final String key;
    final long timestamp;

    public TimedValue(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }
}
