/*
 * Stores REST settings in preferences: a cache of config URLs, the next notification registration
 * time and the last registration id. The URL cache is kept as one JSON array string and rebuilt
 * into a map on every read.
 */
package com.renratro.android.util.rest;

import android.content.Context;

import com.renratro.android.app.prefs.BasePrefs;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.rest.model.ConfigUrl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RestPreferences extends BasePrefs {
    @SuppressWarnings("unchecked")
    public static <T extends RestPreferences> T getInstance(Context p_context) {
        // The instance comes from the shared registry. It is bound to the application context so
        // it does not hold on to a short-lived component context.
        RestPreferences instance = InstanceRegistry.getInstance().get(RestPreferences.class);
        instance.setContext(p_context.getApplicationContext());
        return (T) instance;
    }

    public Map<String, ConfigUrl> getConfigUrls() {
        String cache = getString("config_url_cache", null);
        Map<String, ConfigUrl> urls;
        // A missing or empty cache gives an empty map, never null.
        if (cache == null || cache.length() == 0) {
            urls = new HashMap<String, ConfigUrl>(0);
        } else {
            JsonReader urlReader = new JsonReader(new StringReader(cache));
            ConfigUrl[] configUrls = new GsonBuilder().create().fromJson(urlReader, ConfigUrl[].class);
            urls = new HashMap<String, ConfigUrl>(configUrls.length);
            for (ConfigUrl configUrl : configUrls) {
                // The map key comes from each entry's own config name. If two entries share a
                // name, the later one in the array wins.
                urls.put(configUrl.getConfigName(), configUrl);
            }
        }

        return urls;
    }

    public void setConfigUrls(Map<String, ConfigUrl> p_configUrls) {
        // Passing null clears the cache entirely, so the next read returns an empty map.
        if (p_configUrls == null) {
            remove("config_url_cache");
        } else {
            Gson gson = new GsonBuilder().create();
            // Only the values are stored. The keys are not saved and are rebuilt from
            // getConfigName when read back.
            Collection<ConfigUrl> urlCollection = p_configUrls.values();
            ConfigUrl[] configUrls = new ConfigUrl[urlCollection.size()];
            urlCollection.toArray(configUrls);
            set("config_url_cache", gson.toJson(configUrls, ConfigUrl[].class));
        }
    }

    public long getNextNotificationRegistrationTime() {
        // Zero is the default when no time has been stored yet.
        return get("next_notification_registration_time", 0L);
    }

    public void setNextNotificationRegistrationTime(long p_time) {
        set("next_notification_registration_time", p_time);
    }

    public String getLastNotificationRegistrationId() {
        return get("last_notification_registration_id", (String) null);
    }

    public void setLastNotificationRegistrationId(String p_id) {
        set("last_notification_registration_id", p_id);
    }
}
