package com.renratro.android.pss.utils;

import java.util.HashMap;

/**
 * Built-in fallback values. Keys are lowercased on store and on lookup, so lookups ignore case.
 */
public class HardcodedConfigurationProvider implements IConfigurationProvider {
    private final HashMap<String, Object> knownSettings = new HashMap<String, Object>();

    public HardcodedConfigurationProvider() {
        // Mobile_ReportFrequency - the value to be used when no specific value is overridden
        this.put("Mobile_ReportFrequency", 8 * 60 * 60 * 1000L); // 8 hours     
        this.put("Mobile_ReportFrequency_", 8 * 60 * 60 * 1000L);
        this.put("Mobile_ReportFrequency_null", 8 * 60 * 60 * 1000L);
        this.put("Mobile_Report_IsEnabled_bluetooth", false);
        this.put("Mobile_Report_IsEnabled_wifi", false);
        // Value types are mixed: Long milliseconds here, Integer minutes and a String below.
        // ConfigurationValueConverter bridges them, turning "900000" into Integer 900000, for
        // example.
        this.put("Mobile_ReportFrequency_batterystatus", 30 * 60 * 1000L); //1800000        
         // report 8 times a day/3 hours      
        this.put("Mobile_ReportFrequency_applicationsusagereport", 3 * 60 * 60 * 1000L); //10800000  
        // report once a day      
        this.put("Mobile_ReportFrequency_overview", 24 * 60 * 60 * 1000L); //86400000        
        // report usage 3 times a day
        this.put("Mobile_ReportFrequency_settings", 8 * 60 * 60 * 1000L); //28800000 
       // report network usage 3 times a day
        this.put("Mobile_ReportFrequency_networkusage",8 * 60 * 60 * 1000L); //28800000 
        
        this.put("Mobile_MinIntervalBetweenCollectionsInMinutes_batteryusage", 20);      
        
        this.put("CollectBatteryStatusItemInterval", "900000");   //every 15 minutes    
        // 3600000 ms.
        this.put("CollectAppStartInterval", 60*60*1000L);// every hour  
    }

    private void put(String key, Object value) {
        knownSettings.put(key.toLowerCase(), value);
    }

    @Override
    public Object get(String key) {
        // Unknown keys give null, which ConfigurationManager reads as "not set by this provider".
        return knownSettings.containsKey(key.toLowerCase()) ? knownSettings.get(key.toLowerCase()) : null;
    }

    @Override
    public void refresh() {}

    @Override
    public void refreshSynchronously() {}
}
