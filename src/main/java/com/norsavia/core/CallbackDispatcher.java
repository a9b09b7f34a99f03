/*
 * Process-wide relay that forwards int events to at most one registered IntListener. Events sent
 * while no listener is set are dropped.
 */
package com.norsavia.core;

public class CallbackDispatcher {
    private static volatile CallbackDispatcher instance;
    private volatile IntListener listener;

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    public static CallbackDispatcher getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(int value) {
        // The listener is read once into a local, so a concurrent setListener(null) cannot slip in
        // between the null check and onEvent.
        IntListener current = listener;
        if (current != null) {
            current.onEvent(value);
        }
    }
}
