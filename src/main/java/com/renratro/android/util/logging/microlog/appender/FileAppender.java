/*
 * Writes log output to a file named by fileName, opened through d_3.openFileOutput in append mode
 * so earlier content survives each reopening. d() opens the stream and stores it in the inherited
 * field j, and a() closes it if one was opened.
 */
package com.renratro.android.util.logging.microlog.appender;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import net.sf.microlog.core.appender.AbstractFileAppender;

/**
 * Appends to a single configurable log file that never rolls over.
 */
public class FileAppender extends AbstractFileAppender {
    protected String fileName = "blossom-log";
    private FileChannel channel;

    @Override
    public void a() throws IOException {
        if (j != null){
            j.close();
        }
    }

    @Override
    protected void a(String string) throws IOException {
    }

    @Override
    protected String c() {
        return fileName;
    }

    @Override
    protected void d() throws IOException {
        FileOutputStream stream = d_3.openFileOutput(fileName, Context.MODE_APPEND);
        channel = stream.getChannel();
        j = stream;
    }
}
