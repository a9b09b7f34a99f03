/*
 * Stand-in: the support website's remote-session request (web/api/v1/PremierSupport/AskForRemoteSession?anonymousId=;
 * raw config soluto_website_base_url). A POST from a session the AMA stand-in holds is kept for the agent side
 * under that id and answered {"IsSuccess":true}; any other id gets {"IsSuccess":false,"Error":...}.
 */
package local.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PremierSupportHandler implements HttpHandler {
    public static final String PATH = "/web/api/v1/PremierSupport/AskForRemoteSession";
    private static final Map<String, List<Long>> requests = new ConcurrentHashMap<>();

    /** When each remote-session request of this id was received, for the agent side (empty when none). */
    public static List<Long> requests(String anonymousId) {
        List<Long> held = requests.getOrDefault(anonymousId, new ArrayList<>());
        synchronized (held) { return new ArrayList<>(held); }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received request = LocalServer.record(ex);
        if (!PATH.equals(request.path) || !"POST".equals(request.method)) {
            LocalServer.send(ex, 404, "text/plain", "no such endpoint");
            return;
        }
        String id = LocalServer.query(request.query).get("anonymousId");
        JsonObject answer = new JsonObject();
        boolean held = id != null && AmaHandler.account(id) != null;
        answer.addProperty("IsSuccess", held);
        if (held) {
            List<Long> asked = requests.computeIfAbsent(id, k -> new ArrayList<>());
            synchronized (asked) { asked.add(System.currentTimeMillis()); }
        } else {
            answer.addProperty("Error", "No session " + id + " is known to the support service");
        }
        LocalServer.send(ex, 200, "application/json", answer.toString());
    }
}
