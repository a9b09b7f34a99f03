/*
 * Wipe tasks report per-type progress counts, errors, and completion by request id.
 */
package com.renratro.android.wipe.progress;

public interface WipeProgressListener
{
    public void onProgress(String type, String percentComplete);

    public void onComplete(int requestId);

    public void onError(String errer);
}
