/*
 * Callbacks a long task uses to report step progress and completion, and to say whether it may be
 * canceled.
 */
package com.renratro.android.mts.util;

public interface ProgressListener {

    public void onProgress(int step);

    public void onProgressWithData(int step, Object data);

    public void onComplete();

    public boolean isCancellable();

}
