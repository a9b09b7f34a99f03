/*
 * Stand-in: the command server (the AMA security servlet's action queue) that commands devices.
 * Tests queue actions for a device session; the device's poll, POST {session}/actions/pop.json,
 * takes the next one (with the option's extra, type and src it was queued with), and the "ack" parameter
 * of each poll acknowledges the action handled before.
 * An empty queue answers the "end" command.
 */
package local.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommandHandler implements HttpHandler {
    private static final Pattern POP = Pattern.compile("/([^/]+)/actions/pop\\.json$");
    private static final Pattern ACK = Pattern.compile("(?:^|&)ack=([^&]*)");

    private static final Map<String, Queue<JsonObject>> queues = new ConcurrentHashMap<>();
    private static final List<String> acknowledged = Collections.synchronizedList(new ArrayList<>());

    /** Queues a command for the device with this security session. */
    public static void queue(String session, String id, String command, String extra) {
        queue(session, id, command, extra, null);
    }

    /** Queues a command with its option's extra and type (e.g. a subscription update's level JSON). */
    public static void queue(String session, String id, String command, String extra, String type) {
        queue(session, id, command, extra, type, null);
    }

    /** Queues a command with its option's extra, type and src (e.g. "csp", whose health scan opens the scan screen). */
    public static void queue(String session, String id, String command, String extra, String type, String src) {
        JsonObject action = new JsonObject();
        action.addProperty("cmd", command);
        action.addProperty("id", id);
        if (extra != null || type != null || src != null) {
            JsonObject option = new JsonObject();
            if (extra != null) option.addProperty("extra", extra);
            if (type != null) option.addProperty("type", type);
            if (src != null) option.addProperty("src", src);
            action.add("option", option);
        }
        queues.computeIfAbsent(session, k -> new ConcurrentLinkedQueue<>()).add(action);
    }

    /** Ids of the actions the devices acknowledged, in order. */
    public static List<String> acknowledged() {
        synchronized (acknowledged) { return new ArrayList<>(acknowledged); }
    }

    public static void clear() {
        queues.clear();
        acknowledged.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received r = LocalServer.record(ex);
        Matcher pop = POP.matcher(r.path);
        if (!pop.find()) {
            if (!SecurityHandler.handle(ex, r) && !AppRatingHandler.handle(ex, r)) LocalServer.send(ex, 404, "text/plain", "");
            return;
        }
        Matcher ack = r.query == null ? null : ACK.matcher(r.query);
        if (ack != null && ack.find()) {
            acknowledged.add(ack.group(1));
        }
        Queue<JsonObject> queue = queues.get(pop.group(1));
        JsonObject action = queue == null ? null : queue.poll();
        if (action == null) {
            action = new JsonObject();
            action.addProperty("cmd", "end");
        }
        JsonObject answer = new JsonObject();
        answer.add("action", action);
        LocalServer.send(ex, 200, "application/json", answer.toString());
    }
}
