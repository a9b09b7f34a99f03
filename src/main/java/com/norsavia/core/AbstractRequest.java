/*
 * Base type for requests run through execute(), with one optional Listener.
 */
package com.norsavia.core;

public abstract class AbstractRequest {
    public abstract void execute();

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
