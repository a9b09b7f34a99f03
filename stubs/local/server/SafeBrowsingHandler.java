/*
 * Stand-in: the safe-browsing lookup service.
 *   GET .../safebrowsing/api/lookup?apikey=..&url=..   200 with the verdict ("malware" or "phishing")
 *                                                      for a URL on the list it holds, 204 otherwise
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SafeBrowsingHandler implements HttpHandler {
    private static final Map<String, String> listed = new ConcurrentHashMap<>();

    /** Puts a URL on the list with its verdict. */
    public static void list(String url, String verdict) {
        listed.put(url, verdict);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received r = LocalServer.record(ex);
        if (!r.path.endsWith("/safebrowsing/api/lookup") || r.query == null) {
            LocalServer.send(ex, 404, "text/plain", "");
            return;
        }
        String url = LocalServer.query(r.query).get("url");
        String verdict = url == null ? null : listed.get(url);
        if (verdict == null) LocalServer.send(ex, 204, "text/plain", "");
        else LocalServer.send(ex, 200, "text/plain", verdict);
    }
}
