/*
 * Stand-in: the contacts backup server, both families. REST (/rest/api/v1/contacts2): it keeps the
 * JSON contacts it is sent under the server ids it gives them, updates, marks off-device and deletes
 * them, and lists them back. AsyncML (the AMA server's contact sync, data-type "contact"): it keeps
 * each backed-up contact's XML under a master id, applies the device's changes, answers with create
 * operations for the contacts the device lacks, and maps master ids to device ids from the acks.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactsHandler implements HttpHandler {
    private static final Map<String, JsonObject> restContacts = Collections.synchronizedMap(new LinkedHashMap<>());

    private static final Pattern RECORD = Pattern.compile("<record([^>]*)><!\\[CDATA\\[(.*?)]]></record>", Pattern.DOTALL);
    private static final Pattern CONTACT = Pattern.compile("<contact([^>]*?)(/>|>(.*)</contact>)", Pattern.DOTALL);
    private static final Pattern ACK = Pattern.compile("<record([^>]*)/>");
    private static final Map<String, String> xmlContacts = new LinkedHashMap<>();
    private static final Map<String, String> deviceToMaster = new HashMap<>();
    private static int nextMaster = 1;

    /** Contacts the REST family holds, by server id. */
    public static List<JsonObject> restContacts() { synchronized (restContacts) { return new ArrayList<>(restContacts.values()); } }

    /** Contact XML bodies the AsyncML family holds, by master id. */
    public static synchronized Map<String, String> xmlContacts() { return new LinkedHashMap<>(xmlContacts); }

    public static synchronized void clear() {
        restContacts.clear(); xmlContacts.clear(); deviceToMaster.clear(); nextMaster = 1;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received r = LocalServer.record(ex);
        String rest = r.path.substring(r.path.indexOf("/v1/contacts2") + "/v1/contacts2".length());
        Map<String, String> query = LocalServer.query(r.query);
        JsonArray in = r.body.isEmpty() ? new JsonArray() : JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("list");
        JsonArray out = new JsonArray();
        if ("GET".equals(r.method) && rest.length() > 1) {
            JsonObject c = restContacts.get(rest.substring(1));
            if (c == null) { LocalServer.send(ex, 404, "text/plain", "no contact"); return; }
            LocalServer.send(ex, 200, "application/json", c.toString());
            return;
        } else if ("GET".equals(r.method)) {
            List<JsonObject> all = restContacts();
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
            for (int i = offset; i < Math.min(all.size(), offset + limit); i++) out.add(all.get(i));
        } else if ("POST".equals(r.method)) {
            boolean matching = "false".equals(query.get("suppressMatching"));
            for (JsonElement e : in) out.add(create(e.getAsJsonObject(), matching));
        } else if ("PUT".equals(r.method) && rest.equals("/deleted")) {
            for (JsonElement e : in) out.add(stored(e.getAsJsonObject(), c -> c.getAsJsonObject("contactState").addProperty("onDevice", false)));
        } else if ("PUT".equals(r.method)) {
            for (JsonElement e : in) {
                JsonObject sent = e.getAsJsonObject();
                out.add(stored(sent, c -> { for (String k : sent.keySet()) c.add(k, sent.get(k)); }));
            }
        } else if ("DELETE".equals(r.method)) {
            for (JsonElement e : in) {
                String id = string(e.getAsJsonObject(), "serverId");
                JsonObject removed = id == null ? null : restContacts.remove(id);
                out.add(removed != null ? removed : error(e.getAsJsonObject(), "unknown serverId"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", restContacts.size());
        answer.add("list", out);
        LocalServer.send(ex, 200, "application/json", answer.toString());
    }

    private static JsonObject create(JsonObject sent, boolean matching) {
        String id = null;
        if (matching) {
            for (JsonObject c : restContacts()) {
                if (string(c, "fullName") != null && string(c, "fullName").equals(string(sent, "fullName"))) id = string(c, "serverId");
            }
        }
        JsonObject c = sent.deepCopy();
        c.addProperty("serverId", id != null ? id : UUID.randomUUID().toString());
        if (!c.has("contactState") || !c.get("contactState").isJsonObject()) c.add("contactState", new JsonObject());
        // no photo storage here: the photo is taken as received
        if (c.has("contactImage") && c.get("contactImage").isJsonObject()) c.getAsJsonObject("contactImage").addProperty("pendingTransmit", false);
        restContacts.put(string(c, "serverId"), c);
        return c;
    }

    private static JsonObject stored(JsonObject sent, java.util.function.Consumer<JsonObject> change) {
        String id = string(sent, "serverId");
        JsonObject c = id == null ? null : restContacts.get(id);
        if (c == null) return error(sent, "unknown serverId");
        change.accept(c);
        return c;
    }

    private static JsonObject error(JsonObject sent, String message) {
        JsonObject c = sent.deepCopy();
        c.addProperty("errorMessage", message);
        return c;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The AMA server's contact sync: request types sync, differential-sync, ack and ack-cancel. */
    static synchronized void handleAsyncml(HttpExchange ex, LocalServer.Received r, String type) throws IOException {
        if (type.startsWith("ack")) {
            Matcher a = ACK.matcher(r.body);
            while (a.find()) {
                String master = attr(a.group(1), "masterid"), device = attr(a.group(1), "sourceid");
                if (master != null && device != null && !type.equals("ack-cancel") && xmlContacts.containsKey(master)) deviceToMaster.put(device, master);
            }
            LocalServer.send(ex, 200, "text/xml", "<asyncml><response/></asyncml>");
            return;
        }
        String direction = ex.getRequestHeaders().getFirst("sync-direction");
        boolean restore = "restore".equals(direction), backup = "backup".equals(direction);
        boolean full = "sync".equals(type);
        int masterCreate = 0, masterUpdate = 0, masterDelete = 0;
        Set<String> onDevice = new HashSet<>();
        Matcher m = RECORD.matcher(r.body);
        while (m.find()) {
            if (!"contact".equals(attr(m.group(1), "data-type"))) continue; // groups are not kept
            String op = attr(m.group(1), "operation");
            Matcher c = CONTACT.matcher(m.group(2));
            if (!c.find()) continue;
            String device = attr(c.group(1), "raw-contact-id");
            String body = c.group(3) == null ? "" : c.group(3);
            if ("delete".equals(op)) {
                String master = deviceToMaster.remove(device);
                if (!restore && master != null && xmlContacts.remove(master) != null) masterDelete++;
                continue;
            }
            onDevice.add(device);
            if (restore) continue;
            String master = deviceToMaster.get(device);
            if (master == null) {
                master = String.valueOf(nextMaster++);
                deviceToMaster.put(device, master);
                masterCreate++;
            } else if (!body.equals(xmlContacts.get(master))) {
                masterUpdate++;
            }
            xmlContacts.put(master, body);
        }
        // a full sync names every contact on the device: the others are no longer there
        if (full) deviceToMaster.keySet().retainAll(onDevice);
        StringBuilder ops = new StringBuilder();
        int create = 0;
        if (!backup) {
            for (Map.Entry<String, String> e : xmlContacts.entrySet()) {
                if (deviceToMaster.containsValue(e.getKey())) continue;
                ops.append("<operation type=\"create\"><![CDATA[<contact source-id=\"").append(e.getKey()).append("\">")
                        .append(e.getValue()).append("</contact>]]></operation>");
                create++;
            }
        }
        LocalServer.send(ex, 200, "text/xml", "<asyncml><response><summary create-count=\"" + create
                + "\" update-count=\"0\" delete-count=\"0\" master-create-count=\"" + masterCreate + "\" master-update-count=\""
                + masterUpdate + "\" master-delete-count=\"" + masterDelete + "\"/>" + ops + "</response></asyncml>");
    }

    private static String attr(String attrs, String name) {
        Matcher m = Pattern.compile("\\s" + Pattern.quote(name) + "\\s*=\\s*\"([^\"]*)\"").matcher(attrs);
        return m.find() ? m.group(1) : null;
    }
}
