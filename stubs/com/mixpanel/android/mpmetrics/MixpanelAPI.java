/*
 * Stand-in for the Mixpanel analytics client (com.mixpanel.android), called by the obfuscated member
 * names the app uses: a(String) identify, a(String,String) alias, a(JSONObject) register super properties,
 * a() flush; track/logEvent queue an event. Events are queued and sent as a JSON array of
 * {"event","properties"} to the events endpoint the manifest names in the meta-data
 * "com.mixpanel.android.MPConfig.EventsEndpoint" (the local server, stubs/local/server/MixpanelHandler),
 * on flush and every 60 seconds, one instance per token.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> instances = new HashMap<>();
    private static final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "mixpanel-flush");
        t.setDaemon(true);
        return t;
    });

    private final String token;
    private final String endpoint;
    private final List<JSONObject> queue = new ArrayList<>();
    private final JSONObject superProperties = new JSONObject();
    private String distinctId = UUID.randomUUID().toString();

    private MixpanelAPI(String token, String endpoint) {
        this.token = token;
        this.endpoint = endpoint;
        sender.scheduleWithFixedDelay(this::send, 60, 60, TimeUnit.SECONDS);
    }

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = instances.get(token);
        if (instance == null) {
            instance = new MixpanelAPI(token, eventsEndpoint(context));
            instances.put(token, instance);
        }
        return instance;
    }

    private static String eventsEndpoint(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString("com.mixpanel.android.MPConfig.EventsEndpoint");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** identify */
    public synchronized void a(String distinctId) {
        this.distinctId = distinctId;
    }

    /** alias: links the alias to the original id (the current one when null) */
    public void a(String alias, String original) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("alias", alias);
            properties.put("original", original != null ? original : distinctId);
        } catch (JSONException ignored) {
        }
        track("$create_alias", properties);
    }

    /** registerSuperProperties: sent with every later event */
    public synchronized void a(JSONObject properties) {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                superProperties.put(key, properties.get(key));
            } catch (JSONException ignored) {
            }
        }
    }

    /** flush: sends the queued events now (in the background) */
    public void a() {
        sender.execute(this::send);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            JSONObject all = new JSONObject(superProperties.toString());
            if (properties != null) {
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    all.put(key, properties.get(key));
                }
            }
            all.put("token", token);
            all.put("distinct_id", distinctId);
            all.put("time", System.currentTimeMillis() / 1000);
            queue.add(new JSONObject().put("event", eventName).put("properties", all));
        } catch (JSONException ignored) {
        }
    }

    public void logEvent(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    private void send() {
        List<JSONObject> batch;
        synchronized (this) {
            if (queue.isEmpty() || endpoint == null) return;
            batch = new ArrayList<>(queue);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONArray(batch).toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() == 200) {
                synchronized (this) {
                    queue.subList(0, batch.size()).clear();
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            // kept in the queue for the next flush
        }
    }
}
