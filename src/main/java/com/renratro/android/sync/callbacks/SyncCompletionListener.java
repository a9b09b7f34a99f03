/*
 * Single-method callback that SyncManagerCallback stores and hands back through
 * getCompletionListener.
 */
package com.renratro.android.sync.callbacks;

public interface SyncCompletionListener {
    public void onComplete();
}
