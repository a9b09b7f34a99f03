/*
 * Stand-in: the one local replacement for every outside server the app talks to (account and command
 * server, REST gateway, reports, notifications, flags, analytics, migration, chat, update, storage, ...).
 * It listens on 127.0.0.1 only; the raw config and environment files point the app at it. Each endpoint
 * family is one handler that does the real work on what it receives (stores it, queues it, answers from
 * what it holds).
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {
    /** The port that raw config and environment name. */
    public static final int PORT = 18089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    private static HttpServer server;

    /** One request as received, for handlers that store what they get. */
    public static final class Received {
        public final String method, path, query, body;
        Received(String method, String path, String query, String body) {
            this.method = method; this.path = path; this.query = query; this.body = body;
        }
    }

    private static final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    private LocalServer() {}

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("local server can't listen on " + PORT, e);
        }
        // each endpoint family adds its handler here: server.createContext("/path", new XHandler());
        for (String path : new String[] {"/api/v1/app/launch", "/api/v1/visit/", "/api/v2/chat/"}) server.createContext(path, new ChatHandler());
        server.createContext("/soluto/configuration/api/v1/featureflags", new FeatureFlagsHandler());
        server.createContext("/ama", new AmaHandler());
        server.createContext("/ama/RESTSecurityServlet/", new CommandHandler());
        server.createContext("/soluto/association/", new AmaHandler());
        server.createContext("/storage/", new StorageHandler());
        for (String path : new String[] {"/rest/api/v1/files", "/rest/api/v1/storageInfo"}) server.createContext(path, new MediaFilesHandler());
        server.createContext("/rest/api/v1/contacts2", new ContactsHandler());
        server.createContext("/analytics/api/v1/Events/Batch", new AnalyticsHandler());
        for (String path : new String[] {"/rest/security/v1/authtoken", "/rest/api/v1/changeEndpointId", "/rest/api/v1/accounts", "/rest/api/v1/devices", "/genesis/"}) server.createContext(path, new GenesisHandler());
        server.createContext("/migration/", new MigrationHandler());
        server.createContext("/vault/", new VaultHandler());
        server.createContext("/mixpanel/track", new MixpanelHandler());
        server.createContext("/soluto/batch/", new ReportsHandler());
        for (String path : new String[] {NotificationsHandler.PATH, NotificationsHandler.PUSH_PATH}) server.createContext(path, new NotificationsHandler());
        server.createContext(DeviceConfigurationHandler.PATH, new DeviceConfigurationHandler());
        server.createContext(PremierSupportHandler.PATH, new PremierSupportHandler());
        server.createContext("/safebrowsing/", new SafeBrowsingHandler());
        server.createContext("/avupdate", new UpdateHandler());
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "local-server"); t.setDaemon(true); return t; }));
        server.start();
        try {
            RelayHandler.start();
        } catch (IOException e) {
            throw new IllegalStateException("local relay can't listen on " + RelayHandler.PORT, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
        try { RelayHandler.stop(); } catch (IOException e) { }
    }

    /** Every request received so far, in order. */
    public static List<Received> received() {
        synchronized (received) { return new ArrayList<>(received); }
    }

    public static void clearReceived() { received.clear(); }

    /** Reads the request body and records the request. */
    public static Received record(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) { in.transferTo(out); }
        Received r = new Received(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                out.toString(StandardCharsets.UTF_8));
        received.add(r);
        return r;
    }

    /** The parameters of a raw query string, their values URL-decoded. */
    static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    public static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    public static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        send(ex, code, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
