/*
 * Stand-in: the REST gateway and the Genesis services the app's RestClient talks to.
 *   POST rest/security/v1/authtoken       {username, password} -> a token for that device; 401 without both
 *   POST rest/api/v1/changeEndpointId     -> {newEndpointId}: a new endpoint id for the token's account, which the AMA
 *                                          stand-in then holds as a session of that account ({errors} if it lacks the account)
 *   GET rest/api/v1/accounts/<token's account>  -> {devices:[{deviceId, displayName}]}: the endpoints that the AMA stand-in
 *                                          keeps for the account of the token's session, each by the session (REST
 *                                          endpoint id) of its last login, with the name it sent (its id where none)
 *   POST rest/api/v1/devices/<token's endpoint>/copyEndpoints  {fromEndpointId}: records that the endpoint takes over
 *                                          that endpoint's data; 400 for an endpoint that isn't one of the account's
 *   POST|PUT genesis/notification/v1/registration   {pns, pnsHandle, primaryTag}: stores the push registration
 *   POST genesis/reporting/v1/clientReportingEvents  {"events":[...]}: keeps the events
 * Every call after the token must carry a token the token call handed out (else 401): in the AuthToken header, or in
 * the authToken query parameter as the REST gateway's api calls do.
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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GenesisHandler implements HttpHandler {
    /** token -> what the token call answered (endpointId, accountId). */
    private static final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** endpoint id (primary tag) -> push registration as received. */
    private static final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    private static final List<JsonObject> events = new ArrayList<>();
    /** endpoint id -> the endpoint whose data it took over. */
    private static final Map<String, String> copies = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received r = LocalServer.record(ex);
        String path = r.path;
        String token = token(ex, r);
        if (path.endsWith("/v1/authtoken") && "POST".equals(r.method)) {
            issueToken(ex, r);
        } else if (!tokens.containsKey(String.valueOf(token))) {
            LocalServer.send(ex, 401, "text/plain", "");
        } else if (path.endsWith("/v1/changeEndpointId") && "POST".equals(r.method)) {
            String account = tokens.get(token).get("accountId").getAsString();
            String endpoint = UUID.randomUUID().toString();
            JsonObject answer = new JsonObject();
            if (AmaHandler.addSession(account, endpoint)) {
                answer.addProperty("newEndpointId", endpoint);
            } else {
                answer.addProperty("errors", "unknown account " + account);
            }
            LocalServer.send(ex, 200, "application/json", answer.toString());
        } else if (path.matches(".*/api/v1/accounts/[^/]+") && "GET".equals(r.method)) {
            if (!path.endsWith("/" + tokens.get(token).get("accountId").getAsString())) {
                LocalServer.send(ex, 404, "text/plain", "");
                return;
            }
            JsonArray devices = new JsonArray();
            for (Map.Entry<String, String> d : AmaHandler.devices(AmaHandler.account(endpoint(token))).entrySet()) {
                JsonObject device = new JsonObject();
                device.addProperty("deviceId", d.getKey());
                device.addProperty("displayName", d.getValue());
                devices.add(device);
            }
            JsonObject answer = new JsonObject();
            answer.add("devices", devices);
            LocalServer.send(ex, 200, "application/json", answer.toString());
        } else if (path.endsWith("/api/v1/devices/" + endpoint(token) + "/copyEndpoints") && "POST".equals(r.method)) {
            JsonObject body = parse(r.body);
            JsonElement from = body == null ? null : body.get("fromEndpointId");
            if (from == null || !from.isJsonPrimitive() || !AmaHandler.devices(AmaHandler.account(endpoint(token))).containsKey(from.getAsString())) {
                LocalServer.send(ex, 400, "application/json", "{\"errors\":\"not an endpoint of the account\"}");
                return;
            }
            copies.put(endpoint(token), from.getAsString());
            LocalServer.send(ex, 200, "application/json", "");
        } else if (path.endsWith("/notification/v1/registration") && ("POST".equals(r.method) || "PUT".equals(r.method))) {
            JsonObject registration = parse(r.body);
            if (registration == null || !registration.has("primaryTag") || !registration.has("pnsHandle")) {
                LocalServer.send(ex, 400, "text/plain", "");
                return;
            }
            registrations.put(registration.get("primaryTag").getAsString(), registration);
            LocalServer.send(ex, "POST".equals(r.method) ? 201 : 200, "application/json", "");
        } else if (path.endsWith("/v1/clientReportingEvents") && "POST".equals(r.method)) {
            JsonObject body = parse(r.body);
            if (body == null || !body.has("events")) {
                LocalServer.send(ex, 400, "text/plain", "");
                return;
            }
            JsonElement list = body.get("events");
            synchronized (events) {
                for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                    if (e.isJsonObject()) events.add(e.getAsJsonObject());
                }
            }
            LocalServer.send(ex, 200, "application/json", "");
        } else {
            LocalServer.send(ex, 404, "text/plain", "");
        }
    }

    private static void issueToken(HttpExchange ex, LocalServer.Received r) throws IOException {
        JsonObject request = parse(r.body);
        String user = request == null || !request.has("username") || request.get("username").isJsonNull() ? null : request.get("username").getAsString();
        String password = request == null || !request.has("password") || request.get("password").isJsonNull() ? null : request.get("password").getAsString();
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            LocalServer.send(ex, 401, "text/plain", "");
            return;
        }
        // The device's security session id is its endpoint id.
        String token = UUID.randomUUID().toString();
        JsonObject answer = new JsonObject();
        answer.addProperty("authToken", token);
        answer.addProperty("endpointId", password);
        answer.addProperty("accountId", user);
        answer.addProperty("carrierId", "local");
        tokens.put(token, answer);
        LocalServer.send(ex, 200, "application/json", answer.toString());
    }

    /** The token a call carries: the AuthToken header, else the authToken query parameter. */
    private static String token(HttpExchange ex, LocalServer.Received r) {
        String token = ex.getRequestHeaders().getFirst("AuthToken");
        return token != null ? token : LocalServer.query(r.query).get("authToken");
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The endpoint a token was handed to, or null. */
    static String endpoint(String token) {
        JsonObject t = tokens.get(String.valueOf(token));
        return t == null ? null : t.get("endpointId").getAsString();
    }

    /** The push registration stored for an endpoint, or null. */
    public static JsonObject registration(String endpointId) {
        return registrations.get(endpointId);
    }

    /** The endpoint whose data an endpoint took over (copyEndpoints), or null. */
    public static String copiedFrom(String endpointId) {
        return copies.get(endpointId);
    }

    /** The reporting events received so far. */
    public static List<JsonObject> events() {
        synchronized (events) { return new ArrayList<>(events); }
    }
}
