/*
 * Extends the plain Wi-Fi on/off controller so that it reports a WifiSettings object with an
 * enabled flag, a discovering flag and a list of nearby networks instead of a bare Boolean.
 * getState reports the enabled state and, when Wi-Fi is on, starts a throttled scan. The
 * scan-results broadcast, which getIntentFilter adds to the base filter, is turned by
 * getStateFromIntent into a network list with one entry per SSID, keeping the strongest reading.
 * setState accepts any object, converts it to WifiSettings through Gson and acts only on
 * IsEnabled. mLastScan is shared between getState and DiscoverWifiNetworks and limits scans to one
 * per ten seconds.
 */
package com.renratro.android.pss.settingcontrollers.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class WifiAdvancedSettingsController extends WifiSettingController
{
    public static final String mSettingName = "wifiAdvanced";
    /**
     * Time of the last startScan call, read and updated only by DiscoverWifiNetworks.
     */
    private Calendar mLastScan = Calendar.getInstance();
    
    public WifiAdvancedSettingsController(Context context)
    {
        super(context);
        
        // Backdating by ten seconds lets the first DiscoverWifiNetworks call pass the throttle
        // check immediately.
        mLastScan.add(Calendar.SECOND, -10);
    }

    @Override
    public Object getState()
    {
        // The base returns true only for WIFI_STATE_ENABLED, so enabling, disabling and unknown
        // states all yield a default WifiSettings with both flags false and an empty list.
        boolean isEnabled = (Boolean)super.getState();
        WifiSettings state = new WifiSettings();
        
        if(isEnabled)
        {
            state.IsEnabled = true;
            state.IsDiscovering = true;
            
            // The scan is asynchronous: this returned state still has an empty AvailableNetworks,
            // and the results arrive later as SCAN_RESULTS_AVAILABLE_ACTION, which
            // getStateFromIntent handles.
            DiscoverWifiNetworks();
        }
        
        return state;
    }

    @Override
    public boolean setState(Object state)
    {
        // The JSON round trip lets callers pass a WifiSettings or any object whose JSON form has
        // matching field names, such as a Map; fields absent from the JSON keep their defaults, so
        // a missing IsEnabled means false.
        String json = new Gson().toJson(state);
        WifiSettings wifiSettings = new Gson().fromJson(json, WifiSettings.class);
        
        return mWifiManager.setWifiEnabled(wifiSettings.IsEnabled);
    }

    @Override
    public IntentFilter getIntentFilter()
    {
        IntentFilter intentFilter = super.getIntentFilter();
        // The base WIFI_STATE_CHANGED action stays in the filter, so the receiver gets both on/off
        // changes and scan completions.
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        return intentFilter;
    }

    @Override
    public Object getStateFromIntent(Intent intent)
    {
        Object state = null;
        String action = intent.getAction();
        
        // Non-null only for a WIFI_STATE_CHANGED intent carrying a settled enabled or disabled
        // state; scan-result intents always get null here and fall through to the next branch.
        Object wifiEnabled = super.getStateFromIntent(intent);
        
        if(wifiEnabled != null)
        {
            // On an on/off change, IsDiscovering copies IsEnabled and the network list stays
            // empty.
            state = new WifiSettings();
            ((WifiSettings)state).IsEnabled = (Boolean)wifiEnabled;
            ((WifiSettings)state).IsDiscovering = ((WifiSettings)state).IsEnabled; 
        }
        else if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action))
        {
            // The enabled flag comes from the manager, because a scan-results intent carries no
            // on/off extra; when Wi-Fi is off, the state has IsEnabled false and an empty list.
            state = new WifiSettings();
            ((WifiSettings)state).IsEnabled = mWifiManager.isWifiEnabled();
            if(((WifiSettings)state).IsEnabled)
            {
                ((WifiSettings)state).AvailableNetworks = GetAvailableWifiNetworks();
                ((WifiSettings)state).IsDiscovering = false;
            }
        }
        
        // Null for any other action and for transitional Wi-Fi states, so callers must handle a
        // null state.
        return state;
    }

    @Override
    public String getSettingName()
    {
        return mSettingName;
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public void close() throws IOException
    {
        // NOOP
    }
    
    // ------------------- Private members -------------------
    
    private List<WifiNetworkData> GetAvailableWifiNetworks()
    {
        // The pipeline groups scan results by SSID, keeps the strongest result in each group and
        // maps each survivor to a WifiNetworkData. With the four WifiSignalStrength constants,
        // calculateSignalLevel yields 0 to 3.
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        final WifiInfo currentNetwork = mWifiManager.getConnectionInfo();
        final int maxSignalStrengthLevels = WifiSignalStrength.values().length;
        Map<String, Collection<ScanResult>> groupedResults = groupBySSID(scanResults);
        FluentIterable<ScanResult> reducedResults = reduceByMaxSignalLevel(groupedResults);
        
        List<WifiNetworkData> wifis = Lists.newArrayList(
                reducedResults.transform(new Function<ScanResult, WifiNetworkData>() {
                    
                    @Override
                    public WifiNetworkData apply(ScanResult result) {
                        // Double quotes are stripped from both the scanned SSID and the connected
                        // SSID before they are compared, so "Home" wrapped in quotes still matches
                        // Home.
                        String name = result.SSID.replaceAll("\"", "");
                        boolean isCurrent = ((currentNetwork != null) && (name.equals(currentNetwork.getSSID().replaceAll("\"", ""))));
                        // For example, a strong RSSI maps to 3, which WifiNetworkData stores as
                        // level 4, Excellent.
                        int signalLevel = WifiManager.calculateSignalLevel(result.level, maxSignalStrengthLevels);
                        // The raw capabilities string is passed through; WifiNetworkData treats
                        // exactly "[ESS]" as open.
                        String security = result.capabilities;
                        return new WifiNetworkData(name, 
                                               isCurrent, 
                                               signalLevel, 
                                               security);
                    }
                }));
        
        return wifis;
    }
    
    private Map<String, Collection<ScanResult>> groupBySSID(List<ScanResult> scanResults)
    {
        // Multimaps.index places every result with the same SSID, such as several access points of
        // one network, in one group; each group in the asMap view is non-empty.
        Multimap<String, ScanResult> index = Multimaps.index(scanResults, new Function<ScanResult, String>() {

            @Override
            public String apply(ScanResult input)
            {
                return input.SSID;
            }
        });
        return index.asMap();
    }
    
    private FluentIterable<ScanResult> reduceByMaxSignalLevel(Map<String, Collection<ScanResult>> wifis)
    {
        // The transform is lazy, so the sorting runs each time the iterable is walked;
        // GetAvailableWifiNetworks walks it once when copying it into a list.
        FluentIterable<ScanResult> maxs = FluentIterable.from(wifis.entrySet())
                .transform(new Function<Map.Entry<String,Collection<ScanResult>>, 
                                        ScanResult>() {

            @Override
            public ScanResult apply(Map.Entry<String, Collection<ScanResult>> wifiGroup) {

                // Sort descending by signal strength and take the strongest
                List<ScanResult> sortedResults = FluentIterable.from(wifiGroup.getValue()).toSortedList(new Comparator<ScanResult>() {

                    @Override
                    public int compare(ScanResult lhs, ScanResult rhs) {
                        // compareSignalLevel orders weaker before stronger. For levels -70, -50
                        // and -80, the ascending sort gives -80, -70, -50; after reverse, get(0)
                        // is -50. Groups are never empty, so get(0) always exists.
                        return WifiManager.compareSignalLevel(lhs.level, rhs.level);
                    }
                }).reverse();
                ScanResult max = sortedResults.get(0);
                return max;
            }         
        });
        
        return maxs;
    }
    
    private void DiscoverWifiNetworks()
    {
        // A scan starts only if the last scan was at least ten seconds ago. For example, a last
        // scan at t=5s and a call at t=12s compare 5 with 2, so the call is skipped; a call at
        // t=16s compares 5 with 6 and scans.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, -10);
        
        if(!mLastScan.after(now))
        {
            // The timestamp moves forward before startScan and whatever that call returns, so a
            // refused scan still blocks retries for ten seconds.
            mLastScan = Calendar.getInstance();
            mWifiManager.startScan();
        }
    }
}
