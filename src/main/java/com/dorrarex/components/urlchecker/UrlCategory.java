package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Category of a checked URL. The cloud check reports categories as a bit mask, one bit a
 * category, in declaration order.
 */
@NotObfuscated
public enum UrlCategory {
    Malware,
    Phishing;

    public long getMask() {
        return 1L << ordinal();
    }

    public static List<UrlCategory> getCategoriesByMask(long mask) {
        List<UrlCategory> result = new ArrayList<UrlCategory>();
        for (UrlCategory category : values()) {
            if ((mask & category.getMask()) != 0) {
                result.add(category);
            }
        }
        return result;
    }

    public static UrlCategory[] getCategoriesArrayByMask(long mask) {
        List<UrlCategory> list = getCategoriesByMask(mask);
        return list.toArray(new UrlCategory[list.size()]);
    }
}
