/*
 * Answers connectivity questions for an Android device by reading ConnectivityManager,
 * TelephonyManager, WifiManager and system settings, and returns most answers as constants of this
 * same enum used as status codes. getNetworkConnectivity is the core classifier;
 * isMobileDataConnected, isWifiConnected, doesNetworkConnectionSatisfyUserPreferences and
 * checkConnectionAvailableForSync all build on its result. getNetworkInformation instead walks
 * every network the ConnectivityManager reports and fills a NetworkInformation snapshot, taking
 * mobile signal strength from the shared static LAST_KNOWN_SIGNAL_STRENGTH. Apart from the public
 * static fields and the logger, no method keeps state between calls.
 */
package com.renratro.android.servicecommon.ama.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.util.DeviceUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * The constants group by the method that returns them: AIRPLANE_MODE through THREE_G_CONNECTED
 * come from getNetworkConnectivity, APP_CONNECTED_TO_NETWORK and NOT_APP_PREFERED_CONNECTION (plus
 * NOT_CONNECTED) from checkConnectionAvailableForSync, and the APP_WIFI and APP_MOBILE_NETWORK
 * pairs from isWifiTurnedOn and isMobileNetworkTurnedOn.
 */
public enum NetworkUtil {

    AIRPLANE_MODE,

    NOT_CONNECTED,

    WIFI_CONNECTED,

    FOUR_G_CONNECTED,

    THREE_G_CONNECTED,

    APP_CONNECTED_TO_NETWORK,

    APP_WIFI_ENABLED,

    APP_WIFI_NOT_ENABLED,

    APP_MOBILE_NETWORK_ENABLED,

    APP_MOBILE_NETWORK_NOT_ENABLED,

    APP_BOTH_WIFI_AND_MOBILE_DATA_DISABLED,

    NOT_APP_PREFERED_CONNECTION;

    /**
     * Public and non-final, so other code can assign it; here it is only read, by
     * getNetworkInformation for mobile entries.
     */
    public static String LAST_KNOWN_SIGNAL_STRENGTH = "";

    /**
     * These two strings are the values placed in NetworkInformation.wifiState and mobileState.
     */
    public static String NETWORK_STATE_CONNECTED = "connected";

    public static String NETWORK_STATE_DISCONNECTED = "disconnected";

    private static final Logger logger = LoggerFactory.a(NetworkUtil.class);

    /**
     * True for any phone type other than PHONE_TYPE_NONE, regardless of SIM or connection state.
     */
    public static boolean isVoiceCallSupported(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;

    }

