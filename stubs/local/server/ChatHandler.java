/*
 * Stand-in for the chat SDK's servers (com.evdedex): visit dispatch (app launch, visit continue and
 * funnel) and the chat server (intro, the SSE stream of the agent's events, the visitor's lines,
 * advisories, surveys, end of chat) with the photo upload. It holds the visits and engagements it
 * creates; the agent's side is played through agentSends(...).
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatHandler implements HttpHandler {
    static final String VISIT = "/api/v1/";
    static final String CHAT = "/api/v2/chat/";

    /** One chat engagement: the events waiting for the SSE stream and what the visitor sent. */
    public static final class Engagement {
        public final String id;
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        /** "type body" of every request the visitor's side posted, e.g. "line {"text":"hi"}". */
        public final List<String> received = Collections.synchronizedList(new ArrayList<>());
        /** Bytes of each uploaded photo. */
        public final List<byte[]> photos = Collections.synchronizedList(new ArrayList<>());
        volatile boolean ended;
        Engagement(String id) { this.id = id; }
    }

    private static final AtomicInteger ids = new AtomicInteger();
    private static final Map<String, Integer> visits = new ConcurrentHashMap<>();
    private static final Map<String, Engagement> engagements = new ConcurrentHashMap<>();
    private static volatile Engagement latest;

    /** The engagement opened last, or null. */
    public static Engagement latest() { return latest; }

    /** The agent's side: queues one SSE event (a JSON object) for the latest engagement. */
    public static void agentSends(String eventJson) {
        latest.events.add(eventJson);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(CHAT + "media/")) {
            upload(ex);
            return;
        }
        LocalServer.Received r = LocalServer.record(ex);
        if (path.equals(VISIT + "app/launch")) {
            String visitId = "v" + ids.incrementAndGet();
            visits.put(visitId, 0);
            visitResponse(ex, visitId);
        } else if (path.startsWith(VISIT + "visit/")) {
            String[] parts = path.substring((VISIT + "visit/").length()).split("/");
            Integer polls = visits.get(parts[0]);
            if (polls == null) {
                LocalServer.send(ex, 404, "application/json", "{}");
            } else if (parts.length > 1 && parts[1].equals("funnel")) {
                LocalServer.send(ex, 200, "application/json", "{}");
            } else {
                visits.put(parts[0], polls + 1);
                visitResponse(ex, parts[0]);
            }
        } else if (path.equals(CHAT + "intro/")) {
            Engagement e = new Engagement("e" + ids.incrementAndGet());
            engagements.put(e.id, e);
            latest = e;
            // no pre-chat survey: the SDK opens the chat window at once
            e.events.add("{\"type\":\"survey\",\"prechat\":{}}");
            ex.getResponseHeaders().add("Set-Cookie", "session=" + e.id);
            LocalServer.send(ex, 200, "application/json", "{\"type\":\"intro\",\"engagement_id\":\"" + e.id + "\","
                    + "\"sse_url\":\"" + LocalServer.BASE_URL + CHAT + "sse/\","
                    + "\"post_url\":\"" + LocalServer.BASE_URL + CHAT + "\","
                    + "\"media_url\":\"" + LocalServer.BASE_URL + CHAT + "media/\"}");
        } else if (path.startsWith(CHAT + "sse/")) {
            stream(ex, engagements.get(path.substring((CHAT + "sse/").length())));
        } else if (path.startsWith(CHAT)) {
            // line/<id>, advisory/<id>, capabilities/<id>, survey/<id>, submit/<id>, outro/<id>
            String[] parts = path.substring(CHAT.length()).split("/");
            Engagement e = parts.length > 1 ? engagements.get(parts[1]) : null;
            if (e == null || e.ended) {
                LocalServer.send(ex, 404, "application/json", "{}");
                return;
            }
            e.received.add(parts[0] + " " + r.body);
            if (parts[0].equals("outro")) {
                e.ended = true;
            }
            LocalServer.send(ex, 200, "application/json", "{}");
        } else {
            LocalServer.send(ex, 404, "application/json", "{}");
        }
    }

    /** The visit with one account whose one skill is the default and has agents available. */
    private static void visitResponse(HttpExchange ex, String visitId) throws IOException {
        LocalServer.send(ex, 200, "application/json", "{\"visit_id\":\"" + visitId + "\",\"visitor_id\":\"visitor-" + visitId + "\","
                + "\"next_interval\":30,\"continue_url\":\"" + LocalServer.BASE_URL + VISIT + "visit/" + visitId + "/continue\","
                + "\"button_visibility\":1,\"button_text\":\"Chat\","
                + "\"skills\":{\"accounts\":{\"support\":{\"general\":{\"enabled\":true,\"default\":true}}}}}");
    }

    /** Writes the engagement's events as server-sent events until the chat ends or the client leaves. */
    private static void stream(HttpExchange ex, Engagement e) throws IOException {
        if (e == null) {
            LocalServer.send(ex, 404, "application/json", "{}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        int id = 0;
        try (OutputStream out = ex.getResponseBody()) {
            // the stream is open: the chat is connected ("reintroed"), so the SDK lets the visitor send
            out.write(("id: " + (++id) + "\ndata: {\"type\":\"reintroed\",\"success\":true}\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            while (!e.ended) {
                String event = e.events.poll(200, TimeUnit.MILLISECONDS);
                if (event != null) {
                    out.write(("id: " + (++id) + "\ndata: " + event + "\n\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (InterruptedException | IOException gone) {
            // the client closed the stream
        }
    }

    /** multipart/form-data with a "file" part and an "engagement_key" field. */
    private static void upload(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) { in.transferTo(buf); }
        byte[] body = buf.toByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Engagement e = null;
        byte[] photo = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.length() - 2);
            if (headers.contains("name=\"engagement_key\"")) {
                e = engagements.get(value);
            } else if (headers.contains("name=\"file\"")) {
                photo = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (e == null || photo == null) {
            LocalServer.send(ex, 400, "application/json", "{}");
            return;
        }
        e.photos.add(photo);
        LocalServer.send(ex, 200, "application/json", "{\"uploaded\":true}");
    }
}
