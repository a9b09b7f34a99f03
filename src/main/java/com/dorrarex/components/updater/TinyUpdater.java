/*
 * Thin Java front for a native updater that decides which index entries apply to the current
 * device. The constructor passes the device's user agent, id, product, app version, build number
 * and OS version to init and keeps the returned handle. checkFile forwards each entry's attributes
 * with that handle, and the finalizer frees the handle when the object is collected. The static
 * getUrls and isConfigValid calls need no handle.
 */
package com.dorrarex.components.updater;

import com.norsavia.core.DeviceInfo;

public final class TinyUpdater {

    public TinyUpdater(DeviceInfo deviceInfo) {
        // The handle is final and set only here, so every check on this object uses the device
        // details given at construction.
        nativeHandle = init(deviceInfo.getUserAgent(),
                deviceInfo.getDeviceId(),
                deviceInfo.getProductName(),
                deviceInfo.getAppVersion(),
                deviceInfo.getBuildNumber(),
                deviceInfo.getOsVersion());
    }

    private static native boolean[] check(int handle, String indexName, String updateFilter,
                                          String minorVersion, String baseName,
                                          String majorVersion, String arch);

    private static native void free(int handle);

    public static native String[] getUrls(String baseUrl, String path, int majorVersion);

    private static native int init(String userAgent, String deviceId,
                                   String productName, String appVersion,
                                   String buildNumber, String osVersion);

    public static native boolean isConfigValid(String config, int majorVersion);

    private final int nativeHandle;

    @Override
    protected void finalize() throws Throwable {
        // The native handle is released only by the finalizer, because this class offers no
        // explicit close.
        free(this.nativeHandle);
        super.finalize();
    }

    public boolean[] checkFile(final String name, final String updateFilter,
                               final String minorVersion, final String baseName,
                               final String majorVersion, final String arch) {
        // The result array's meaning is defined natively; Index reads element 0 as accepted and
        // element 1 as enabled.
        return check(this.nativeHandle,
                name,
                updateFilter,
                minorVersion,
                baseName,
                majorVersion,
                arch);
    }

}
