/*
 * Contract the history observer relies on: look up a URL's verdict, build the warning redirect
 * URL, and report each unsafe visit.
 */
package com.renratro.android.safebrowsing.observer;

import com.renratro.android.safebrowsing.LookupResult;

public interface UrlChecker {
    LookupResult lookup(String url);
    String getRedirectUrl(String category, String referUrl);
    void onUnsafeUrlFound(String lastHistoryUrl, String browserPackage, String verdict, String activity);
}
