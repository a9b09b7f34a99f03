/*
 * Accepts a remote access request only if it has not expired and, unless it is marked Trusted,
 * matches this device. The device match is tried by serial number, then Android ID, then Wi-Fi MAC
 * address, and the first match passes. Every rejection is thrown as an Exception.
 */
package com.renratro.android.pss.remote.access;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.renratro.android.common.util.PermissionUtil;

public class RemoteAccessRequestValidator {

    private Context mContext;

    public RemoteAccessRequestValidator( Context context) {

        mContext = context;
    }

    public void validate(RemoteAccessRequest remoteAccessRequest) throws Exception {
        // An ExpirationDate one millisecond earlier than now throws; one equal to now passes.
        if (System.currentTimeMillis() > remoteAccessRequest.ExpirationDate)
            throw new Exception("Expired Request");

        if (!remoteAccessRequest.Trusted) {
            // A null SerialNumber or AndroidId makes equals throw, which still rejects the
            // request.
            if (!remoteAccessRequest.SerialNumber.equals(Build.SERIAL)) {
                String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

                if (!remoteAccessRequest.AndroidId.equals(androidId)) {
                    if (!validateMacAddress(remoteAccessRequest.Mac))
                        throw new Exception("identifiers mismatch");
                }
            }
        }
    }

    /**
     * Returns false when the MAC is null, the Wi-Fi state permission is missing, or the Wi-Fi
     * lookup throws.
     */
    private boolean validateMacAddress(String mac) {
        if (mac == null)
            return false;

        if (!PermissionUtil.hasPermission(mContext, android.Manifest.permission.ACCESS_WIFI_STATE))
            return false;

        try {
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            return mac.equals(wifiInfo.getMacAddress());
        } catch (Exception e) {
        }
        return false;
    }
}
