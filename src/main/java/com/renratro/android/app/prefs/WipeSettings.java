/*
 * Read-only accessors for wipe-related settings, each read through the BasePrefs string, int or
 * boolean helpers with a fixed default for when the key is unset. The class defines no setters,
 * and create binds the instance to a context before use.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.util.locator.InstanceRegistry;

public class WipeSettings extends BasePrefs
{
    private static final String FACTORY_WIPE_FLAG = "factory_wipe_flag";

    private static final String CONTACT_WIPE_BATCH_COUNT = "contact_wipe_batch_count";
    private static final String CANNOT_WIPE_MEDIA = "cannot_wipe_media";
    private static final String WIPE_IGNORE_CONTACT_TYPE = "WipeIgnoreContactType";
    private static final String MOTO_BLUR_PHONE = "moto_blur_phone";

    private static final String ContactAccountTypesToExcludeFromWipe = "ContactAccountTypesToExcludeFromWipe";

    /**
     * Fetches the registered instance and binds the application context on each call, as
     * SyncSettings.create does.
     */
    public static <T extends WipeSettings> T create(Context context)
    {
        WipeSettings instance = InstanceRegistry.getInstance().get(WipeSettings.class);
        instance.setContext(context.getApplicationContext());
        return (T)instance;
    }

    public boolean isMotoBlurPhone()
    {
        return getBooleanString(MOTO_BLUR_PHONE, Boolean.valueOf(false));
    }

    public String getWipeIgnoreContactType()
    {
        return get(WIPE_IGNORE_CONTACT_TYPE, (String)null);
    }

    public boolean isCannotWipeMedia()
    {
        return getBooleanString(CANNOT_WIPE_MEDIA, Boolean.valueOf(false));
    }

    public int getContactWipeBatchCount()
    {
        // Read through getIntString, defaulting to 100 when unset.
        return getIntString(CONTACT_WIPE_BATCH_COUNT, 100);
    }

    public int getFactoryWipeFlag()
    {
        // Read through getIntString, defaulting to 0 when unset.
        return getIntString(FACTORY_WIPE_FLAG, 0);
    }

    public String getContactAccountTypesToExcludeFromWipe()
    {
        return get(ContactAccountTypesToExcludeFromWipe, (String)null);
    }
}
