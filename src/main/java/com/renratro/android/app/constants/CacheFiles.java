/*
 * Builds absolute paths for two properties files kept directly in the app's cache directory,
 * resolving that directory from the given Context on each call.
 */
package com.renratro.android.app.constants;

import android.content.Context;

public final class CacheFiles {
    public static String getServerUrlPropertiesPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/serverurl.properties";
    }

    public static String getWizardFeatureFlagsPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/wizard_feature_flags.properties";
    }
}
