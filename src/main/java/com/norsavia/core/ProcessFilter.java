package com.norsavia.core;

/**
 * Implementations decide whether a CallFilterEvent2 is accepted and report their own priority.
 */
public interface ProcessFilter {
    int getPriority();

    boolean accept(CallFilterEvent2 event);
}
