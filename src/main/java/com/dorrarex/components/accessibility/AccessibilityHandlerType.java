package com.dorrarex.components.accessibility;

import android.view.accessibility.AccessibilityEvent;

/**
 * The SDK parts that receive accessibility events.
 */
public enum AccessibilityHandlerType {
    App_Control(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED),
    Package_Utils(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED),
    Task_Reputation(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

    private final int events;

    AccessibilityHandlerType(int events) {
        this.events = events;
    }

    /** Mask of the accessibility event types the part receives. */
    public int getEvents() {
        return events;
    }
}
