/*
 * Points Wi-Fi traffic at a proxy by rewriting proxy fields of saved WifiConfiguration objects
 * through reflection, and keeps the system proxy settings in line with the proxy kept in the
 * inherited store. startMonitoring registers a settings observer, reads the current system proxy
 * and applies proxyData to the connected network. refreshWifiProxy stops observing, syncs the
 * system proxy to the stored one and updates saved networks, switching Wi-Fi on briefly or waiting
 * for a connection when it is off. Two receivers and the observer live in fields and share the
 * proxyActive flag. Setting, service, field and action names are rebuilt at run time.
 */
package com.norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dorrarex.components.webfilter.ProxySettings.ProxyData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * WiFi proxy manager.
 */
public class WifiProxyManager extends BaseProxy {

    public WifiProxyManager(Context context, String broadcastIntentAction, int broadcastId) {
        super(context, broadcastIntentAction, broadcastId);
    }

    /**
     * Registered once by startMonitoring and removed by refreshWifiProxy; null while not
     * observing.
     */
    private ContentObserver settingsObserver;
    /**
     * Set only while refreshWifiProxy(false) waits for Wi-Fi to connect; ConnectivityReceiver
     * clears it through unregisterConnectivityReceiver.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Non-null while its broadcasts are handled; removed around reconnects, on apply failures and
     * at refresh.
     */
    private WifiStateReceiver wifiReceiver;
    /**
     * Becomes true when the wifi receiver is registered or the settings query returns a row, and
     * false when applying fails or a network is active but no saved configuration matches it;
     * syncProxySettings does nothing while it is false.
     */
    private boolean proxyActive;

    /**
     * The null check makes repeated calls harmless, as startMonitoring calls this even when no
     * receiver is registered.
     */
    final void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Pushes the proxy stored per SSID into each saved configuration that has one, saves the list
     * once, then reconnects the connected network if its configuration changed.
     */
    final void updateSavedNetworks() {
        final WifiManager wifiManager = (WifiManager) context
                .getSystemService(getDecodeString(tag - 3, TABLE[10], TABLE[20]));
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        WifiConfiguration currentNetwork = null;

        final List<WifiConfiguration> conf = wifiManager
                .getConfiguredNetworks();

        if (null != conf) {
            for (final WifiConfiguration config : conf) {
                try {
                    // Entries are keyed by the configuration's SSID, as updateProxyConfig stores
                    // them.
                    final ProxyData data = store.getProxy(config.SSID);

                    if (null != data
                            && updateProxyConfig(config, data)) {

                        // Only configurations that updateProxyConfig actually changed are handed
                        // back to the system.
                        wifiManager.updateNetwork(config);
                        // Only the first changed configuration matching the connected SSID is kept
                        // for the reconnect.
                        if (null == currentNetwork && null != wifiInfo
                                && ssidEquals(config.SSID, wifiInfo.getSSID())) {
                            currentNetwork = config;
                        }
                    }
                }
                catch (Exception e) {
                    // A failure on one network is printed and the loop goes on with the rest.
                    e.printStackTrace();
                }
            }
            // Runs once after the loop, even when nothing changed.
            wifiManager.saveConfiguration();
        }

        if (null != currentNetwork) {
            // Only the connected network is disconnected and reconnected; other saved networks
            // just keep their updated configuration.
            reconnectWifi(wifiManager, currentNetwork);
        }
    }

