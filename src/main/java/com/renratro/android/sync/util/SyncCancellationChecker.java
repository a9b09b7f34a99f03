/*
 * When the callback reports cancellation, throws an IOException whose cause is a
 * SyncCancelledException carrying the message, so cancellation passes through code that only
 * declares IOException.
 */
package com.renratro.android.sync.util;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;

import java.io.IOException;

public class SyncCancellationChecker {

    public static void throwIfCancelled(SyncManagerCallback callback, String message) throws IOException {
        if (callback.isCancelled()) {
            IOException e = new IOException();
            e.initCause(new SyncCancelledException(message));
            throw e;
        }
    }
}
