/*
 * Reads arbitrary string settings by key from a preferences file of its own, named through
 * getSharedPrefsFileName, and returns null when a key is unset.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.util.locator.InstanceRegistry;

public class UserDefinedSettings extends BasePrefs
{
    public static final String defaultValue = null;

    @Override
    protected String getSharedPrefsFileName()
    {
        return "UserDefinedSettings";
    }

    /**
     * Stores the given context as passed, not its application context.
     */
    public static <T extends UserDefinedSettings> T create(Context context)
    {
        UserDefinedSettings instance = InstanceRegistry.getInstance().get(UserDefinedSettings.class);
        instance.setContext(context);
        return (T)instance;
    }

    public String getSetting(String key)
    {
        return getString(key, defaultValue);
    }
}
