/*
 * Stand-in: the AMA security servlet's event and cloud-consultation endpoints (the command queue of
 * the same servlet is CommandHandler, which hands it the other paths).
 *   POST {session}/events               <events><event .../>...</events>: keeps each event
 *   GET  {session}/consultations.json   the consultations asked of that session whose package is
 *                                       not yet in storage; each one's url is its storage object
 */
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SecurityHandler {
    private static final Pattern PATH = Pattern.compile("/([^/]+)/(events|consultations\\.json)$");
    private static final Pattern EVENT = Pattern.compile("<event[ >].*?</event>|<event [^>]*/>", Pattern.DOTALL);

    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, List<JsonObject>> consultations = new ConcurrentHashMap<>();

    /** Asks the device with this session to upload the package; returns its storage object key. */
    public static String requestConsultation(String session, String id, String packageName, String appName) {
        String key = "consultations/" + session + "/" + id + ".apk";
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("pkg", packageName);
        c.addProperty("appName", appName);
        c.addProperty("appHash", id);
        c.addProperty("url", LocalServer.BASE_URL + "/storage/" + key);
        c.addProperty("retrySeconds", "0");
        c.addProperty("status", "pending");
        consultations.computeIfAbsent(session, k -> Collections.synchronizedList(new ArrayList<>())).add(c);
        return key;
    }

    /** Every event element received, in order. */
    public static List<String> events() { synchronized (events) { return new ArrayList<>(events); } }

    public static void clear() { events.clear(); consultations.clear(); }

    /** Answers the request when it is one of this servlet's event or consultation paths. */
    static boolean handle(HttpExchange ex, LocalServer.Received r) throws IOException {
        Matcher m = PATH.matcher(r.path);
        if (!m.find()) return false;
        if ("events".equals(m.group(2)) && "POST".equals(r.method)) {
            Matcher e = EVENT.matcher(r.body);
            int found = 0;
            while (e.find()) { events.add(e.group()); found++; }
            LocalServer.send(ex, found > 0 ? 200 : 400, "text/plain", found > 0 ? "ok" : "no event");
        } else if ("GET".equals(r.method) && m.group(2).startsWith("consultations")) {
            JsonArray open = new JsonArray();
            for (JsonObject c : consultations.getOrDefault(m.group(1), Collections.emptyList())) {
                String url = c.get("url").getAsString();
                if (StorageHandler.object(url.substring(url.indexOf("/storage/") + "/storage/".length())) == null) open.add(c);
            }
            JsonObject list = new JsonObject();
            list.add("consultation", open);
            JsonObject answer = new JsonObject();
            answer.add("consultations", list);
            LocalServer.send(ex, 200, "application/json", answer.toString());
        } else {
            LocalServer.send(ex, 405, "text/plain", "");
        }
        return true;
    }
}
