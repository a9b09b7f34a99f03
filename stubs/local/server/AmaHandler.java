/*
 * Stand-in: the AMA account and asyncml server (login, provisioning/registration, PIN change,
 * property exchange with the event reports it carries, command status updates, the setup screens'
 * application flow) and the PSS API's
 * device association. It keeps the accounts it is given and logs in only those it holds; property
 * exchange answers with the server properties it holds. Each account's endpoints are kept with the session
 * their last login was given (the id the device then uses as its REST endpoint id) and the properties their
 * registration or property exchange sent, for the REST gateway's device list (GenesisHandler).
 */
package local.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AmaHandler implements HttpHandler {
    private static final String NS = "http://v2.asyncml.sync.ama.service.example";
    private static final Pattern PROPERTY = Pattern.compile("<property name=\"([^\"]*)\" value=\"([^\"]*)\"/>");
    private static final Pattern EVENT = Pattern.compile("<event .*?</event>", Pattern.DOTALL);
    private static final Pattern STATUS = Pattern.compile("<!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL);

    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> endpoints = new ConcurrentHashMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static final Map<String, String> lastSessions = new ConcurrentHashMap<>();
    private static final Map<String, String> serverProperties = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, Map<String, String>> deviceProperties = new ConcurrentHashMap<>();
    private static final Map<String, String> associations = new ConcurrentHashMap<>();
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> statuses = Collections.synchronizedList(new ArrayList<>());

    /** Stores an account the server then knows. */
    public static void addAccount(String accountId, String password) { accounts.put(accountId, password); }

    public static String password(String accountId) { return accounts.get(accountId); }

    /** Holds a session id (e.g. a new endpoint id the REST gateway gave) as a session of the account; false if the account is unknown. */
    public static boolean addSession(String accountId, String session) {
        if (!accounts.containsKey(accountId)) return false;
        sessions.put(session, accountId);
        return true;
    }

    /** The account a session belongs to, or null. */
    public static String account(String session) { return sessions.get(session); }

    /** The account's endpoints by the session of their last login, each with the display name it sent (its id where none). */
    static Map<String, String> devices(String accountId) {
        Map<String, String> devices = new LinkedHashMap<>();
        Set<String> known = accountId == null ? null : endpoints.get(accountId);
        if (known != null) synchronized (known) {
            for (String endpoint : known) {
                Map<String, String> properties = deviceProperties.get(endpoint);
                String name = properties == null ? null : properties.get("display-name");
                devices.put(lastSessions.get(endpoint), name != null ? name : endpoint);
            }
        }
        return devices;
    }

    /** Sets a property that every property exchange answers with. */
    public static void setProperty(String name, String value) { serverProperties.put(name, value); }

    /** Properties a device (by endpoint identifier) uploaded. */
    public static Map<String, String> deviceProperties(String endpointId) { return deviceProperties.get(endpointId); }

    /** Registration JSON of each account associated through the PSS API. */
    public static String association(String accountId) { return associations.get(accountId); }

    public static List<String> events() { synchronized (events) { return new ArrayList<>(events); } }

    public static List<String> statuses() { synchronized (statuses) { return new ArrayList<>(statuses); } }

    public static void clear() {
        accounts.clear(); endpoints.clear(); sessions.clear(); lastSessions.clear(); serverProperties.clear();
        deviceProperties.clear(); associations.clear(); events.clear(); statuses.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received r = LocalServer.record(ex);
        if (r.path.endsWith("/api/v1/account/Authenticate")) {
            associate(ex, r.body);
            return;
        }
        String type = header(ex, "request-type");
        if ("HEAD".equals(r.method)) { // the sync engine's reachability check
            LocalServer.send(ex, 200, "text/xml", new byte[0]);
            return;
        }
        if (type == null) {
            LocalServer.send(ex, 400, "text/plain", "no request-type");
            return;
        }
        if ("location".equals(header(ex, "data-type"))) {
            LocationsHandler.handleAsyncml(ex, r);
            return;
        }
        if ("contact".equals(header(ex, "data-type"))) {
            ContactsHandler.handleAsyncml(ex, r, type);
            return;
        }
        if (String.valueOf(header(ex, "data-type")).startsWith("file")) {
            MediaFilesHandler.handleAsyncml(ex, r, type);
            return;
        }
        switch (type) {
            case "login":
            case "provision":
                login(ex, "provision".equals(type), r.body);
                break;
            case "password-change":
                changePassword(ex, r.body);
                break;
            case "property-exchange-sync":
            case "property-exchange-anonymous":
                exchange(ex, r.body);
                break;
            case "property-download":
                appFlow(ex);
                break;
            case "status-update":
                Matcher m = STATUS.matcher(r.body);
                while (m.find()) statuses.add(m.group(1));
                answer(ex, "");
                break;
            default:
                LocalServer.send(ex, 400, "text/plain", "unknown request-type " + type);
        }
    }

    private void login(HttpExchange ex, boolean provision, String body) throws IOException {
        String account = header(ex, "account-identifier");
        String password = header(ex, "password");
        String endpoint = header(ex, "endpoint-identifier");
        boolean accountExists = account != null && accounts.containsKey(account);
        if (!accountExists && provision && account != null && password != null) {
            accounts.put(account, password); // registration
        }
        boolean authenticated = account != null && password != null && password.equals(accounts.get(account));
        Set<String> known = account == null ? null : endpoints.get(account);
        boolean endpointExists = known != null && known.contains(endpoint);
        if (authenticated && endpoint != null) {
            endpoints.computeIfAbsent(account, k -> Collections.synchronizedSet(new HashSet<>())).add(endpoint);
            if (provision) deviceProperties.put(endpoint, properties(body)); // what the registration sent
        }
        ex.getResponseHeaders().set("account-exists", String.valueOf(accountExists));
        ex.getResponseHeaders().set("endpoint-exists", String.valueOf(endpointExists));
        ex.getResponseHeaders().set("authenticated", String.valueOf(authenticated));
        if (authenticated) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, account);
            if (endpoint != null) lastSessions.put(endpoint, session);
            ex.getResponseHeaders().set("security-session-identifier", session);
        }
        answer(ex, "");
    }

    private void changePassword(HttpExchange ex, String newPassword) throws IOException {
        String account = header(ex, "account-identifier");
        String password = header(ex, "password");
        if (account == null || password == null || !password.equals(accounts.get(account))) {
            LocalServer.send(ex, 401, "text/plain", "not authenticated");
            return;
        }
        accounts.put(account, newPassword);
        answer(ex, "");
    }

    private void exchange(HttpExchange ex, String body) throws IOException {
        String device = header(ex, "endpoint-identifier");
        if (device == null) device = header(ex, "hardwareId");
        if (device != null) deviceProperties.put(device, properties(body));
        Matcher e = EVENT.matcher(body);
        while (e.find()) events.add(e.group());
        StringBuilder out = new StringBuilder();
        synchronized (serverProperties) {
            for (Map.Entry<String, String> entry : serverProperties.entrySet()) {
                out.append("<property name=\"").append(escape(entry.getKey())).append("\" value=\"")
                        .append(escape(entry.getValue())).append("\"/>");
            }
        }
        answer(ex, out.toString());
    }

    private static Map<String, String> properties(String body) {
        Map<String, String> properties = new LinkedHashMap<>();
        Matcher p = PROPERTY.matcher(body);
        while (p.find()) properties.put(unescape(p.group(1)), unescape(p.group(2)));
        return properties;
    }

    /** The setup screens' application flow, named after what the account and PIN headers show. */
    private void appFlow(HttpExchange ex) throws IOException {
        String account = header(ex, "account-identifier");
        String known = account == null ? null : accounts.get(account);
        String flow = known == null ? "SPRINTValidBasicUser"
                : known.equals(header(ex, "password")) ? "SPRINTValidBasicReturnUser" : "SPRINTInvalidUserPassword";
        answer(ex, "<application-flow name=\"AndroidSubscriptionScreens-en-" + flow + "\" start-screen-id=\"0\"></application-flow>");
    }

    private void associate(HttpExchange ex, String body) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject user = request.getAsJsonObject("UserRegistrationModel");
        String account = user.has("AccountId") ? user.get("AccountId").getAsString() : null;
        JsonObject answer = new JsonObject();
        boolean known = account != null && accounts.containsKey(account);
        answer.addProperty("IsSuccess", known);
        if (known) {
            associations.put(account, body);
            answer.addProperty("UserId", associations.size());
        }
        LocalServer.send(ex, 200, "application/json", answer.toString());
    }

    private static void answer(HttpExchange ex, String content) throws IOException {
        LocalServer.send(ex, 200, "text/xml", "<asyncml xmlns=\"" + NS + "\"><response>" + content + "</response></asyncml>");
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#039;", "'").replace("&amp;", "&");
    }
}
