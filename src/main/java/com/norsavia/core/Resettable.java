/*
 * Declares one operation for clearing an object's state.
 */
package com.norsavia.core;

public interface Resettable {
    void reset();
}
