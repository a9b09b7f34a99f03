/*
 * Callback for URL checks: onCheckStarted when a URL's check begins, and onCheckResult with the
 * client enum value and its UrlInfo.
 */
package com.norsavia.core;

import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;

public interface UrlCheckCallback {
    public abstract void onCheckStarted(String url);
    public abstract void onCheckResult(String url, UrlCheckerClientEnum client, UrlInfo result);
}
