package com.renratro.android.util.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identifiers as the setup screens store them.
 */
public class DeviceIdHelper {

    private final Context context;

    public DeviceIdHelper(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return DeviceUtils.getDeviceId(context);
    }

    /** The Android id, which needs no permission. */
    public String getGenericDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
