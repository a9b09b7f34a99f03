/*
 * Receives each checked URL with its check result and whether the page was blocked.
 */
package com.norsavia.core;

import com.dorrarex.components.urlchecker.UrlInfo;

public interface UrlCheckResultListener {
    void onUrlChecked(String url, UrlInfo info, boolean blocked);
}
