/*
 * Supplies device and app properties. DeviceInfoEncoder reads the license key, hardware id, MAC
 * address, user id and platform, and it requires the platform to be in 0 to 255.
 */
package com.norsavia.core;

import java.io.File;

public interface DeviceInfo {

    public String getAppVersion();

    public File getDataDir();

    public String getLocale();

    public String getHardwareId();

    public String getDeviceId();

    public String getMacAddress();

    public int getUserId();

    public int getFlags();

    public String getLicenseKey();

    public String getBuildNumber();

    public String getUserAgent();

    public String getOsVersion();

    public short getPlatform();

    public String getProductName();
}
