package com.norsavia.core;

/**
 * Callback pair for incoming Message2 objects and for the close event.
 */
public interface Listener {
    void onMessage(Message2 message);
    void onClosed();
}
