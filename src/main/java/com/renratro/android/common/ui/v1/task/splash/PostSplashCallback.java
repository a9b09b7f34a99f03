/*
 * Receives the task's final SplashResult once the splash work completes.
 */
package com.renratro.android.common.ui.v1.task.splash;

public interface PostSplashCallback {
    void onSplashResult(SplashResult result);
}
