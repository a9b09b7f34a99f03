package com.norsavia.wifi.impl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.core.ContentFlags;
import com.norsavia.core.LicenseSettings;
import com.norsavia.core.ScanState;
import com.norsavia.core.StatisticsDelayThread;
import com.norsavia.shared.SdkUtils;
import com.norsavia.shared.SdkUtils.DeviceType;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Retrieves details about the current state of the WiFi connection.
 */
@NotObfuscated
public class WifiStatisticsManager {

    /**
     * Device type.
     */
    private final DeviceType deviceType;
    /**
     * WiFi connection states that should be sent in {@code checkActiveNetworks} method.
     */
    private final List<ScanState> pendingStatistics;
    /**
     * Timestamp of beginning the statistic gathering.
     */
    private long connectStartTime;
    /**
     * Last captured WiFi configuration.
     */
    private volatile WifiConfiguration lastConfig;
    /**
     * WiFi SSID.
     */
    private String ssid;
    /**
     * WiFi BSSID.
     */
    private String bssid;
    /**
     * WiFi capabilities.
     */
    private String capabilities = "";
    /**
     * Current WiFi configuration.
     */
    private WifiConfiguration currentConfig;

    /**
     * Flag indicating a status of current Wi-Fi connection is active.
     */
    private boolean wifiActive;

