/*
 * Contract for anything that can be told to stop with one call.
 */
package com.renratro.android.pss.utils;

public interface Stoppable {
    void stop();
}
