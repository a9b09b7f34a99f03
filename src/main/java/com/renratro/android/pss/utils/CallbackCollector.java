/*
 * Collects GenericRunnable callbacks and is one itself: run hands the same argument to every
 * registered callback in registration order, and a callback added twice runs twice.
 */
package com.renratro.android.pss.utils;

import java.util.ArrayList;

public class CallbackCollector<T> implements GenericRunnable<T>, ICallbackRegister<T> {
    private ArrayList<GenericRunnable<T>> mCallbacks = new ArrayList<GenericRunnable<T>>();

    @Override
    public CallbackCollector<T> addCallback(GenericRunnable<T> callback) {
        mCallbacks.add(callback);
        return this;
    }

    @Override
    public void run(T arg) {
        for (GenericRunnable<T> callback : mCallbacks) {
            callback.run(arg);
        }
    }

    @Override
    public void clear() {
        mCallbacks.clear();
    }
}
