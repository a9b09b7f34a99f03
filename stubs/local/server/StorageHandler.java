/*
 * Stand-in: the cloud storage service (S3-style buckets) that log archives and media files are uploaded to.
 * A PUT stores the body under its path (/storage/<bucket>/<object>); a GET returns it. Both give the
 * body's MD5 as ETag.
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
            ex.getResponseHeaders().set("ETag", "\"" + md5(out.toByteArray()) + "\"");
            LocalServer.send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(ex.getRequestMethod()) && objects.containsKey(key)) {
            ex.getResponseHeaders().set("ETag", "\"" + md5(objects.get(key)) + "\"");
            LocalServer.send(ex, 200, "application/octet-stream", objects.get(key));
        } else {
            LocalServer.send(ex, 404, "text/plain", "no such object");
        }
    }

    /** The hex MD5 of the bytes, which S3-style storage returns as the ETag. */
    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
