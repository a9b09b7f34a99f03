/*
 * Mutable state reported by the advanced Wi-Fi controller and read back by it through Gson;
 * AvailableNetworks starts as an empty list rather than null.
 */
package com.renratro.android.pss.settingcontrollers.wifi;

import java.util.ArrayList;
import java.util.List;

public class WifiSettings
{
    public boolean IsEnabled;
    public boolean IsDiscovering;
    public List<WifiNetworkData> AvailableNetworks;
    
    public WifiSettings()
    {
        AvailableNetworks = new ArrayList<WifiNetworkData>();
    }
}
