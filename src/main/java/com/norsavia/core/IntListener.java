/*
 * Callback that receives a single int event id.
 */
package com.norsavia.core;

public interface IntListener {
    void onEvent(int id);
}
