package com.norsavia.core;

/**
 * Implementations decide whether a BaseCallFilterEvent is accepted and report their own priority.
 */
public interface ProcessFilter {
    int getPriority();

    boolean accept(BaseCallFilterEvent event);
}
