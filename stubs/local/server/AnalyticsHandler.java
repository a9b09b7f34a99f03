/*
 * Stand-in: the analytics endpoint (POST analytics/api/v1/Events/Batch with a JSON array of events). Keeps
 * every event it receives, in order; a body that is not a JSON array gets 400.
 */
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AnalyticsHandler implements HttpHandler {
    private static final List<JsonObject> events = new ArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received request = LocalServer.record(ex);
        JsonArray batch;
        try {
            batch = JsonParser.parseString(request.body).getAsJsonArray();
        } catch (RuntimeException e) {
            LocalServer.send(ex, 400, "text/plain", "expected a JSON array of events");
            return;
        }
        synchronized (events) {
            for (JsonElement event : batch) {
                events.add(event.getAsJsonObject());
            }
        }
        LocalServer.send(ex, 200, "application/json", "");
    }

    /** The events received so far. */
    public static List<JsonObject> events() {
        synchronized (events) { return new ArrayList<>(events); }
    }
}
