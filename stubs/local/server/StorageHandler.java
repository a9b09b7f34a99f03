/*
 * Stand-in: the cloud storage service (S3-style buckets) that log archives are uploaded to.
 * A PUT stores the body under its path (/storage/<bucket>/<object>); a GET returns it.
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageHandler implements HttpHandler {
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /** The object stored under bucket/objectPath, or null. */
    public static byte[] object(String bucketAndPath) { return objects.get(bucketAndPath); }

    public static Map<String, byte[]> objects() { return new ConcurrentHashMap<>(objects); }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/storage/".length());
        if ("PUT".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) { in.transferTo(out); }
            objects.put(key, out.toByteArray());
            LocalServer.send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(ex.getRequestMethod()) && objects.containsKey(key)) {
            LocalServer.send(ex, 200, "application/octet-stream", objects.get(key));
        } else {
            LocalServer.send(ex, 404, "text/plain", "no such object");
        }
    }
}
