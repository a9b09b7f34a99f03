/*
 * Returns the hardware serial from Build.SERIAL, a fallback in AppHelper.getDeviceId.
 */
package com.renratro.android.app.device;

import android.os.Build;

public class DeviceSerial
{
    
    public static String getSerialNumber()
    {
        return Build.SERIAL;
    }
}
