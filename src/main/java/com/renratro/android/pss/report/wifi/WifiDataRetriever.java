/*
 * Reads the device's wifi state for a report: retrieveSettings builds a Wifi record from the
 * WifiManager connection info, the PII setting and the ConnectivityManager. retrieveNetworks gets
 * the scan list by running a wifi settings controller through a result retriever that listens for
 * scan-result broadcasts. When a system service or its answer is missing, each method falls back
 * to an empty Wifi or an empty list instead of failing.
 */
package com.renratro.android.pss.report.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renratro.android.pss.report.settings.SettingsControllerResultRetriever;
import com.renratro.android.pss.settingcontrollers.wifi.WifiAdvancedSettingsController;
import com.renratro.android.pss.settingcontrollers.wifi.WifiNetworkData;
import com.renratro.android.pss.settingcontrollers.wifi.WifiSettings;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Retrieves information about wifi.
 */
public class WifiDataRetriever {

    private static final Logger logger = LoggerFactory.a(WifiDataRetriever.class);

    /**
     * Loads the wifi mac address and the wifi state.
     */
    public Wifi retrieveSettings(Context context) {

        Wifi wifiSettings = null;

        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Without a WifiManager or connection info, an empty Wifi is returned, so Mac stays null
        // and every flag stays false.
        if (manager == null) {
            wifiSettings = new Wifi();
        } else {
            WifiInfo info = manager.getConnectionInfo();

            if (info == null) {
                wifiSettings = new Wifi();
            } else {
                wifiSettings = new Wifi();

                // the mac address is only collected when collecting PII is allowed
                final ConfigurationManager configurationManager = ConfigurationManager.getInstance();
                // The PII flag defaults to false, so the Mac address stays null unless
                // configuration explicitly allows it.
                if (configurationManager.get("allow_collecting_pii", Boolean.class, false)) {
                    wifiSettings.Mac = info.getMacAddress();
                }

                wifiSettings.IsEnabled = manager.isWifiEnabled();

                // IsDiscovering is only assigned when wifi is enabled; otherwise it keeps the
                // field default of false.
                if (wifiSettings.IsEnabled) {
                    wifiSettings.IsDiscovering = false; // TODO detect if wifi discovery is in progress
                }

                // Connection state comes from ConnectivityManager rather than from the WifiInfo
                // above, and any failure there yields false.
                wifiSettings.IsConnected = isWifiConnected(context);
            }
        }

        return wifiSettings;
    }

    /**
     * Collect the data about available networks.
     */
    public List<WifiNetworkData> retrieveNetworks(Context context) {

        final WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // when the wifi is turned off, the list of available networks is empty

        List<WifiNetworkData> networks = null;

        // A missing manager or disabled wifi returns an empty list at once, without starting the
        // controller or waiting for a scan.
        if (manager == null || !manager.isWifiEnabled()) {
            networks = new ArrayList<WifiNetworkData>();
        } else {
            // The filter passes the scan-results broadcast action to the retriever along with the
            // controller, and the retriever's outcome is cast to WifiSettings.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.SCAN_RESULTS");

            WifiAdvancedSettingsController controller = new WifiAdvancedSettingsController(context);
            SettingsControllerResultRetriever retriever = new SettingsControllerResultRetriever();
            WifiSettings result = (WifiSettings)retriever.retrieve(context, controller, filter);

            if (result == null) {
                // without result the controller can't set any information, so set is as empty
                networks = new ArrayList<WifiNetworkData>();
            } else {
                // The controller's list is returned directly as the report's network list.
                networks = result.AvailableNetworks;
            }
        }

        return networks;
    }

    /**
     * Any exception, such as a missing ConnectivityManager or no wifi NetworkInfo, is caught and
     * logged, and the method then returns false.
     */
    private boolean isWifiConnected(Context context) {
        boolean ret = false;

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            ret = info.isConnected();

        } catch (Exception e) {
            logger.d("failed to check if wifi is connected", e);
        }

        return ret;
    }
}
