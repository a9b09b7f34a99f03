/*
 * Group of items that a scan task can test for need and readiness, and can prepare or run.
 */
package com.norsavia.core;

public interface ScanGroup {
    void prepare(ToggleSource toggleSource);

    boolean isReady();

    void run(ToggleSource toggleSource);

    boolean isNeeded();
}
