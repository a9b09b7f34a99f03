/*
 * Stand-in: the asyncml server's location sync (records of data-type "location" that the locate
 * service posts). It keeps each device's location records, in the order received, and answers
 * with an empty asyncml response.
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocationsHandler {
    private static final Pattern RECORD = Pattern.compile("<record data-type=\"location\"><!\\[CDATA\\[(.*?)]]></record>", Pattern.DOTALL);

    private static final Map<String, List<String>> locations = new ConcurrentHashMap<>();

    private LocationsHandler() {}

    /** The location records a device (by its device identifier header) sent. */
    public static List<String> locations(String device) {
        List<String> sent = locations.get(device);
        return sent == null ? new ArrayList<>() : new ArrayList<>(sent);
    }

    static void handleAsyncml(HttpExchange ex, LocalServer.Received r) throws IOException {
        String device = ex.getRequestHeaders().getFirst("device-identifier");
        Matcher m = RECORD.matcher(r.body);
        while (m.find()) {
            locations.computeIfAbsent(String.valueOf(device), k -> new ArrayList<>()).add(m.group(1));
        }
        LocalServer.send(ex, 200, "text/xml", "<asyncml><response/></asyncml>");
    }
}
