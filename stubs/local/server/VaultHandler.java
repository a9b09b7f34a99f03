/*
 * Stand-in: the gallery account (sign-in) service (config "vault_endpoint" = /vault/). POST acco/v1/accounts
 * {"action","user","password","mdn","code"}: SIGN_UP keeps a new account (status NEW_USER; an account that
 * exists answers RETURN_USER, a phone number another account holds ACCOUNT_EXISTS_FOR_MDN); SIGN_IN answers
 * RETURN_USER for the right password, NEW_USER for an unknown user and 401 INVALID_CREDENTIALS for a wrong
 * password; FORGOT with the code last sent sets the new password. POST acco/v1/accounts/vcode {"user"} keeps
 * a verification code for a known user (404 DATA_NOT_FOUND otherwise).
 */
package local.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VaultHandler implements HttpHandler {
    private static final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> mdns = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> codes = Collections.synchronizedMap(new HashMap<>());

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received request = LocalServer.record(ex);
        String path = request.path.substring("/vault/".length());
        JsonObject body;
        try {
            body = JsonParser.parseString(request.body).getAsJsonObject();
        } catch (RuntimeException e) {
            status(ex, 400, "INCORRECT_INPUT_JSON");
            return;
        }
        String user = text(body, "user");
        if (!"POST".equals(request.method) || user == null) {
            status(ex, 400, "INCORRECT_INPUT_JSON");
        } else if (path.equals("acco/v1/accounts/vcode")) {
            if (!passwords.containsKey(user)) { status(ex, 404, "DATA_NOT_FOUND"); return; }
            codes.put(user, UUID.randomUUID().toString().substring(0, 6));
            status(ex, 200, "SUCCESS");
        } else if (path.equals("acco/v1/accounts")) {
            String action = text(body, "action"), password = text(body, "password"), mdn = text(body, "mdn");
            if ("SIGN_UP".equals(action)) {
                if (passwords.containsKey(user)) { status(ex, 200, "RETURN_USER"); return; }
                if (mdn != null && mdns.containsValue(mdn)) { status(ex, 200, "ACCOUNT_EXISTS_FOR_MDN"); return; }
                passwords.put(user, password);
                if (mdn != null) mdns.put(user, mdn);
                status(ex, 200, "NEW_USER");
            } else if ("FORGOT".equals(action)) {
                String code = codes.get(user);
                if (code == null || !code.equals(text(body, "code"))) { status(ex, 401, "INVALID_CODE"); return; }
                codes.remove(user);
                passwords.put(user, password);
                status(ex, 200, "RETURN_USER");
            } else if (!passwords.containsKey(user)) {
                status(ex, 200, "NEW_USER");
            } else if (passwords.get(user).equals(password)) {
                status(ex, 200, "RETURN_USER");
            } else {
                status(ex, 401, "INVALID_CREDENTIALS");
            }
        } else {
            status(ex, 404, "NO_SUCH_CALL");
        }
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static void status(HttpExchange ex, int code, String status) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        LocalServer.send(ex, code, "application/json", answer.toString());
    }

    /** Keeps an account as if it had signed up (tests). */
    public static void addAccount(String user, String password) { passwords.put(user, password); }

    /** The verification code last sent to the user, as the user reads it in the email (tests). */
    public static String code(String user) { return codes.get(user); }
}
