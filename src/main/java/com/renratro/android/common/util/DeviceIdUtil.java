package com.renratro.android.common.util;

import android.content.Context;

import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.util.DeviceUtils;

/**
 * Falls back to the Wi-Fi MAC address when no device id is available.
 */
public class DeviceIdUtil {

    public static String getDeviceIdOrMac(Context context){
        String deviceId = DeviceUtils.getDeviceId(context);
        // An empty id counts as missing, just like null. The MAC lookup may also return null.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = NetworkUtil.getWifiMacAddress(context);
        }
        return deviceId;
    }
}
