package com.renratro.android.pss.report.appusage;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Applications usage stats holder by application package identifier.
 */
public class AppUsage implements Serializable {
    private static final long serialVersionUID = -1929678124799928695L;
    public ConcurrentHashMap<String, Item> AppUsageStatsByAppIdentifier;

    public AppUsage() {
        super();
        AppUsageStatsByAppIdentifier = new ConcurrentHashMap<String, AppUsage.Item>();

    }

    /**
     * Each call counts one use and adds its duration. For example, calls with 30 and 45 seconds
     * leave TimesUsed 2 and UsageDurationInSecs 75.
     */
    public void UpdateApplicationUsage(String applicationAppPackage, long appUsageDurationInSecs)
    {
        Item itemToPut = new Item();
        // putIfAbsent keeps a single Item per package, even if two callers add the same new
        // package at once.
        Item prevValue = AppUsageStatsByAppIdentifier.putIfAbsent(applicationAppPackage, itemToPut);
        if(prevValue != null) // the key was already in the map
        {
            itemToPut = prevValue;
        }

        itemToPut.TimesUsed++;
        itemToPut.UsageDurationInSecs += appUsageDurationInSecs;
    }

    public static class Item implements Serializable{
        private static final long serialVersionUID = -5768543925414129389L;
        public int TimesUsed;
        public long UsageDurationInSecs;

    }

}
