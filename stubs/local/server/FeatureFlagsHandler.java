/*
 * Stand-in: the feature-flags server (GET soluto/configuration/api/v1/featureflags?anonymousId=..&carrierName=..&hardwareId=..).
 * Serves the flags held in a JSON file (a flat object of name to value), read on every request;
 * 404 while the file does not exist, as the app treats a 404 as "no flags".
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FeatureFlagsHandler implements HttpHandler {
    /** The flags file; the system property local.server.featureflags names another one. */
    public static volatile File flagsFile = new File(System.getProperty("local.server.featureflags", "featureflags.json"));

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.record(ex);
        File file = flagsFile;
        if (!"GET".equals(ex.getRequestMethod())) {
            LocalServer.send(ex, 405, "text/plain", "");
        } else if (!file.isFile()) {
            LocalServer.send(ex, 404, "text/plain", "");
        } else {
            LocalServer.send(ex, 200, "application/json", Files.readAllBytes(file.toPath()));
        }
    }
}
