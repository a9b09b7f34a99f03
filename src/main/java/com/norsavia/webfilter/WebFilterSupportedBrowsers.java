package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.BrowserInfo2;
import com.norsavia.core.BrowserWebFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of supported browsers that are controlled by the {@link WebFilterControl} control.
 *
 */
@PublicAPI
public final class WebFilterSupportedBrowsers {
    /**
     * Only static access is offered, so this class is never instantiated.
     */
    private WebFilterSupportedBrowsers() {

    }

    /**
     *  Returns the supported browsers for each web filter mode.
     *
     *  <p>
     *  Each browser is represented with a {@link SupportedBrowserInfo} entity.
     *  </p>
     */
    public static Map<WebFilterSupportedBrowsers$WebFilterMode, List<SupportedBrowserInfo>> getSupportedBrowsers() {

        // A new map is built on each call with exactly two keys, Bookmarks and Accessibility. Any
        // other mode has no entry, so get() returns null for it.
        Map<WebFilterSupportedBrowsers$WebFilterMode, List<SupportedBrowserInfo>> modeBrowsers =
                new HashMap<WebFilterSupportedBrowsers$WebFilterMode, List<SupportedBrowserInfo>>();

        // Bookmarks
        modeBrowsers.put(WebFilterSupportedBrowsers$WebFilterMode.Bookmarks,
                BrowserInfo2.fromArrays(BrowserWebFilter.getKnownHosts(), BrowserWebFilter.getPackageNames(),
                        BrowserWebFilter.getAllKnownHosts()));

        // Accessibility
        modeBrowsers.put(WebFilterSupportedBrowsers$WebFilterMode.Accessibility,
                BrowserInfo2.fromArrays(BrowserWebFilter.getAllPackageNames(), BrowserWebFilter.getKnownPackages(),
                        BrowserWebFilter.getKnownAuthorities()));

        return modeBrowsers;
    }
}
