/*
 * Stand-in: the antivirus bases update server.
 *   GET .../avupdate/<path>   200 with the file at <path> in the folder it serves (the update index
 *                             and the files it names), 404 when there is no such file
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class UpdateHandler implements HttpHandler {
    private static volatile File folder;

    /** The folder whose files are served. */
    public static void serveFrom(File dir) {
        folder = dir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received r = LocalServer.record(ex);
        String rel = r.path.substring(r.path.indexOf("/avupdate") + "/avupdate".length());
        File file = folder == null || rel.contains("..") ? null : new File(folder, rel);
        if (file == null || !file.isFile()) {
            LocalServer.send(ex, 404, "text/plain", "");
        } else {
            LocalServer.send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }
}