    /**
     * True only when getNetworkConnectivity classifies the device as THREE_G_CONNECTED or
     * FOUR_G_CONNECTED; because Wi-Fi wins that classification, a device on both Wi-Fi and mobile
     * data returns false here.
     */
    public static boolean isMobileDataConnected(Context context) {
        NetworkUtil status = getNetworkConnectivity(context);
        if (status == FOUR_G_CONNECTED || status == THREE_G_CONNECTED) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * The same priority applies here, and a Wi-Fi network that is still connecting also counts as
     * connected.
     */
    public static boolean isWifiConnected(Context context) {
        return getNetworkConnectivity(context) == WIFI_CONNECTED;
    }

    /**
     * Checks three network types in fixed priority: Wi-Fi first, then TYPE_MOBILE (reported as
     * THREE_G_CONNECTED), then TYPE_WIMAX (reported as FOUR_G_CONNECTED). The first one that is
     * CONNECTED or CONNECTING decides. For example, Wi-Fi DISCONNECTED with mobile CONNECTING
     * gives THREE_G_CONNECTED even if WiMAX is fully connected. If none qualify, the airplane-mode
     * setting separates AIRPLANE_MODE from NOT_CONNECTED.
     */
    public static NetworkUtil getNetworkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a ConnectivityManager the airplane-mode check is skipped and the result is plain
        // NOT_CONNECTED.
        if (cm == null)
            return NOT_CONNECTED;

        NetworkUtil networkStatus = null;

        State wifiState = null, mobileState = null, connectingState = null;

        // getNetworkInfo can return null for a network type the device lacks; the state then stays
        // null and its branch below is skipped.
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            wifiState = wifiInfo.getState();
        }
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            mobileState = mobileInfo.getState();
        }

        NetworkInfo connectivityInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        if (connectivityInfo != null) {
            connectingState = connectivityInfo.getState();
        }

        if (wifiState != null
                && (wifiState == State.CONNECTED || wifiState == State.CONNECTING)) {
            networkStatus = WIFI_CONNECTED;
            logger.b("WiFi connected");
        } else if (mobileState != null
                && (mobileState == State.CONNECTED || mobileState == State.CONNECTING)) {
            networkStatus = THREE_G_CONNECTED;
            logger.b("3G connected");
        } else if (connectingState != null
                && (connectingState == State.CONNECTED || connectingState == State.CONNECTING)) {
            networkStatus = FOUR_G_CONNECTED;
            logger.b("4G connected");
        } else {
            networkStatus = isAirplaneModeOn(context) ? AIRPLANE_MODE : NOT_CONNECTED;
        }

        return networkStatus;
    }

    /**
     * Unlike getNetworkConnectivity, this looks only at the active network and requires it to be
     * fully connected, so a network still CONNECTING yields false.
     */
    public static boolean isConnected(Context context) {
        boolean hasConnection = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) {
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            hasConnection = activeInfo != null && activeInfo.isConnected();
        }

        return hasConnection;
    }

    /**
     * A null preference matches nothing and returns false. ALL_TYPES accepts either class, WIFI
     * accepts only WIFI_CONNECTED, and MOBILE_NETWORK accepts only the two mobile results. For
     * example, preference WIFI while classified THREE_G_CONNECTED returns false.
     */
    public static boolean doesNetworkConnectionSatisfyUserPreferences(Context context,
            AutoSyncConnectionTypes autoSyncNetworkType) {
        NetworkUtil networkStatus = getNetworkConnectivity(context);

        boolean isWifiOrAllTypesSelected = autoSyncNetworkType != null
                && (autoSyncNetworkType == AutoSyncConnectionTypes.ALL_TYPES || autoSyncNetworkType == AutoSyncConnectionTypes.WIFI);

        boolean is3gOrAllTypesSelected = autoSyncNetworkType != null
                && (autoSyncNetworkType == AutoSyncConnectionTypes.ALL_TYPES || autoSyncNetworkType == AutoSyncConnectionTypes.MOBILE_NETWORK);

        boolean isWifiConnected = networkStatus == NetworkUtil.WIFI_CONNECTED;

        boolean isMobileNetworkConnected = networkStatus == NetworkUtil.FOUR_G_CONNECTED
                || networkStatus == NetworkUtil.THREE_G_CONNECTED;

        return (isWifiOrAllTypesSelected && isWifiConnected)
                || (is3gOrAllTypesSelected && isMobileNetworkConnected);
    }

    /**
     * Fields are overwritten for each matching entry, so when several entries match, the last one
     * in the array's order sets signalStrength, generation and the state strings. Operator name
     * and country ISO come from TelephonyManager whether or not any network is connected.
     */
    public static NetworkInformation getNetworkInformation(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInformation info = new NetworkInformation();

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        info.operatorName = telephonyManager.getNetworkOperatorName();
        info.countryIso = telephonyManager.getNetworkCountryIso();

        // A Wi-Fi entry is tested first and never reaches the mobile branches; when connected, its
        // signalStrength is the 0–100 level from getWifiSignalStrength.
        for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
            if (isWiFiNetworkType(networkInfo.getType())) {
                if (isConnected(networkInfo)) {
                    info.wifiState = NETWORK_STATE_CONNECTED;
                    int wifiSignalStrength = getWifiSignalStrength(context);
                    info.signalStrength = String.valueOf(wifiSignalStrength);
                } else {
                    info.wifiState = NETWORK_STATE_DISCONNECTED;
                }
            } else if (is4GMobileNetworkTypeConnected(networkInfo)) {
                info.mobileState = NETWORK_STATE_CONNECTED;
                info.is4GConnected = true;
                info.signalStrength = LAST_KNOWN_SIGNAL_STRENGTH;
                info.generation = "4G";
            } else if (is3GMobileNetworkTypeConnected(networkInfo)) {
                info.signalStrength = LAST_KNOWN_SIGNAL_STRENGTH;
                info.mobileState = NETWORK_STATE_CONNECTED;
                info.generation = "3G";
                // At most one subtype flag is set per entry, and subtypes not listed leave every
                // flag false.
                switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    info.isHsdpa = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    info.isHspa = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    info.isUmts = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    info.isEvdo = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    info.isEdge = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    info.isLte = true;
                    break;
                default:
                    break;
                }
            }
        }

        return info;
    }

    /**
     * Mutable holder filled by getNetworkInformation; both state strings start as disconnected, so
     * any field that no entry touches keeps its initial value.
     */
    public static final class NetworkInformation {

        public String wifiState = NetworkUtil.NETWORK_STATE_DISCONNECTED;

        public String operatorName = "";

        public String countryIso = "";

        public String mobileState = NetworkUtil.NETWORK_STATE_DISCONNECTED;

        public boolean is4GConnected;

        public String signalStrength = "";

        public String generation = "";

        public boolean isLte;

        public boolean isEvdo;

        public boolean isUmts;

        public boolean isHsdpa;

        public boolean isHspa;

        public boolean isEdge;

        public boolean isUnknownType;

    }

    /**
     * Airplane mode and no connection both return NOT_CONNECTED first. Otherwise a manual run is
     * allowed on any connection. An automatic run gets APP_CONNECTED_TO_NETWORK only when
     * doesNetworkConnectionSatisfyUserPreferences accepts the current network, and
     * NOT_APP_PREFERED_CONNECTION otherwise. For example, an automatic run with preference WIFI on
     * mobile data gets NOT_APP_PREFERED_CONNECTION.
     */
    public static NetworkUtil checkConnectionAvailableForSync(Context context,
            AutoSyncConnectionTypes autoSyncNetworkType, boolean isManualRun) {
        NetworkUtil userNetwork = NetworkUtil.getNetworkConnectivity(context);

        if (userNetwork == NetworkUtil.AIRPLANE_MODE
                || (userNetwork == NetworkUtil.NOT_CONNECTED)) {
            return NetworkUtil.NOT_CONNECTED;
        }

        NetworkUtil connectionAvailableForSync;

        if (isManualRun) {
            connectionAvailableForSync = NetworkUtil.APP_CONNECTED_TO_NETWORK;
        } else {
            if (NetworkUtil.doesNetworkConnectionSatisfyUserPreferences(context,
                    autoSyncNetworkType)) {
                connectionAvailableForSync = NetworkUtil.APP_CONNECTED_TO_NETWORK;
            } else {
                connectionAvailableForSync = NetworkUtil.NOT_APP_PREFERED_CONNECTION;
            }
        }
        return connectionAvailableForSync;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether a network is joined; a missing
     * WifiManager counts as not enabled.
     */
    public static NetworkUtil isWifiTurnedOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return APP_WIFI_NOT_ENABLED;
        }
        boolean isWifiOn = wifiManager.isWifiEnabled();
        if (!isWifiOn) {
            return APP_WIFI_NOT_ENABLED;
        }

        return APP_WIFI_ENABLED;
    }

    /**
     * An absent SIM is reported as not enabled before any setting is read.
     */
    public static NetworkUtil isMobileNetworkTurnedOn(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return APP_MOBILE_NETWORK_NOT_ENABLED;
        }

        // The mobile_data secure setting defaults to 1, so a device without that entry counts as
        // enabled.
        boolean mobileDataEnabled = Settings.Secure.getInt(context.getContentResolver(),
                "mobile_data", 1) == 1;

        if (!mobileDataEnabled) {
            return APP_MOBILE_NETWORK_NOT_ENABLED;
        }

        return APP_MOBILE_NETWORK_ENABLED;

    }

    public static boolean isNetworkRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isNetworkRoaming();
    }

    /**
     * Reads the flag from Settings.System before API 17 and from Settings.Global from API 17 on,
     * using the same key in both; a missing value defaults to 0 and counts as off.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        }
    }

    private static boolean isWiFiNetworkType(int networkType) {
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Only TYPE_WIMAX counts as 4G here, matching getNetworkConnectivity.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static boolean is4GMobileNetworkTypeConnected(NetworkInfo networkInfo) {
        return isConnected(networkInfo) && networkInfo.getType() == ConnectivityManager.TYPE_WIMAX;
    }

    /**
     * Any of the mobile types (default, DUN, high-priority, MMS, SUPL) counts as 3G when connected
     * or connecting.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static boolean is3GMobileNetworkTypeConnected(NetworkInfo networkInfo) {
        return isConnected(networkInfo)
                && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                        || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN
                        || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI
                        || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS
                        || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_SUPL);
    }

    /**
     * True when the network is connected or still connecting.
     */
    private static boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo.isConnected() || networkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns a level from 0 to 100. From API 14 it uses the platform's calculateSignalLevel with
     * 101 levels. Earlier, RSSI is clamped to the range -100 to -55 dBm and scaled linearly: for
     * -70 dBm, (-70+100)×100/45 = 66.67, truncated to 66.
     */
    private static int getWifiSignalStrength(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int rssiWifi = wifiInfo.getRssi();
        int levelWifi = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            levelWifi = WifiManager.calculateSignalLevel(rssiWifi, 101);
        } else {
            if (rssiWifi <= -100) {
                levelWifi = 0;
            } else if (rssiWifi >= -55) {
                levelWifi = 100;
            } else {
                float inputRange = (-55 - (-100));
                float outputRange = (100 - 0);
                levelWifi = (int) ((float) (rssiWifi - -100) * outputRange / inputRange);
            }
        }
        return levelWifi;
    }

    /**
     * Before API 23 the address comes from the current Wi-Fi connection info. From API 23 on, or
     * when that value is null, DeviceUtils.getDeviceId is used instead, and if that throws, the
     * result stays null.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }

        if (macAddress == null) {
            try {
                macAddress = DeviceUtils.getDeviceId(context);
            } catch (Exception ex) {
                logger.d("Unable to enable wifi.", ex);
            }
        }

        return macAddress;
    }

    /**
     * Returns the SSID exactly as WifiManager reports it for the current connection.
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        return wifiInfo.getSSID();
    }

}
