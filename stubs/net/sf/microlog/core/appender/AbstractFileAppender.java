// Stand-in for the microlog logging library: base of the file appenders. Opening creates the file
// URI, the file and the output stream (short names c(), a(String), d(), stream j; or the plain
// names), and each event is written to the stream as one text line.
package net.sf.microlog.core.appender;

import android.util.Log;

import net.sf.microlog.core.Level;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbstractFileAppender extends AbstractAppender {

    protected OutputStream j;
    protected OutputStream outputStream;

    protected void a(String fileUri) throws IOException {
    }

    protected void createFile(String fileUri) throws IOException {
        a(fileUri);
    }

    protected String c() {
        return null;
    }

    protected String createFileURI() {
        return c();
    }

    protected void d() throws IOException {
    }

    protected void openOutputStream() throws IOException {
        d();
    }

    @Override
    public void b() throws IOException {
        createFile(createFileURI());
        openOutputStream();
        super.b();
    }

    @Override
    public synchronized void a(String clientId, String name, long time, Level level, String message, Throwable t) {
        OutputStream stream = j != null ? j : outputStream;
        if (stream == null) {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(' ').append(level).append(' ').append(name).append(" - ").append(message).append('\n');
        if (t != null) {
            line.append(Log.getStackTraceString(t)).append('\n');
        }
        try {
            stream.write(line.toString().getBytes("UTF-8"));
            stream.flush();
        } catch (IOException e) {
            Log.w("AbstractFileAppender", "Log line not written", e);
        }
    }
}
