/*
 * Looks up an app's category for a package name through a native call that takes the process-wide
 * native handle from ServiceLocator. It keeps the last good answer per package in a static map.
 * When the native lookup throws IOException the cached category is returned instead, and the
 * exception only propagates when nothing is cached. A package name that StringUtils.isEmpty
 * rejects yields null without any lookup.
 */
package com.dorrarex.components.appcategorizer;

import android.util.Log;

import com.norsavia.appcategorizer.AppCategory;
import com.norsavia.core.StringUtils;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AppCategorizer {
    private static final String TAG = AppCategorizer.class.getSimpleName();

    /**
     * Shared by all calls, holding one entry per package that was looked up with success; each
     * later successful lookup replaces the entry.
     */
    private static final Map<String, AppCategory> categoryCache = new HashMap<>();

    private AppCategorizer() {
        // Throwing here stops instances even when the private constructor is reached by
        // reflection.
        throw new AssertionError();
    }

    /**
     * @param packageName android package name
     * @return returns app category
     */
    public static AppCategory getAppCategory(String packageName)
            throws IOException {
        AppCategory category = null;

        if (!StringUtils.isEmpty(packageName)) {
            try {
                category = AppCategory.getCategory(
                        getCategoryCodeForPackageName(packageName,
                                ServiceLocator.getInstance().getNativeHandle()));
                categoryCache.put(packageName, category);
            } catch (IOException e) {
                Log.w(TAG, e.getMessage());

                category = categoryCache.get(packageName);
                if (category == null) {
                    throw e;
                }
            }
        }

        return category;
    }

    private static native String getCategoryCodeForPackageName(String packageName, int nativeHandle)
            throws IOException;
}
