/*
 * Receives URL check results from two callback interfaces and forwards a phishing-detect event to
 * the statistics plugin. It does so only when the URL's category mask includes Phishing.
 */
package com.norsavia.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

public final class PhishingEventSink implements UrlCheckCallback, UrlCheckResultListener {
    private final KfpStatisticPluginImpl statsPlugin;

    public PhishingEventSink(KfpStatisticPluginImpl statsPlugin) {
        this.statsPlugin = statsPlugin;
    }

    private void reportPhishing(String url, UrlInfo urlInfo, boolean wasBlocked) {
        // mCategories is a bit mask, expanded into a category set before the membership test.
        if (UrlCategory.getCategoriesByMask(urlInfo.mCategories).contains(UrlCategory.Phishing)) {
            statsPlugin.sendPhishingDetectEvent(url, wasBlocked);
        }
    }

    @Override
    public void onCheckStarted(String url) {
    }

    @Override
    public void onCheckResult(String url, UrlCheckerClientEnum urlCheckerClientEnum, UrlInfo urlInfo) {
        // Only WebClient results are reported, always as not blocked; results from other clients
        // are dropped.
        if (urlCheckerClientEnum == UrlCheckerClientEnum.WebClient) {
            reportPhishing(url, urlInfo, false);
        }
    }

    @Override
    public void onUrlChecked(String url, UrlInfo urlInfo, boolean blocked) {
        // The blocked flag from this callback is passed through unchanged.
        reportPhishing(url, urlInfo, blocked);
    }
}
