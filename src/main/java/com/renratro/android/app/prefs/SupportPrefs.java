/*
 * Provides support-contact settings: a string-stored phonebook flag and a configuration lookup for
 * the support number.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.InstanceRegistry;

public class SupportPrefs extends BasePrefs {
    public static <T extends SupportPrefs> T getInstance(Context context) {
        T instance = (T) InstanceRegistry.getInstance().get(SupportPrefs.class);
        instance.setContext(context.getApplicationContext());
        return instance;
    }

    public boolean shouldAddSupportNumberToPhonebook() {
        return getBooleanString("mts-should-add-support-number-to-phbk", false);
    }

    public static String getCallSupportPhoneNumber() {
        // Static because it reads ConfigurationManager, not these prefs. Returns the value under
        // CALL_SUPPORT_PHONE_NUMBER_PROPERTY, or the literal "mts-support-phone-number" when that
        // key is unset.
        ConfigurationManager configrationManager = ConfigurationManager.getInstance();
        String phoneNumberProperty = configrationManager.get("CALL_SUPPORT_PHONE_NUMBER_PROPERTY",
                String.class,
                "mts-support-phone-number");
        return phoneNumberProperty;
    }
}
