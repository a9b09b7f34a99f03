/*
 * Answers device-class questions: emulator model names, tablet size, phone radio presence, a
 * device identifier and a default screen orientation. The tablet answer is computed once and kept
 * in the shared static cachedTablet, which isNonPhoneDevice and getDefaultOrientation also read
 * through isTablet.
 */
package com.renratro.android.util.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceUtils {
    /**
     * Null until the first isTablet call; after that every caller gets the stored answer, whatever
     * Context it passes.
     */
    public static Boolean cachedTablet = null;

    public static boolean isEmulator() {
        return "google_sdk".equals(Build.MODEL) || "sdk".equals(Build.MODEL);
    }

    public static boolean isTablet(Context context) {
        if (cachedTablet == null) {
            // A device must pass both the 600dp smallest-width test and a physical diagonal of at
            // least 6 inches.
            if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                double x = Math.pow((dm.widthPixels / dm.xdpi), 2);
                double y = Math.pow((dm.heightPixels / dm.ydpi), 2);
                // Diagonal in inches from pixels over dpi on each axis: 1200 by 1920 pixels at 240
                // dpi gives sqrt(25 + 64), about 9.4.
                double screenInches = Math.sqrt(x + y);
                cachedTablet = screenInches >= 6.0;
            } else {
                cachedTablet = false;
            }
        }

        return cachedTablet;
    }

    public static boolean hasNoTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = tm.getPhoneType();
        return type == TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isNonPhoneDevice(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = tm.getPhoneType();
        // Unlike hasNoTelephony, a tablet that has a phone radio also counts here.
        return (type == TelephonyManager.PHONE_TYPE_NONE) || isTablet(context);
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, reading the id needs READ_PHONE_STATE granted at run time;
            // without it deviceId stays null.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = telMgr.getDeviceId();
            }
        } else {
            deviceId = telMgr.getDeviceId();
        }

        if (deviceId == null) {
            // The UUID is not stored, so each call without a hardware id returns a different
            // value.
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static int getDefaultOrientation(Context context) {
        return isTablet(context) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
