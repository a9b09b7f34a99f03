/*
 * Stand-in: the security servlet's cloud app rating, asked by the privacy advisor's catalog (reached
 * through CommandHandler, which owns the servlet's path).
 *   GET {session}/apps/{hash}.json   {"app":{"ratings":..,"privacyScoreGauge":..,"privacyDetails":{category:text}}}
 *                                    for a package hash it holds a rating for, 204 otherwise
 */
package local.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppRatingHandler {
    private static final Pattern PATH = Pattern.compile("/[^/]+/apps/([^/]+)\\.json$");
    private static final Map<String, JsonObject> ratings = new ConcurrentHashMap<>();

    /** Holds a rating for the package with this hash: its privacy gauge and its privacy categories. */
    public static void rate(String hash, int gauge, String... categories) {
        JsonObject details = new JsonObject();
        for (String category : categories) details.addProperty(category, category);
        JsonObject app = new JsonObject();
        app.addProperty("ratings", String.valueOf(gauge));
        app.addProperty("privacyScoreGauge", gauge);
        app.add("privacyDetails", details);
        ratings.put(hash, app);
    }

    static boolean handle(HttpExchange ex, LocalServer.Received r) throws IOException {
        Matcher m = PATH.matcher(r.path);
        if (!m.find() || !"GET".equals(r.method)) return false;
        JsonObject app = ratings.get(m.group(1));
        if (app == null) {
            LocalServer.send(ex, 204, "application/json", "");
        } else {
            JsonObject answer = new JsonObject();
            answer.add("app", app);
            LocalServer.send(ex, 200, "application/json", answer.toString());
        }
        return true;
    }
}
