/*
 * A Checker that also receives results as a NamedValue and an int length.
 */
package com.norsavia.core;

public interface ScanListener extends Checker {

    void onResult(NamedValue value, int length);
}
