/*
 * Stand-in: the migration server (config "migration_endpoint" = /migration/). GET v1/properties answers the
 * server properties it holds (e.g. endDate); POST v1/migrate/status {"username","password"} answers the
 * stored migration code of that user ("3", not started, for a user it doesn't know); POST v1/migrate
 * starts a transfer (code "1", in progress) and answers {"code":"0","description":transactionId};
 * GET v1/transaction/{id} answers the code of that transfer's user, 404 for an unknown id.
 */
package local.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class MigrationHandler implements HttpHandler {
    private static final Map<String, String> properties = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> codes = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> transactions = Collections.synchronizedMap(new HashMap<>());

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received request = LocalServer.record(ex);
        String path = request.path.substring("/migration/".length());
        if ("GET".equals(request.method) && path.equals("v1/properties")) {
            LocalServer.send(ex, 200, "application/json", new Gson().toJson(properties));
        } else if ("POST".equals(request.method) && path.equals("v1/migrate/status")) {
            String user = field(request.body, "username");
            if (user == null) { LocalServer.send(ex, 400, "text/plain", "username missing"); return; }
            LocalServer.send(ex, 200, "application/json", codeJson(codes.getOrDefault(user, "3")));
        } else if ("POST".equals(request.method) && path.equals("v1/migrate")) {
            String user = field(request.body, "spaUsername");
            if (user == null) { LocalServer.send(ex, 400, "text/plain", "spaUsername missing"); return; }
            String transactionId = UUID.randomUUID().toString();
            codes.put(user, "1");
            transactions.put(transactionId, user);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0");
            answer.addProperty("description", transactionId);
            LocalServer.send(ex, 200, "application/json", answer.toString());
        } else if ("GET".equals(request.method) && path.startsWith("v1/transaction/")) {
            String user = transactions.get(path.substring("v1/transaction/".length()));
            if (user == null) { LocalServer.send(ex, 404, "text/plain", "unknown transaction"); return; }
            LocalServer.send(ex, 200, "application/json", codeJson(codes.get(user)));
        } else {
            LocalServer.send(ex, 404, "text/plain", "no such migration call");
        }
    }

    private static String field(String body, String name) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            return json.has(name) ? json.get(name).getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String codeJson(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer.toString();
    }

    /** Sets a server property answered by v1/properties (e.g. "endDate", MM/dd/yyyy). */
    public static void setProperty(String key, String value) { properties.put(key, value); }

    /** Sets the migration code the server holds for a user (0 complete, 1 in progress, 2 incomplete, 3 not started). */
    public static void setCode(String user, String code) { codes.put(user, code); }
}
