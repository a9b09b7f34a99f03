/*
 * Stand-in: the device reports listener (POST soluto/batch/api/v1/devices/<id>/batch with a JSON array of
 * {ReportType, Data} wrappers). Keeps every report it receives with the device id of its path; a body
 * that is not a JSON array gets 400.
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReportsHandler implements HttpHandler {
    private static final Pattern PATH = Pattern.compile("/soluto/batch/api/v1/devices/([^/]+)/batch");
    private static final List<JsonObject> reports = new ArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received request = LocalServer.record(ex);
        Matcher path = PATH.matcher(request.path);
        if (!"POST".equals(request.method) || !path.matches()) {
            LocalServer.send(ex, 404, "text/plain", "no such endpoint");
            return;
        }
        JsonArray batch;
        try {
            batch = JsonParser.parseString(request.body).getAsJsonArray();
        } catch (RuntimeException e) {
            LocalServer.send(ex, 400, "text/plain", "expected a JSON array of reports");
            return;
        }
        synchronized (reports) {
            for (JsonElement report : batch) {
                JsonObject stored = report.getAsJsonObject().deepCopy();
                stored.addProperty("DeviceId", path.group(1));
                reports.add(stored);
            }
        }
        LocalServer.send(ex, 200, "application/json", "");
    }

    /** The reports received so far, each with the DeviceId of its request. */
    public static List<JsonObject> reports() {
        synchronized (reports) { return new ArrayList<>(reports); }
    }

    /** The received reports of one ReportType. */
    public static List<JsonObject> reports(String reportType) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject report : reports()) {
            if (reportType.equals(report.get("ReportType").getAsString())) result.add(report);
        }
        return result;
    }
}
