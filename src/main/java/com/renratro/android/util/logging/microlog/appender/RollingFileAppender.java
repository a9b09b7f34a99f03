/*
 * Appends log output to fileName.current in the private "logs" directory. Once that file reaches
 * maxLogSize bytes, it is moved to fileName.previous, and the older previous file is deleted
 * first. c() must run before any write or size check, because it sets logDir and currentFile as a
 * side effect. Writes and rolls share the instance lock and happen only while the inherited flag c
 * is true.
 */
package com.renratro.android.util.logging.microlog.appender;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractFileAppender;

/**
 * Appends to a current log file until it reaches a configurable size, at which point it rolls over to a previous file.
 */
public class RollingFileAppender extends AbstractFileAppender {
    private long maxLogSize = 10048576L;

    protected String fileName = "blossom-log";
    private File logDir;
    private File currentFile;
    private File previousFile;

    @Override
    public String[] e() {
        String[] superProps = super.e();
        String[] props = new String[superProps.length + 1];
        System.arraycopy(superProps, 0, props, 0, superProps.length);
        props[props.length - 1] = "serverUrl";
        return props;
    }

    @Override
    public void a(String attributeName, String value)
            throws IllegalArgumentException {
        // Every attribute reaches the superclass first. Only logsize is parsed here, and a
        // non-numeric value throws NumberFormatException. Any other name is printed as ignored
        // even though the superclass also received it.
        super.a(attributeName, value);
        if (attributeName.equals("logsize")) {
            maxLogSize = Long.parseLong(value);
            System.out.println("MaxLogSize set: " + maxLogSize);
        } else {
            System.out.println("Ignoring property: [Name: " + attributeName + "][Value: " + value + "]");
        }
    }

    @Override
    public synchronized void a(String n, String m, long timestamp, Level l, String simpleMsg, Throwable th) {
        if (c) {
            // Size is checked before each write, so the file can exceed maxLogSize by one entry.
            // If rolling fails, the error is printed and the entry is still written.
            if (getCurrentSize() >= maxLogSize) {
                try {
                    roll();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            super.a(n, m, timestamp, l, simpleMsg, th);
        }
    }

    protected void roll() throws IOException {
        System.out.println("Rolling the logs");

        if (previousFile != null) {
            boolean deletedPrevious = previousFile.delete();
            System.out.println("DeletedPrevFile: " + deletedPrevious);
        }

        // The current file is renamed onto this path, which leaves the .current path empty before
        // the inherited b() is called.
        previousFile = new File(logDir, fileName + ".previous");
        System.out.println("CreatedPrevFile?: " + previousFile.createNewFile());
        System.out.println("RenamedCurrFile: " + currentFile.renameTo(previousFile));

        b();
    }

    @Override
    public void a() throws IOException {
        if (j != null){
            j.close();
        }
    }

    @Override
    protected void a(String string) throws IOException {
        if (!currentFile.exists()) {
            currentFile.createNewFile();
        }
    }

    @Override
    protected String c() {
        logDir = d_3.getDir("logs", Context.MODE_PRIVATE);
        currentFile = new File(logDir, fileName + ".current");
        return currentFile.getPath();
    }

    public long getCurrentSize() {
        // File.length() returns 0 when the file does not exist yet, so a missing file never
        // triggers a roll.
        return currentFile.length();
    }

    @Override
    protected void d() throws IOException {
        j = new FileOutputStream(currentFile, true);
    }
}
