/*
 * Keeps experiment key/value strings in the "experimentprefs" file, next to one long timestamp
 * stored under "lastUpdated". Values are written one key at a time through setExperimentValue.
 * getExperiments reads the whole file back and leaves the timestamp out.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import com.renratro.android.util.locator.InstanceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ExperimentPrefs extends BasePrefs {
    private static final Logger logger = LoggerFactory.a(ExperimentPrefs.class);

    public static <T extends ExperimentPrefs> T getInstance(Context context) {
        T instance = (T) InstanceRegistry.getInstance().get(ExperimentPrefs.class);
        instance.setContext(context.getApplicationContext());
        return instance;
    }

    public void setExperimentValue(String key, String value) {
        set(key, value);
    }

    public void putAllValues(Map<String, String> valueMap) {
        // A null map is ignored. Each entry is written separately, so existing keys missing from
        // the map are kept.
        if (valueMap != null) {
            for (Map.Entry<String, String> map : valueMap.entrySet()) {
                setExperimentValue(map.getKey(), map.getValue());
            }
        }
    }

    public Map<String, String> getExperiments() {
        Map<String, ?> map = getAll();
        Map<String, String> treeMap = null;

        // Returns null, not an empty map, when the file holds nothing.
        if ((map != null) && !map.isEmpty() && !map.keySet().isEmpty()) {
            treeMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

            try {
                // The timestamp is skipped because setLastUpdated stores it as a long, which the
                // String cast would reject. Any other non-String value throws, and the whole
                // result becomes null. Keys that differ only in letter case collapse into one
                // entry.
                for (String key : map.keySet()) {
                    // skip the "lastUpdated" timestamp entry
                    if (!key.equals("lastUpdated")) {
                        treeMap.put(key, (String) map.get(key));
                    }
                }
            } catch (Exception e) {
                logger.d("Error in parsing experiment repository from appPrefs", e);
                treeMap = null;
            }
        }

        return treeMap;
    }

    public void setLastUpdated(Date lastUpdated) {
        set("lastUpdated", lastUpdated.getTime());
    }

    public Date getLastUpdated() {
        // 0 when never set, which gives a Date at the epoch.
        long millis = getLong("lastUpdated", 0L);

        return new Date(millis);
    }

    @Override
    protected String getSharedPrefsFileName() {
        return "experimentprefs";
    }
}
