package com.norsavia.webfilter;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Information about a checked web page: the verdict and the page's categories.
 */
@PublicAPI
public final class PageInfo {
    public int mVerdict;
    public UrlCategory[] mCategories;
}
