package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Result of a URL check, built by native code: the verdict (2 is dangerous) and the category
 * mask (see UrlCategory).
 */
@NotObfuscated
public class UrlInfo {
    public int mVerdict;
    public long mCategories;
}
