/*
 * Wraps a StatusCallback and forwards onStart and onStop to it. It keeps a count that is reset to
 * 0 on start and set to the error code on stop.
 */
package com.norsavia.core;

public class CountingDelegate implements StatusCallback {
    @Override
    public void onStart() {
        count = 0;
        delegate.onStart();
    }

    @Override
    public void onStop(int error) {
        count = error;
        delegate.onStop(error);
    }

    public int getCount() {
        return count;
    }

    private int count = 0;
    private final StatusCallback delegate;

    public CountingDelegate(StatusCallback delegate) {
        this.delegate = delegate;
    }
}
