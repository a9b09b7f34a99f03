/*
 * Stand-in: the Mixpanel events endpoint (POST /mixpanel/track with a JSON array of {"event","properties"},
 * as sent by stubs/com/mixpanel/android/mpmetrics/MixpanelAPI). Keeps every event it receives, in order;
 * a body that is not a JSON array of events gets 400.
 */
package local.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MixpanelHandler implements HttpHandler {
    private static final List<JsonObject> events = new ArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received request = LocalServer.record(ex);
        List<JsonObject> batch = new ArrayList<>();
        try {
            for (JsonElement event : JsonParser.parseString(request.body).getAsJsonArray()) {
                JsonObject e = event.getAsJsonObject();
                if (!e.has("event") || !e.has("properties")) throw new IllegalArgumentException();
                batch.add(e);
            }
        } catch (RuntimeException e) {
            LocalServer.send(ex, 400, "text/plain", "expected a JSON array of events");
            return;
        }
        synchronized (events) { events.addAll(batch); }
        LocalServer.send(ex, 200, "text/plain", "1");
    }

    /** The events received so far. */
    public static List<JsonObject> events() {
        synchronized (events) { return new ArrayList<>(events); }
    }
}