    /**
     * Creates the manager and captures the current Wi-Fi state.
     */
    public WifiStatisticsManager(Context context) {
        deviceType = SdkUtils.getDeviceType(context);
        pendingStatistics = new ArrayList<ScanState>();
        // currentConfig is filled by refreshWifiInfo, so this call must run before lastConfig
        // copies it.
        refreshWifiInfo(context);
        lastConfig = currentConfig;
        // This starts the session timer that reportSession uses to compute usage minutes.
        connectStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Sends wifi statistics.
     *
     * @param SSID               used by WiFi network.
     * @param label              BSSID of the network.
     * @param valid              flag indicating that the Wi-Fi link was reported active.
     * @param connectionFlag     additional connection flag.
     * @param rate               WiFi connection time in minutes.
     * @param deviceType         kind of device.
     * @param connectAnomaly     connection security type.
     * @param bandwidthAnomaly   authorization flags.
     * @param launchAnomaly      key management protocols.
     * @param consistencyAnomaly security flags.
     * @param attackAnomaly      encryption type.
     * @param nativeHandler      native handler to KSN client.
     * @return result of sending.
     */
    private native boolean send(String SSID,
                                String label,
                                boolean valid,
                                boolean connectionFlag,
                                int rate,
                                int deviceType,
                                int connectAnomaly,
                                int bandwidthAnomaly,
                                int launchAnomaly,
                                int consistencyAnomaly,
                                int attackAnomaly,
                                int nativeHandler);

    /**
     * Checks, if there are active network interfaces. If there are - then the method returns true and
     * sends pending statistics to KSN.
     *
     * @param context Context.
     * @return true if there are active network interfaces, otherwise - false.
     */
    private synchronized boolean checkActiveNetworks(Context context) {
        // A null context or a missing ConnectivityManager returns true without sending anything.
        if (context != null) {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(decodeText(key[27], (decodeOffset & 62), key[23]));
            if (cm != null) {
                final Iterator<ScanState> iterator = pendingStatistics.iterator();
                while (iterator.hasNext()) {
                    // Connectivity is checked again before each item. Sending stops at the first
                    // disconnected check, sent items are removed, and the rest stay queued for a
                    // later call.
                    final NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {
                        sendStatistic(iterator.next());

                        iterator.remove();
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gets security flags of wireless network.
     *
     * @param wifiData Details of current WiFi configuration.
     * @return WiFi security features.
     */
    private static int getSecurityFlags(final ContentFlags wifiData) {
        // When token four is not matched the result is 2. Otherwise tokens six and seven set bits
        // 1 and 4, and 0 becomes 128. For example, four with seven gives 4, and four alone gives
        // 0, which becomes 128.
        int securityFlags = wifiData.matchesTokenFour
                ? (wifiData.matchesTokenSix ? 1 : 0)
                | (wifiData.matchesTokenSeven ? 4 : 0)
                : 2;
        if (securityFlags == 0) {
            securityFlags = 128;
        }
        return securityFlags;
    }

    /**
     * Updates internal fields by getting the current WiFi status.
     *
     * @param context Context.
     */
    private void refreshWifiInfo(Context context) {
        // These are reset before reading. A SecurityException therefore leaves currentConfig null
        // and capabilities empty, while ssid and bssid may keep earlier values.
        currentConfig = null;
        capabilities = "";
        WifiManager wm = (WifiManager) context.getSystemService(decodeText(key[23], key[23], (key[23] | 8)));
        try {
            currentConfig = findConfiguredNetwork(context);
            WifiInfo connectionInfo = wm.getConnectionInfo();
            List<ScanResult> scanResult = wm.getScanResults();
            if (connectionInfo != null) {
                bssid = connectionInfo.getBSSID();
                ssid = connectionInfo.getSSID();
            } else {
                bssid = null;
                ssid = null;
            }
            if (scanResult != null) {
                for (ScanResult scan : scanResult) {
                    // TextUtils.equals handles a null bssid. The first scan with a matching BSSID
                    // wins, and no match leaves capabilities empty.
                    if (TextUtils.equals(scan.BSSID, bssid)) {
                        capabilities = scan.capabilities;
                        break;
                    }
                }
            }
        } catch (SecurityException securityException) {
            // Once set, this flag makes updateWifiState skip all further collection.
            scanFailed = true;
        }
    }

    /**
     * Gets current security type for the current Wi-Fi connection.
     *
     * @param info Current Wi-Fi configuration
     * @param data Details of current Wi-Fi configuration
     * @return type of the Wi-Fi security.
     */
    private static int computeSecurityType(WifiConfiguration info, final ContentFlags data) {
        int result;
        // Tests run in priority order. Token two, or four with one, gives 4. Four or three gives
        // 1. Otherwise key management decides between 128 for secured and 2 for open.
        if (data.matchesTokenTwo || (data.matchesTokenFour && data.matchesTokenOne)) {
            result = 4;
        } else if (data.matchesTokenFour || data.matchesTokenThree) {
            result = 1;
        } else {
            result = (isSecured(info)) ? 128 : 2;
        }
        return result;
    }

    /**
     * Determines the encryption for the current Wi-Fi connection.
     *
     * @param info Current Wi-Fi network details
     * @return type of Wi-Fi encryption.
     */
    private static int computeEncryption(final ContentFlags info) {
        // Token five takes precedence over token four. Neither gives 128.
        int encryption;
        if (info.matchesTokenFive) {
            encryption = 1;
        } else if (info.matchesTokenFour) {
            encryption = 2;
        } else {
            encryption = 128;
        }
        return encryption;
    }

    /**
     * Sets bit 1 for IEEE8021X, 2 for NONE, 4 for WPA_EAP and 8 for WPA_PSK. A null or empty set
     * gives 128. For example, NONE with WPA_PSK gives 10.
     */
    private static int keyMgmtMask(BitSet info) {
        int mask = 0;
        if (info != null) {
            mask |= (info.get(WifiConfiguration.KeyMgmt.IEEE8021X)) ? 1 : 0;
            mask |= (info.get(WifiConfiguration.KeyMgmt.NONE)) ? 2 : 0;
            mask |= (info.get(WifiConfiguration.KeyMgmt.WPA_EAP)) ? 4 : 0;
            mask |= (info.get(WifiConfiguration.KeyMgmt.WPA_PSK)) ? 8 : 0;
        }
        if (mask == 0) {
            mask = 128;
        }
        return mask;
    }

    private static int decodeOffset = 213;

    private static final byte[] key = new byte[]{
            (byte) 106, (byte) -72, (byte) 57, (byte) 29, (byte) -54,
            (byte) 60, (byte) -7, (byte) -83, (byte) 84, (byte) 6,
            (byte) -2, (byte) -5, (byte) -1, (byte) 19,
            (byte) -19, (byte) -1, (byte) 2, (byte) 57, (byte) -24, (byte) 24, (byte) -59,
            (byte) -12, (byte) 1, (byte) 0, (byte) 9, (byte) 2, (byte) -17, (byte) 11,
            (byte) -13, (byte) 13, (byte) -11, (byte) -5, (byte) 14, (byte) 3, (byte) -3};

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decodeText(final int startIndex, final int offset, final int length) {
        int current = 119 - offset;
        byte[] table = key;
        // The output has 12 - length bytes. Each byte after the first is the previous one minus
        // the next table entry.
        int count = 12 - length;
        int index = 31 - startIndex;
        byte[] v = new byte[count];
        int last = count - 1;
        int mapIndex;
        if (table == null) {
            current = index + -last;
            mapIndex = 0;
        } else {
            mapIndex = 0;
        }
        while (true) {
            v[mapIndex] = (byte) current;
            int next = mapIndex + 1;
            if (mapIndex == last) {
                return new String(v, 0).intern();
            }
            index++;
            current += -table[index];
            mapIndex = next;
        }
    }

    /**
     * Removes extra characters from the wireless network name.
     *
     * @param rawSsid SSID as reported by the system
     * @return cleaned SSID, or an empty string for null
     */
    private static String sanitizeSsid(final String rawSsid) {
        // A null SSID becomes an empty string.
        return rawSsid == null ? "" : rawSsid.replaceAll(decodeText(key[3] - 1, 79, key[33]), "");
    }

    /**
     * Records statistics for the session that has ended.
     */
    private void reportSession() {
        // Nothing is recorded unless a configuration was captured for the ending session.
        if (lastConfig != null) {
            // The truncating division reports whole minutes only. For example, 90 seconds gives 1,
            // and anything under 60 seconds gives 0.
            int wifiUsageTime = (int) ((SystemClock.elapsedRealtime() - connectStartTime) / TimeUnit.MINUTES.toMillis(1));

            recordConnection(ssid, bssid, capabilities, lastConfig, wifiUsageTime, wifiActive);
        }
    }

    /**
     * Sends wifi settings and state.
     *
     * @param scanState ScanState instance that contains all data to send.
     */
    private void sendStatistic(ScanState scanState) {
        // The argument order must match the native signature. Device type is sent as its ordinal,
        // so reordering that enum changes the reported values.
        send(ScanState.getName(scanState),
                ScanState.getLabel(scanState),
                ScanState.isActive(scanState),
                ScanState.isEnabled(scanState),
                ScanState.getMaxValue(scanState),
                ScanState.getDeviceType(scanState).ordinal(),
                ScanState.getPulseRate(scanState),
                ScanState.getCount(scanState),
                ScanState.getMinValue(scanState),
                ScanState.getOffset(scanState),
                ScanState.getPolarity(scanState),
                ServiceLocator.getInstance().getNativeHandle());
    }

    /**
     * Records statistics.
     *
     * @param usageTime  connection time
     * @param isActive   whether the Wi-Fi link is active
     * @param capability WiFi capabilities
     * @param wificfg    configuration of current connection
     * @param ssid       SSID of current connection
     * @param bssid      BSSID of current connection
     */
    private void recordConnection(String ssid,
                                  String bssid,
                                  String capability,
                                  WifiConfiguration wificfg,
                                  int usageTime,
                                  boolean isActive) {
        final ScanState scanState = new ScanState(null);
        ContentFlags wifiData = new ContentFlags(capability);
        ScanState.setName(scanState, sanitizeSsid(ssid));
        // A null BSSID becomes an empty string before characters are stripped.
        ScanState.setLabel(scanState, bssid == null ? "" : bssid.replaceAll(decodeText(key[32] + 1, key[3] - 1, -key[6]), ""));
        ScanState.setActive(scanState, isActive);
        // The enabled flag is always recorded as false.
        ScanState.setEnabled(scanState, false);
        ScanState.setMaxValue(scanState, usageTime);
        ScanState.setDeviceType(scanState, deviceType);
        ScanState.setPulseRate(scanState, computeSecurityType(wificfg, wifiData));
        ScanState.setCount(scanState, getAuthFlags(wifiData));
        // wificfg is dereferenced here, so callers must pass a non-null configuration.
        ScanState.setMinValue(scanState, keyMgmtMask(wificfg.allowedKeyManagement));
        ScanState.setOffset(scanState, getSecurityFlags(wifiData));
        ScanState.setPolarity(scanState, computeEncryption(wifiData));
        // The lock matches the synchronized checkActiveNetworks, which iterates and removes from
        // this list.
        synchronized (this) {
            pendingStatistics.add(scanState);
        }
    }

    /**
     * Checks, if the current Wi-Fi connection is secured,
     *
     * @param cfg Current Wi-Fi configuration.
     * @return false for open networks, true otherwise.
     */
    static boolean isSecured(WifiConfiguration cfg) {
        int keyMgmt = keyMgmtMask(cfg.allowedKeyManagement);
        // A network counts as secured with an 802.1X, EAP or PSK bit, or a first WEP key. A
        // NONE-only configuration with no WEP key is open.
        return (((keyMgmt & 1) != 0) || ((keyMgmt & 4) != 0) || ((keyMgmt & 8) != 0) || cfg.wepKeys[0] != null);
    }

    /**
     * Triggers sending stored Wi-Fi statistics.
     *
     * @param context Context.
     * @return true if all statistics were sent, otherwise - false.
     */
    public static boolean pollConnectivity(WifiStatisticsManager wifiStatisticsManager, Context context) {
        return wifiStatisticsManager.checkActiveNetworks(context);
    }

    /**
     * Gets authorization flags.
     *
     * @param wifiData Details of the Wi-Fi encoding.
     * @return supported Wi-Fi network keys.
     */
    private static int getAuthFlags(final ContentFlags wifiData) {
        // Tokens six and seven set bits 1 and 2, and token two adds 4 and 8. No bits gives 128.
        // For example, six with two gives 13.
        int authFlags = (wifiData.matchesTokenSix ? 1 : 0) | (wifiData.matchesTokenSeven ? 2 : 0);
        if (wifiData.matchesTokenTwo) {
            authFlags |= 4 | 8;
        }
        if (authFlags == 0) {
            authFlags = 128;
        }
        return authFlags;
    }

    /**
     * Set when reading the Wi-Fi state failed with a SecurityException;
     * blocks further statistics collection.
     */
    private volatile boolean scanFailed = false;

    /**
     * Finds network configuration for the current connection.
     *
     * @param context Context.
     * @return network configuration, or null, if not found.
     */
    private WifiConfiguration findConfiguredNetwork(Context context) {
        List<WifiConfiguration> configuredNetworks = ((WifiManager) context.getSystemService(decodeText(key[23], key[23], (key[23] | 8)))).getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration network : configuredNetworks) {
                // Returns the first configured network whose status is CURRENT. A null list gives
                // null.
                if (network.status == WifiConfiguration.Status.CURRENT) {
                    return network;
                }
            }
        }
        return null;
    }

    /**
     * Records statistics if a new access point was detected.
     */
    public void updateWifiState(final Context context) {
        // Collection runs only with the license flag set, no earlier SecurityException, and a
        // non-null context.
        if (LicenseSettings.getInstance().hasInputEchoFlag() && !scanFailed && context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(decodeText(key[23], key[23], (key[23] | 8)));
            if (wifiManager != null) {
                final int wifiState = wifiManager.getWifiState();
                // A Wi-Fi state of ENABLING is treated the same as ENABLED.
                if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                    WifiConfiguration wifiNetworkConfig = findConfiguredNetwork(context);
                    String newSSID = wifiNetworkConfig == null ? "" : wifiNetworkConfig.SSID;
                    String oldSSID = lastConfig == null ? "" : lastConfig.SSID;
                    if (!oldSSID.equals(newSSID)) {
                        // An empty old SSID means no session was in progress, so nothing is
                        // reported.
                        if (!oldSSID.isEmpty()) {
                            // reportSession reads the old ssid, bssid and capabilities, so it must
                            // run before refreshWifiInfo overwrites them.
                            reportSession();
                        }
                        refreshWifiInfo(context);
                        connectStartTime = SystemClock.elapsedRealtime();
                    }
                    // lastConfig is updated on every enabled-state call, even when the SSID is
                    // unchanged.
                    lastConfig = currentConfig;
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED
                        || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                    // The session is reported once, and clearing lastConfig stops repeated
                    // disabled events from reporting it again.
                    if (lastConfig != null) {
                        reportSession();
                        lastConfig = null;
                    }
                }
            }
            // This runs whatever the Wi-Fi state. Each call that leaves items unsent starts a new
            // delay thread.
            if (!checkActiveNetworks(context)) {
                new StatisticsDelayThread(this, context).start();
            }
        }
    }

    /**
     * Process new WiFi Intent.
     */
    public void handleStateIntent(Intent intent) {
        // A missing extra defaults to -1.
        int state = intent.getIntExtra(decodeText(decodeOffset & 62, decodeOffset & 62 & 15, key[9]), -1);
        // Only state values 2 and 5 count as active. Every other value, including -1, counts as
        // inactive.
        wifiActive = state == 2 || state == 5;
    }
}