    private void registerWifiReceiver() {
        // Registers at most once, so the second call made after a reconnect in
        // applyProxyToCurrentNetwork does nothing while the receiver is still registered.
        if(wifiReceiver == null ) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getDecodeString(195, TABLE[46] + 1, TABLE[10]));
            Looper looper = Looper.myLooper();
            // WifiStateReceiver creates a Handler in its constructor, which needs a Looper on the
            // current thread, so one is prepared here when missing.
            if (null == looper) {
                Looper.prepare();
            }
            wifiReceiver = new WifiStateReceiver(this);
            context.registerReceiver(wifiReceiver, intentFilter);
            // Being registered counts as the proxy being active.
            proxyActive = true;
        }
    }

    /**
     * Synchronized on this manager, as refreshWifiProxy is, so the two never run at the same time.
     */
    final synchronized void applyProxyToCurrentNetwork() {
        final WifiManager wifiManager = (WifiManager) context
                .getSystemService(getDecodeString(tag - 3, TABLE[10], TABLE[20]));
        final NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(getDecodeString(155, tag & 0x1e, (tag & 0x1e) + 4)))
                .getActiveNetworkInfo();
        // null when Wi-Fi has no connection info or no saved network matches its SSID.
        final WifiConfiguration currentConfig = findCurrentConfiguration(wifiManager);

        try {
            // The receiver is registered before any check, so its broadcasts schedule this method
            // again even when it returns early.
            registerWifiReceiver();
            if (null == currentConfig) {
                // With no matching configuration, the flag is cleared only if some network is
                // active; with none active it keeps its value.
                if (networkInfo != null) {
                    proxyActive = false;
                }
                // Returning here still runs the finally block, so saveConfiguration is called on
                // every path.
                return;
            }

            // proxyData is the manager's own proxy inherited from BaseProxy, not the per-SSID
            // entry used by updateSavedNetworks.
            if (updateProxyConfig(currentConfig, proxyData)) {
                // updateNetwork reports failure as -1; this is only logged and the reconnect below
                // still runs.
                if (wifiManager.updateNetwork(currentConfig) == -1) {
                    Log.e(getClass().getSimpleName().toString(),
                            getDecodeString(TABLE[122], TABLE[173] + 1, -TABLE[9]) + currentConfig.toString());
                }
                if (isWifiConnected(networkInfo)) {
                    // reconnectWifi unregisters the wifi receiver before disconnecting, so it is
                    // registered again right after.
                    reconnectWifi(wifiManager, currentConfig);
                    registerWifiReceiver();
                }
            }
        } catch (final Exception e) {
            // Any reflection or system failure marks the proxy inactive and stops listening, so
            // its broadcasts no longer schedule the apply.
            proxyActive = false;
            unregisterWifiReceiver();
            e.printStackTrace();
        } finally {
            wifiManager.saveConfiguration();
        }
    }

    /**
     * Registers a new ConnectivityReceiver for the decoded action, keeping it in the field so it
     * can be unregistered later.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver(
                this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(getDecodeString(107, TABLE[46] + 1, TABLE[95]));
        context.registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterWifiReceiver() {
        if (null != wifiReceiver) {
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /**
     * Returns the first saved configuration whose SSID matches the connected one under ssidEquals,
     * or null when there is no connection info, no list or no match.
     */
    private static WifiConfiguration findCurrentConfiguration(
            WifiManager wifiManager) {
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        WifiConfiguration currentConfig = null;

        if (null != wifiInfo) {
            final List<WifiConfiguration> conf = wifiManager
                    .getConfiguredNetworks();

            if (null != conf) {
                for (final WifiConfiguration config : conf) {
                    if (ssidEquals(config.SSID, wifiInfo.getSSID())) {
                        currentConfig = config;
                        break;
                    }
                }
            }
        }
        return currentConfig;
    }

    /**
     *
     * @param cr content resolver
     * @param settingsProxy proxy to put into the settings
     * @return Old proxy value
     */
    ProxyData syncProxySettings(ContentResolver cr, ProxyData settingsProxy) {
        // Stays null when the proxy is inactive, the host setting is missing or the port cannot be
        // parsed, and the method then returns ProxyData.EMPTY.
        ProxyData oldProxy = null;
        // While inactive, nothing is read or written and EMPTY is returned.
        if (proxyActive) {
            // our proxy is active now
            // checking proxy settings
            try {
                // The same decoded name serves as the host setting name here and as the store key
                // in loadProxyFromSettings and refreshWifiProxy.
                String proxyHost = Settings.System.getString(cr, getDecodeString(tag & 0x3bf, TABLE[10], TABLE[46]));
                if (proxyHost != null) {
                    String portString = Settings.System.getString(cr, getDecodeString(TABLE[24], TABLE[10], TABLE[10] | 0x16));
                    // A missing or non-numeric port makes parseInt throw; the catch below swallows
                    // it and leaves oldProxy null, so nothing is written.
                    oldProxy = new ProxyData(proxyHost, Integer.parseInt(portString));
                }
            } catch (Exception ignore) {
            }

            // if proxy differs from the given one -> apply the given proxy settings
            if (oldProxy != null && !oldProxy.equals(settingsProxy)) {
                // Settings are only overwritten when a proxy is already present and differs;
                // example: settings hold another host, so host and port are replaced and the old
                // pair is returned.
                Settings.System.putString(cr, getDecodeString(tag & 0x3bf, TABLE[10], TABLE[46]),
                                          settingsProxy.getHost());
                Settings.System.putString(cr, getDecodeString(TABLE[24], TABLE[10], TABLE[10] | 0x16),
                                          String.valueOf(settingsProxy.getPort()));
            }
        }

        // Callers can test the result with isEmpty instead of a null check.
        return (oldProxy == null) ? ProxyData.EMPTY : oldProxy;
    }

    /**
     * getDeclaredField looks only at fields declared on exactly the given class, so an inherited
     * field throws NoSuchFieldException.
     */
    private Object getFieldValue(Class<?> clazz, String fieldName, Object object)
            throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException {
        return readFieldValue(clazz.getDeclaredField(fieldName), object);
    }

    private Object readFieldValue(Field field, Object object)
            throws IllegalArgumentException, IllegalAccessException {
        // Access checks are turned off so private fields can be read; each call sets this again.
        field.setAccessible(true);
        return field.get(object);
    }

    private static final byte TABLE[] =
    {

        41, 74, -25, 76, 14, 3, -3, 10, -9, -12, 0, 4, 17, -17, 1, -3,
        -2, -12, 0, 4, 32, -34, 3, -9, -1, 13, -12, 8, 40, 27, -85, 14, 3, -3, 10, -9, -12, 0, 4, 17, -17, -2, 3,
        -9, -1, 87, 21, -11, -9, 16, 3, -5, 3, 27, -34, 3, -1, 11, -13, -2, 11, 4, -14, 29, -31, -3, -2, -54, 60,
        -7, -83, 84, 6, -2, -5, -37, 11, -12, -3, 0, 13, 2, -17, 84, -87, 14, 3, -3, 73, -78, 9, -15, -3, 8, -3, 7,
        49, 26, -29, -34, -17, 11, -6, 1, 34, -29, -10, -1, 15, -9, 9, -13, -13, 10, -14, 3, 6, 5, 54, -64, 9, -15,
        70, -73, 14, 3, -3, 59, -37, -1, 19, -19, 15, -26, 28, -5, 7, -13, 7, 2, -12, 1, 0, 9, 2, -17, 37, -44, 0,
        4, 32, -34, 3, -9, -1, -10, 5, 13, -12, 8, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, 36, -39, 45, -44, 1,
        8, -3, 2, -14, 3, 17, -19, 11, -6, 1, 14, 3, -3, 10, -9, -12, 0, 4, 17, -17, -2, 3, -9, -1, -13, 10, -14, 3,
        6, 5, 54, -64, 9, -15, 70, -53, -12, 1, 0, 64, -21, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, -6, 28, -5,
        7, -13, 7, 2, -2, 3, -9, -1, 38, -18, -15, 0, 11, -5, 7, -12, 14, 3, -3, 37, -39, -4, -1

    };
	
    private static int tag = 0xF5;

    // decodes (36 - size) chars starting at (119 - first), each next char subtracts a TABLE delta read after offset + 4
    private static String getDecodeString(int offset, int first, int size)
    {
        // Worked example: size 0 gives 36 bytes and size 10 gives 26; the result is interned, so
        // equal names share one instance.
        int value = 119 - first;
        int cnt = 36 - size;
        int pos = offset + 4;
        byte[] table = TABLE;
        byte[] buf = new byte[cnt];
        int i;
        if (table == null) {
            i = 0;
            value += -pos;
        } else {
            i = 0;
        }
        while (true) {
            buf[i] = (byte) value;
            i++;
            pos++;
            if (i == cnt) {
                return new String(buf, 0).intern();
            }
            value += -table[pos];
        }
    }

    /**
     * Read current proxy settings from device.
     *
     * @param cr - content resolver
     */
    private void loadProxyFromSettings(ContentResolver cr) {
        // c stays null if query throws, and closeQuietly in the finally block runs in every case;
        // any failure, including a null cursor, skips the settings check silently.
        Cursor c = null;
        try {
            // The projection columns and the selection text are rebuilt at run time; any row
            // returned is taken as the proxy being active.
            c = cr.query(Settings.System.CONTENT_URI,
                         new String[]{
                             getDecodeString(150, 24, tag & 0x2b),
                             getDecodeString(152, TABLE[90], TABLE[20]),
                             getDecodeString(TABLE[0], TABLE[14], -TABLE[64])
                         },
                         getDecodeString(tag & 0x1e, TABLE[90], TABLE[4]),
                         null,
                         null);

            // checking proxy settings
            if (c.moveToFirst()){
            	// Our proxy is active
                proxyActive = true;
                // May overwrite the system proxy with the manager's own proxyData; the value that
                // was there before comes back.
                ProxyData settingsProxy = syncProxySettings(cr, proxyData);
                // A previous proxy is stored unless it is empty or uses the local host, so
                // refreshWifiProxy never restores the local proxy from this entry.
                if (!settingsProxy.isEmpty() &&
                    !settingsProxy.getHost().equals(ProxyData.LOCAL.getHost())) {
                    store.put(getDecodeString(tag & 0x3bf, TABLE[10], TABLE[46]), settingsProxy.getHost(),
                                   settingsProxy.getPort()).save();
                }
            }

        } catch (Exception e) {
            // no settings
        } finally {
            CursorUtils.closeQuietly(c);
        }

        // update proxy address from the stored proxy
        ProxyData proxyInfo = store.getProxy(getDecodeString(tag & 0x3bf, TABLE[10], TABLE[46]));
        // Runs whether or not the query succeeded, so a proxy stored earlier still sets
        // proxyAddress; an empty entry leaves it unchanged.
        if (!proxyInfo.isEmpty()) {
            proxyAddress = new InetSocketAddress(proxyInfo.getHost(), proxyInfo.getPort());
        }
    }

    /**
     * Leaves the wifi receiver unregistered; callers that need it register it again.
     */
    private void reconnectWifi(WifiManager wifiManager,
            WifiConfiguration wifiConfiguration) {
        unregisterWifiReceiver();
        wifiManager.disconnect();

        boolean reconnected = false;

        // trying use new Android 4.2 API to reconnect with new configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // The connect method and its listener class are looked up by decoded names, the
                // class name being WifiManager's name plus a suffix; any Throwable, including a
                // missing method, leaves reconnected false.
                Method connect = WifiManager.class.getMethod(getDecodeString(135, tag & 0x1e, TABLE[63]),
                        WifiConfiguration.class,
                        Class.forName(WifiManager.class.getName() + getDecodeString(93, -TABLE[70], TABLE[46])));

                // The listener argument is passed as null.
                connect.invoke(wifiManager, wifiConfiguration, null);
                reconnected = true;
            } catch (Throwable ignore) {
            }
        }
        // reconnect to the settings
        if (!reconnected) {
            // Fallback for older versions or when the reflective call failed.
            wifiManager.reconnect();
        }
    }

    /**
     * Null-safe: false for null info, true for a Wi-Fi network that is connected or still
     * connecting.
     */
    public static boolean isWifiConnected(NetworkInfo info) {
        return null != info && info.isConnectedOrConnecting()
               && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Edits a configuration in place through reflection and returns true when its proxy setting
     * value or proxy host and port changed; the caller must still hand it to updateNetwork. It
     * also updates the per-SSID store and proxyAddress on the way.
     */
    private boolean updateProxyConfig(WifiConfiguration config,
            ProxyData proxyData) throws NoSuchFieldException,
            IllegalAccessException, NoSuchMethodException,
            InstantiationException, InvocationTargetException,
            ClassNotFoundException {
        boolean modified = false;
        // This local shadows the proxyActive field, which is not changed here; an empty host means
        // the proxy is being turned off.
        boolean proxyActive = !TextUtils.isEmpty(proxyData.getHost());

        Field settingField;
        Field proxyField;

        Object settingValue;
        Object proxyValue;

        // object holding the proxy field
        Object proxyHolder;
        // object holding the proxy setting field
        Object settingHolder;

        // Three layouts are handled, up to API 19, API 20 and later, each choosing which object
        // holds the setting field and which holds the proxy field.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // up to API 19 the setting field belongs to the configuration itself
            settingField = WifiConfiguration.class
                    .getDeclaredField(getDecodeString(230, TABLE[95], TABLE[95] | 0x10));
            proxyHolder = getFieldValue(config.getClass(), getDecodeString(TABLE[173], TABLE[57], TABLE[57] << 1), config);
            proxyField = proxyHolder.getClass().getDeclaredField(getDecodeString(141, TABLE[7], TABLE[97]));
            settingHolder = config;
        } else {
            // newer versions keep the setting in an object referenced by the configuration
            Field holderField = WifiConfiguration.class
                    .getDeclaredField(getDecodeString(166, TABLE[7], TABLE[7] << 1));
            holderField.setAccessible(true);
            settingHolder = holderField.get(config);
            settingField = settingHolder.getClass().getDeclaredField(getDecodeString(230, TABLE[95], TABLE[95] | 0x10));

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
                proxyHolder = getFieldValue(settingHolder.getClass(),
                        getDecodeString(TABLE[173], TABLE[57], TABLE[57] << 1), settingHolder);
                proxyField = proxyHolder.getClass().getDeclaredField(getDecodeString(141, TABLE[7], TABLE[97]));
            }
            else {
                proxyField = settingHolder.getClass().getDeclaredField(getDecodeString(-TABLE[9], TABLE[108], TABLE[29]));
                proxyHolder = settingHolder;
            }
        }

        settingField.setAccessible(true);
        // Index into the setting enum, 1 with a proxy and 0 without, so this relies on the enum's
        // declaration order.
        int proxySettingId = proxyActive ? 1 : 0;

        settingValue = settingField.get(settingHolder);
        // Example: an empty host gives proxySettingId 0 and picks the first enum constant.
        proxyValue = settingField.getType().getEnumConstants()[proxySettingId];

        // Read before any change, so the branches below see the proxy object that was there.
        Object oldProxyValue = readFieldValue(proxyField, proxyHolder);

        String host;

        // The setting is written only if different; this alone can make modified true.
        if (!proxyValue.equals(settingValue)) {
            settingField.set(settingHolder, proxyValue);
            modified = true;
        }

        // Turning the proxy off clears the proxy object and forgets the SSID's stored entry.
        if (!proxyActive) {
            // No proxy
            proxyField.set(proxyHolder, null);
            store.remove(config.SSID).save();
        } else if (oldProxyValue == null) {
        	// Set proxy parameters
            proxyField.set(proxyHolder, proxyField.getType()
                    .getConstructor(String.class, int.class, String.class)
                    .newInstance(proxyData.getHost(), proxyData.getPort(), ""));
            // With no earlier proxy object, a new one is built from host, port and an empty third
            // string, and the SSID is recorded with empty host and port 0.
            store.put(config.SSID, "", 0).save();
            modified = true;
        } else {
            // With a proxy object already present, its host and port fields are read and edited in
            // place.
            Field hostField = oldProxyValue.getClass().getDeclaredField(getDecodeString(tag, TABLE[7], -TABLE[64]));
            Field portField = oldProxyValue.getClass().getDeclaredField(getDecodeString(TABLE[127] - 1, TABLE[7], -TABLE[64]));

            hostField.setAccessible(true);
            portField.setAccessible(true);

            // host and port keep the values from before the edit below.
            host = (String) readFieldValue(hostField, oldProxyValue);
            int port = (Integer) readFieldValue(portField, oldProxyValue);

            if (!host.equals(proxyData.getHost()) || port != proxyData.getPort()) {
                hostField.set(oldProxyValue, proxyData.getHost());
                portField.set(oldProxyValue, proxyData.getPort());
                modified = true;
            }

            // Unless it was the local host, the earlier proxy is remembered for this SSID and
            // becomes proxyAddress.
            if (!host.equals(ProxyData.LOCAL.getHost())) {
                store.put(config.SSID, host, port).save();
                proxyAddress = new InetSocketAddress(host, port);
            }
        }
        return modified;
    }

    /**
     * Removes every match of a decoded regular expression from both SSIDs, then compares; a null
     * configuration SSID never matches, and a null Wi-Fi SSID matches nothing.
     */
    private static boolean ssidEquals(String config, String wifi) {
        if (null != config) {
            config = config.replaceAll(getDecodeString(62, 79, TABLE[29]), "");
        }
        if (null != wifi) {
            wifi = wifi.replaceAll(getDecodeString(62, 79, TABLE[29]), "");
        }
        return null != config && config.equals(wifi);
    }

    /**
     * Same as refreshWifiProxy with retry, so Wi-Fi may be switched on briefly.
     */
    public void restartProxy() {
        refreshWifiProxy(true);
    }

    public boolean isProxyActive() {
        return proxyActive;
    }

    /**
     * Drops any pending wait for a connection left by an earlier refreshWifiProxy(false).
     */
    public void startMonitoring(){
        unregisterConnectivityReceiver();
        // Registered once, observing System settings and their descendants; refreshWifiProxy
        // removes it.
        if (settingsObserver == null) {
            settingsObserver = new WifiProxySettingsObserver(this);
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        }

        //check proxy settings on start
        loadProxyFromSettings(context.getContentResolver());

        // Applying to the current network runs only on API 14 and later; below that only the
        // settings are loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            applyProxyToCurrentNetwork();
        }
        // active is inherited and set last, after setup.
        active = true;
    }

    /**
     * Holds the manager's lock, so with retry it may block applyProxyToCurrentNetwork for several
     * seconds.
     */
    public synchronized void refreshWifiProxy(boolean retry) {
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        // Same key that loadProxyFromSettings saves the earlier system proxy under.
        ProxyData settingsProxy = store.getProxy(getDecodeString(tag & 0x3bf, TABLE[10], TABLE[46]));
        // Writes only if proxyActive is set and a proxy is currently in the settings.
        syncProxySettings(context.getContentResolver(), settingsProxy);

        // add proxy to existing networks
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The wifi receiver is dropped so broadcasts during the update below do not schedule
            // ProxyApplyTask.
            unregisterWifiReceiver();
            WifiManager wm = (WifiManager) context.getSystemService(getDecodeString(tag - 3, TABLE[10], TABLE[20]));

            // wi-fi is off: switch it on for a while to update the saved networks, or wait for a connection
            if (!wm.isWifiEnabled()) {
                // With retry, Wi-Fi is switched on so the saved list can be edited, then switched
                // off again; without retry, ConnectivityReceiver waits for a connection instead.
                if (retry) {
                    try {
                        boolean enableRequireWifi = wm.setWifiEnabled(true);

                        byte counter = 0;
                        if (enableRequireWifi) {
                            // counter++ < 5 passes for 0 to 4, so the state is polled at most five
                            // times with a one-second sleep after each miss, about five seconds at
                            // most.
                            while (counter++ < 5) {
                                if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                                    break;
                                }
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException ignored) {
                                }
                            }
                        }
                        // Runs even if enabling was refused or never reached WIFI_STATE_ENABLED.
                        updateSavedNetworks();
                        if (enableRequireWifi) {
                            //disable wifi after proxy will be applicated
                            wm.setWifiEnabled(false);
                        }

                    } catch (SecurityException e) {
                        // A SecurityException from toggling Wi-Fi is only printed.
                        e.printStackTrace();
                    }
                } else {
                    registerConnectivityReceiver();
                }
            } else {
                // Wi-Fi is already on, so saved networks are updated directly.
                updateSavedNetworks();
            }
        }
    }

}
