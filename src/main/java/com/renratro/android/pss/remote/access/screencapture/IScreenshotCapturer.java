/*
 * Lifecycle and polling contract for a screen capturer: start, stop, and fetch a screenshot.
 */
package com.renratro.android.pss.remote.access.screencapture;

public interface IScreenshotCapturer {
    void start();
    void stop();
    Screenshot takeScreenshot() throws Exception;
}
