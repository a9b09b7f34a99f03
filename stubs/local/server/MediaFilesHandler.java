/*
 * Stand-in: the media file service of the REST gateway (/rest/api/v1/files, /rest/api/v1/storageInfo).
 * It keeps one record per file posted, gives it an id, an encryption key and an upload/download URL in
 * the local cloud storage (StorageHandler, /storage/media/<id>), and reports the bytes stored against
 * a capacity that a test may set.
 */
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaFilesHandler implements HttpHandler {
    private static final Map<String, JsonObject> files = new LinkedHashMap<>();
    private static long capacity = 2048L * 1024 * 1024;
    private static int nextId = 1;

    public static synchronized void setCapacity(long bytes) { capacity = bytes; }

    public static synchronized void clear() { files.clear(); capacity = 2048L * 1024 * 1024; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received r = LocalServer.record(ex);
        String path = r.path.substring("/rest/api/v1/".length());
        JsonElement answer;
        synchronized (MediaFilesHandler.class) {
            if (path.equals("storageInfo")) {
                answer = storageInfo();
            } else if (path.equals("files")) {
                answer = "GET".equals(r.method) ? query(params(r.query)) : list(r.method, r.body);
            } else {
                JsonObject file = files.get(path.substring("files/".length()));
                if (file == null) { LocalServer.send(ex, 404, "application/json", "{}"); return; }
                if ("PUT".equals(r.method)) merge(file, JsonParser.parseString(r.body).getAsJsonObject());
                if ("DELETE".equals(r.method)) files.remove(file.get("id").getAsString());
                answer = file;
            }
        }
        LocalServer.send(ex, 200, "application/json", answer.toString());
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
    private static JsonObject list(String method, String body) {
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
                merge(file, sent);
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
                merge(file, sent);
            }
            JsonObject copy = file.deepCopy();
            copy.addProperty("_status", 200);
            out.add(copy);
        }
        return page(out, out.size());
    }

    /** A file the device no longer has becomes pending creation on the device. */
    private static void merge(JsonObject file, JsonObject sent) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!e.getKey().equals("id")) file.add(e.getKey(), e.getValue());
        }
        if (sent.has("onDevice")) {
            file.addProperty("pendingCreate", !sent.get("onDevice").getAsBoolean() && !file.get("pendingDelete").getAsBoolean());
        }
    }

    private static JsonObject query(Map<String, String> q) {
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject f : files.values()) {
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
        for (int i = offset; i < match.size() && i < offset + limit; i++) out.add(match.get(i).deepCopy());
        return page(out, match.size());
    }

    private static JsonObject page(JsonArray list, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.add("list", list);
        return o;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null) {
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) m.put(p.substring(0, i), p.substring(i + 1));
            }
        }
        return m;
    }
}
