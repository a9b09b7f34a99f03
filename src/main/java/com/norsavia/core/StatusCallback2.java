/*
 * Callback that reports a status as a name plus an integer code.
 */
package com.norsavia.core;

public interface StatusCallback2 {
    void onStatus(String name, int code);
}
