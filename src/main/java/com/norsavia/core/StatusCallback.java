/*
 * Start and stop notifications, where onStop carries an int code.
 */
package com.norsavia.core;

public interface StatusCallback {
    void onStart();

    void onStop(int code);
}
