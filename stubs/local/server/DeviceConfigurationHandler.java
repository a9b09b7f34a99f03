/*
 * Stand-in: the agent configuration service (soluto/agent/api/v1/deviceconfiguration; raw config
 * soluto_agent_configuration_url). Keeps each device's configuration keys and values: POST with a JSON
 * {DeviceId, Key, Value} body stores the value under the device's key, DELETE ?deviceId=...&key=... removes
 * that key. A POST body that is not such an object gets 400.
 */
package local.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DeviceConfigurationHandler implements HttpHandler {
    public static final String PATH = "/soluto/agent/api/v1/deviceconfiguration";
    private static final Map<String, Map<String, String>> configurations = new HashMap<>();

    /** The keys and values a device holds here (a copy; empty when it holds none). */
    public static synchronized Map<String, String> configuration(String deviceId) {
        return new HashMap<>(configurations.getOrDefault(deviceId, new HashMap<>()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received request = LocalServer.record(ex);
        if (!PATH.equals(request.path)) {
            LocalServer.send(ex, 404, "text/plain", "no such endpoint");
            return;
        }
        if ("POST".equals(request.method)) {
            String deviceId, key;
            JsonElement value;
            try {
                JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
                deviceId = body.get("DeviceId").getAsString();
                key = body.get("Key").getAsString();
                value = body.get("Value");
            } catch (RuntimeException e) {
                LocalServer.send(ex, 400, "text/plain", "expected a JSON object with DeviceId, Key and Value");
                return;
            }
            synchronized (DeviceConfigurationHandler.class) {
                configurations.computeIfAbsent(deviceId, k -> new HashMap<>())
                        .put(key, value == null || value.isJsonNull() ? null : value.getAsString());
            }
        } else if ("DELETE".equals(request.method)) {
            Map<String, String> q = LocalServer.query(request.query);
            if (q.get("deviceId") == null || q.get("key") == null) {
                LocalServer.send(ex, 400, "text/plain", "expected deviceId and key");
                return;
            }
            synchronized (DeviceConfigurationHandler.class) {
                Map<String, String> device = configurations.get(q.get("deviceId"));
                if (device != null) device.remove(q.get("key"));
            }
        } else {
            LocalServer.send(ex, 404, "text/plain", "no such endpoint");
            return;
        }
        LocalServer.send(ex, 200, "application/json", "");
    }
}
