package com.norsavia.appcategorizer;

import java.io.IOException;

/**
 * Looks up the category of an installed application (see
 * com.dorrarex.components.appcategorizer.AppCategorizer, which asks the cloud and caches).
 */
public final class AppCategorizer {

    private static final AppCategorizer INSTANCE = new AppCategorizer();

    private AppCategorizer() {
    }

    public static AppCategorizer getInstance() {
        return INSTANCE;
    }

    public AppCategory getCategory(String packageName) throws IOException {
        return com.dorrarex.components.appcategorizer.AppCategorizer.getAppCategory(packageName);
    }
}
