package com.renratro.android.util.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * The endpoint identifier and IMEI the first-run screen stores.
 */
public class DeviceIdentifiers {

    private final Context context;

    public DeviceIdentifiers(Context context) {
        this.context = context;
    }

    public String getEndpointIdentifier() {
        return DeviceUtils.getDeviceId(context);
    }

    /** The IMEI, or null without the phone-state permission or a phone radio. */
    public String getDeviceImei() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getDeviceId();
    }
}
