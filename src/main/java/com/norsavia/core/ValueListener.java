package com.norsavia.core;

/**
 * Receives an int value, such as the type of a network that came up.
 */
public interface ValueListener {

    void onValue(int value);
}
