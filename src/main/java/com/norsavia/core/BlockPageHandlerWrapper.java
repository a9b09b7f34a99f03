/*
 * Adapts an AdvancedUrlFilterHandler to the plain UrlFilterHandler interface that the filter
 * engine calls. When a block page is needed, it repackages the URL info's verdict and category
 * bitmask into a PageInfo and hands that to the delegate. WebFilterControlImpl creates this
 * wrapper only after an instanceof check, which is what lets the cast in getBlockPageData succeed.
 */
package com.norsavia.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.norsavia.webfilter.AdvancedUrlFilterHandler;
import com.norsavia.webfilter.PageInfo;

import java.io.InputStream;

class BlockPageHandlerWrapper implements UrlFilterHandler{
    final WebFilterControlImpl owner;
    final UrlFilterHandler delegate;

    BlockPageHandlerWrapper(WebFilterControlImpl owner, UrlFilterHandler delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public InputStream getBlockPageData(String url, UrlInfo info) {
        // The raw bitmask is expanded into category objects so the delegate receives named
        // categories instead of bits.
        UrlCategory[] categories = UrlCategory.getCategoriesArrayByMask(info.mCategories);
        PageInfo pageInfo = new PageInfo();
        pageInfo.mVerdict = info.mVerdict;
        pageInfo.mCategories = categories;
        AdvancedUrlFilterHandler handler = (AdvancedUrlFilterHandler)delegate;
        return handler.getBlockPageData(url, pageInfo);
    }
}
