package com.norsavia.appcategorizer;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Category of an application, as the cloud categorizer names it.
 */
@PublicAPI
public enum AppCategory {
    Unknown;

    /** The category the categorizer's code names; codes the SDK does not know give Unknown. */
    public static AppCategory getCategory(String code) {
        for (AppCategory category : values()) {
            if (category.name().equals(code)) {
                return category;
            }
        }
        return Unknown;
    }
}
