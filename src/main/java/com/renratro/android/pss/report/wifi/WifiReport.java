package com.renratro.android.pss.report.wifi;

import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.settingcontrollers.wifi.WifiNetworkData;

import java.io.Serializable;
import java.util.List;

/**
 * Contains information about the wifi configuration on the device.
 */
public class WifiReport extends SharedEntity implements Serializable {

    /**
     * Fixed serial version keeps serialized reports readable across field changes.
     */
    private static final long serialVersionUID = 3541960566169776259L;

    /**
     * Collection of networks where each one has information about SSID, BSSID, signal strenght, etc.
     */
    public List<WifiNetworkData> AvailableNetworks;

    /**
     * Collection which holds various information about the wifi state - if it's enabled, what is the
     * mac address, if it's discovering, etc.
     */
    public Wifi WifiSettings;

    /**
     * Gets the url path of the listener for this report when it is serialized.
     */
    @Override
    public String getListenerUrlPath() {
        // Path segment of the listener this report goes to; changing it changes which listener
        // receives it.
        return "android-wifi";
    }

    /**
     * Gets the key for this report.
     */
    public String getKey() {
        // Identifier for this report type, kept separate from the listener path.
        return "wifi";
    }
}
