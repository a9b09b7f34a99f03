/*
 * Handles a WebResponse by checking its URL through the owner's urlChecker as a web client. A
 * verdict of 2 records the URL as recent. When the owner's shouldBlock agrees, the response stream
 * is replaced with block page data. Finally the URL, its check result and the blocked flag go to
 * the owner's eventSink if one is set.
 */
package com.norsavia.core;

import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.UrlFilterHandler;

class UrlCheckListener implements ResponseHandler {
    private final UrlFilterHandler filterHandler;
    final BrowserWebFilter owner;

    UrlCheckListener(BrowserWebFilter bwf, UrlFilterHandler filterHandler) {
        owner = bwf;
        this.filterHandler = filterHandler;
    }

    /**
     * 웹페이지 URL 체크 및 차단 화면으로 전환
     * @param response 차단/통과할 URL
     */
    @Override
    public void handleResponse(WebResponse response) {
        String url = response.getUrl();
        UrlInfo info = owner.urlChecker.checkUrl(url, UrlCheckerClientEnum.WebClient);
        boolean blocked = false;
        // Recording depends only on the verdict and happens whether or not the page is then
        // blocked.
        if (info.mVerdict == 2) {
            owner.recordRecentUrl(url);
        }

        if (BrowserWebFilter.shouldBlock(owner, info)) {
            // setStream throws IllegalStateException if a stream was already set, so this
            // replacement works only on a response without one.
            response.setStream(filterHandler.getBlockPageData(url, info));
            blocked = true;
        }

        if (owner.eventSink != null) {
            owner.eventSink.onUrlChecked(url, info, blocked);
        }
    }
}
