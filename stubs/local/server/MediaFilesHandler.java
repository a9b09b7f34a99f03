/*
 * Stand-in: the media file service of the REST gateway (/rest/api/v1/files, /rest/api/v1/storageInfo).
 * It keeps one record per file posted, gives it an id, an encryption key and an upload/download URL in
 * the local cloud storage (StorageHandler, /storage/media/<id>), and reports the bytes stored against
 * a capacity that a test may set. Whether a file is on a device is kept per endpoint (that of the call's
 * authToken), and each answer shows the asking endpoint's onDevice and pendingCreate: a file is pending
 * creation for an endpoint that reported it off its device, or that never held it once it is transmitted
 * (so a new phone is offered the files held), unless it is pending deletion. It also serves the AMA
 * server's file sync (AsyncML records of data-type file, file-image, file-video, which AmaHandler hands
 * over) on the same records, on their shared state: a file the device lists that the server lacks gets a
 * record and a transmit operation with its upload locator, a file the server holds that the device lacks
 * gets a create operation with its download locator, a file the device deleted is removed, and the acks
 * map each record to the device's file id.
 */
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaFilesHandler implements HttpHandler {
    private static final Map<String, JsonObject> files = new LinkedHashMap<>();
    /** "file id endpoint" -> whether that endpoint last reported the file on its device. */
    private static final Map<String, Boolean> onDevice = new HashMap<>();
    private static long capacity = 2048L * 1024 * 1024;
    private static int nextId = 1;

    private static final Pattern RECORD = Pattern.compile("<record([^>]*)>\\s*<!\\[CDATA\\[\\s*<content([^>]*?)/?>", Pattern.DOTALL);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*\"([^\"]*)\"");

    public static synchronized void setCapacity(long bytes) { capacity = bytes; }

    /** The records of the files held, as stored (fileName, fileHash, fileSizeInBytes, encryptionKey, ...). */
    public static synchronized List<JsonObject> files() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : files.values()) out.add(f.deepCopy());
        return out;
    }

    public static synchronized void clear() { files.clear(); onDevice.clear(); capacity = 2048L * 1024 * 1024; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received r = LocalServer.record(ex);
        String path = r.path.substring("/rest/api/v1/".length());
        Map<String, String> q = LocalServer.query(r.query);
        String endpoint = GenesisHandler.endpoint(q.get("authToken"));
        JsonElement answer;
        synchronized (MediaFilesHandler.class) {
            if (path.equals("storageInfo")) {
                answer = storageInfo();
            } else if (path.equals("files")) {
                answer = "GET".equals(r.method) ? query(q, endpoint) : list(r.method, r.body, endpoint);
            } else {
                JsonObject file = files.get(path.substring("files/".length()));
                if (file == null) { LocalServer.send(ex, 404, "application/json", "{}"); return; }
                if ("PUT".equals(r.method)) merge(file, JsonParser.parseString(r.body).getAsJsonObject(), endpoint);
                if ("DELETE".equals(r.method)) files.remove(file.get("id").getAsString());
                answer = view(file, endpoint);
            }
        }
        LocalServer.send(ex, 200, "application/json", answer.toString());
    }

    /** The AMA server's file sync: request types sync, differential-sync, ack-partial and ack-cancel. */
    static synchronized void handleAsyncml(HttpExchange ex, LocalServer.Received r, String type) throws IOException {
        if (type.startsWith("ack")) {
            Matcher a = RECORD.matcher(r.body);
            while (a.find()) {
                Map<String, String> ack = attributes(a.group(1));
                JsonObject file = files.get(ack.getOrDefault("masterid", ""));
                if (file == null || !"SUCCESS".equals(ack.get("result"))) continue;
                file.addProperty("sourceId", ack.get("sourceid"));
                file.addProperty("onDevice", true);
                file.addProperty("pendingCreate", false);
                // a transmitted file counts once its bytes are in storage
                if (StorageHandler.object("media/" + file.get("id").getAsString()) != null) file.addProperty("pendingTransmit", false);
            }
            LocalServer.send(ex, 200, "text/xml", "<asyncml><response/></asyncml>");
            return;
        }
        String direction = ex.getRequestHeaders().getFirst("sync-direction");
        boolean restore = "restore".equals(direction), backup = "backup".equals(direction);
        StringBuilder ops = new StringBuilder();
        List<String> listed = new ArrayList<>();
        int masterDelete = 0;
        Matcher m = RECORD.matcher(r.body);
        while (m.find()) {
            Map<String, String> content = attributes(m.group(2));
            String sourceId = content.get("id");
            JsonObject file = held(sourceId, content.get("hash"), content.get("size"));
            if ("delete".equals(attributes(m.group(1)).get("operation"))) {
                if (file != null && !restore) {
                    files.remove(file.get("id").getAsString());
                    masterDelete++;
                } else if (file != null) {
                    file.remove("sourceId");
                }
                continue;
            }
            listed.add(sourceId);
            if (file == null && restore) continue;
            if (file == null) file = newFile(content);
            file.addProperty("sourceId", sourceId);
            file.addProperty("onDevice", true);
            if (file.get("pendingTransmit").getAsBoolean() && !restore) ops.append(operation("transmit", file, "AWS-PUT", sourceId));
        }
        // a full sync lists every file on the device: the others are no longer there
        if ("sync".equals(type)) {
            for (JsonObject f : files.values()) {
                if (f.has("sourceId") && !listed.contains(f.get("sourceId").getAsString())) f.remove("sourceId");
            }
        }
        if (!backup) {
            for (JsonObject f : files.values()) {
                if (f.has("sourceId") || f.get("pendingTransmit").getAsBoolean() || !wanted(ex.getRequestHeaders().getFirst("data-type"), f)) continue;
                f.addProperty("onDevice", false);
                ops.append(operation("create", f, "AWS-GET", ""));
            }
        }
        LocalServer.send(ex, 200, "text/xml", "<asyncml><response><summary master-update-count=\"0\" master-delete-count=\""
                + masterDelete + "\"/>" + ops + "</response></asyncml>");
    }

    /** The record the device's file stands for: the one mapped to its id, else one with its hash and size. */
    private static JsonObject held(String sourceId, String hash, String size) {
        for (JsonObject f : files.values()) {
            if (f.has("sourceId") && f.get("sourceId").getAsString().equals(sourceId)) return f;
        }
        for (JsonObject f : files.values()) {
            if (!f.has("sourceId") && f.has("fileHash") && f.get("fileHash").getAsString().equals(hash)
                    && f.get("fileSizeInBytes").getAsString().equals(size)) return f;
        }
        return null;
    }

    private static JsonObject newFile(Map<String, String> content) {
        JsonObject file = new JsonObject();
        file.addProperty("fileName", content.getOrDefault("name", ""));
        file.addProperty("fileHash", content.getOrDefault("hash", ""));
        file.addProperty("fileType", content.getOrDefault("mime-type", ""));
        file.addProperty("fileSizeInBytes", Long.parseLong(content.getOrDefault("size", "0")));
        JsonObject stored = list("POST", "{\"list\":[" + file + "]}", null).getAsJsonArray("list").get(0).getAsJsonObject();
        return files.get(stored.get("id").getAsString());
    }

    /** A file-image or file-video sync asks only for that kind. */
    private static boolean wanted(String dataType, JsonObject file) {
        return "file".equals(dataType) || ("file-" + file.get("fileType").getAsString()).startsWith(dataType + "/");
    }

    private static String operation(String type, JsonObject f, String locatorType, String sourceId) {
        String key = URLEncoder.encode(f.get("encryptionKey").getAsString(), StandardCharsets.UTF_8);
        String url = f.get(type.equals("transmit") ? "mediaUploadUrl" : "mediaDownloadUrl").getAsString();
        String collection = f.get("fileType").getAsString().startsWith("video") ? "vnd.android.cursor.dir/video" : "vnd.android.cursor.dir/image";
        return "<operation type=\"" + type + "\" masterid=\"" + f.get("id").getAsString() + "\"><![CDATA[<content id=\"" + sourceId
                + "\" name=\"" + escape(f.get("fileName").getAsString()) + "\" hash=\"" + escape(f.get("fileHash").getAsString())
                + "\" content-type=\"" + collection + "\" mime-type=\"" + f.get("fileType").getAsString()
                + "\" size=\"" + f.get("fileSizeInBytes").getAsLong() + "\" locator=\"" + locatorType + ":" + url + "?Key=" + key + "\"/>]]></operation>";
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher a = ATTRIBUTE.matcher(text);
        while (a.find()) {
            m.put(a.group(1), a.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#039;", "'").replace("&amp;", "&"));
        }
        return m;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject storageInfo() {
        long photos = 0, videos = 0;
        for (JsonObject f : files.values()) {
            if (f.get("pendingTransmit").getAsBoolean()) continue;
            long size = f.get("fileSizeInBytes").getAsLong();
            if (f.get("fileType").getAsString().startsWith("image")) photos += size; else videos += size;
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCapacity", capacity);
        o.addProperty("photosUsedCapacity", photos);
        o.addProperty("videosUsedCapacity", videos);
        o.addProperty("trashUsedCapacity", 0);
        o.addProperty("usedCapacity", photos + videos);
        return o;
    }

    /** POST creates records for the files sent; PUT updates the records named by id (404 when unknown). */
    private static JsonObject list(String method, String body, String endpoint) {
        JsonArray out = new JsonArray();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("list")) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject file;
            if ("POST".equals(method)) {
                String id = Integer.toString(nextId++);
                byte[] key = new byte[16];
                new SecureRandom().nextBytes(key);
                file = new JsonObject();
                file.addProperty("id", id);
                file.addProperty("encryptionKey", Base64.getEncoder().encodeToString(key));
                file.addProperty("mediaUploadUrl", LocalServer.BASE_URL + "/storage/media/" + id);
                file.addProperty("mediaDownloadUrl", LocalServer.BASE_URL + "/storage/media/" + id);
                file.addProperty("pendingCreate", false);
                file.addProperty("pendingDelete", false);
                sent.addProperty("onDevice", true);
                merge(file, sent, endpoint);
                file.addProperty("pendingTransmit", true);
                files.put(id, file);
            } else {
                file = sent.has("id") ? files.get(sent.get("id").getAsString()) : null;
                if (file == null) {
                    JsonObject missing = new JsonObject();
                    missing.addProperty("_status", 404);
                    out.add(missing);
                    continue;
                }
                merge(file, sent, endpoint);
            }
            JsonObject copy = view(file, endpoint);
            copy.addProperty("_status", 200);
            out.add(copy);
        }
        return page(out, out.size());
    }

    /** Whether the file is on the device is kept for the sending endpoint alone. */
    private static void merge(JsonObject file, JsonObject sent, String endpoint) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!e.getKey().matches("id|onDevice|pendingCreate")) file.add(e.getKey(), e.getValue());
        }
        if (sent.has("onDevice") && endpoint != null) onDevice.put(file.get("id").getAsString() + " " + endpoint, sent.get("onDevice").getAsBoolean());
    }

    /** The record as the endpoint sees it: pending creation when off its device, or never held and already transmitted. */
    private static JsonObject view(JsonObject file, String endpoint) {
        JsonObject v = file.deepCopy();
        Boolean held = onDevice.get(file.get("id").getAsString() + " " + endpoint);
        v.addProperty("onDevice", Boolean.TRUE.equals(held));
        v.addProperty("pendingCreate", (held == null ? !file.get("pendingTransmit").getAsBoolean() : !held) && !file.get("pendingDelete").getAsBoolean());
        return v;
    }

    private static JsonObject query(Map<String, String> q, String endpoint) {
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject stored : files.values()) {
            JsonObject f = view(stored, endpoint);
            boolean ok = true;
            for (String flag : new String[] {"pendingCreate", "pendingTransmit", "pendingDelete"}) {
                if (q.containsKey(flag) && f.get(flag).getAsBoolean() != Boolean.parseBoolean(q.get(flag))) ok = false;
            }
            if (q.containsKey("fileType") && !f.get("fileType").getAsString().startsWith(q.get("fileType"))) ok = false;
            if (ok) match.add(f);
        }
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "500"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < match.size() && i < offset + limit; i++) out.add(match.get(i));
        return page(out, match.size());
    }

    private static JsonObject page(JsonArray list, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.add("list", list);
        return o;
    }
}
