/*
 * Receives lines from ProcessReader. A null key gets every named line, and accept returning true
 * stops further dispatch.
 */
package com.norsavia.core;

public interface LineMatcher {
    public abstract String getKey();

    public abstract boolean accept(String s);
}
