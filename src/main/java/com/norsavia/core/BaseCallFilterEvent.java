package com.norsavia.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * Shared state for filter events. An event counts as processed only while state equals PROCESSED
 * (1).
 */
public abstract class BaseCallFilterEvent {

    public int state;
    public String phoneNumber;
    protected final Context context;
    private CallFilterEventOrigin origin;
    public boolean active;
    protected boolean enabled;

    BaseCallFilterEvent(Context context, CallFilterEventOrigin origin) {
        this.context = context;
        this.origin = origin;
    }
    
    /**
     * Sets state to 1. Nothing in this class sets it back, apart from writing the public field
     * directly.
     */
    public void markProcessed() {
        state = PROCESSED;
    }

    public boolean isProcessed() {
        return (state == PROCESSED);
    }
    
    public CallFilterEventOrigin getOrigin() {
        return origin;
    }

    public abstract void handle(boolean isEnable);
    
    public boolean isEnabled() {
        return enabled;
    }

    private static final int PROCESSED = 1;
}
