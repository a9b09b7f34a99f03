/*
 * Appends one human-readable line per network transfer to the private file nt.dat and also logs
 * the line. A static lock serializes writes from every instance, so lines written through this
 * class do not interleave. The enabled flag is static and is shared through setEnabled and
 * isEnabled.
 */
package com.renratro.android.util.tracking;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class NetworkTracker {
    private Context context;
    private static final Logger log = LoggerFactory.a(NetworkTracker.class);
    private static final Object lock = new Object();
    private static boolean enabled;

    public NetworkTracker(Context context) {
        this.context = context;
    }

    public void writeTransfer(long bytes, int networkType, String function, String details) {
        synchronized(lock) {

            FileOutputStream fileOutput = null;
            BufferedWriter channel = null;

            // A null details value is written as empty brackets rather than the text null.
            if (details == null) {
                details = "";
            }

            try {
                // Reopens the file in append mode on each call and creates it if it is absent, so
                // entries accumulate across calls.
                fileOutput = context.openFileOutput("nt.dat", Context.MODE_APPEND);
                channel = new BufferedWriter(new OutputStreamWriter(fileOutput));
                StringBuilder msg = new StringBuilder();
                // Bytes are cast to int, so values above Integer.MAX_VALUE wrap; for example,
                // 3000000000 is written as -1294967296. The date and the time come from two
                // separate clock reads.
                msg.append("Performance Metrics: Transferred over network.  ")
                   .append("[Date : ")
                   .append(DateFormat.getDateInstance(DateFormat.MEDIUM).format(System.currentTimeMillis()))
                   .append(" ")
                   .append(DateFormat.getTimeInstance(DateFormat.FULL).format(System.currentTimeMillis()))
                   .append("] " + "[Bytes ")
                   .append((int)bytes)
                   .append("] ")
                   .append("[Function : ")
                   .append(function).append("] ")
                   .append("[Details : ")
                   .append(details).append("]").append("\n");
                log.a(msg.toString());
                channel.write(msg.toString());
            } catch (IOException e) {
                // Write failures are logged and swallowed, so the caller is never told that the
                // entry was lost.
                log.d("Count not write to network tracking file.  [Filename : nt.dat]", e);
            }  finally {
                try {
                    // Closing the BufferedWriter flushes its buffered text to the file before
                    // fileOutput is closed.
                    if (channel != null) {
                        channel.close();
                    }

                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                } catch (IOException e) {
                    log.d("Failed to close output channel.", e);
                }
            }
        }
    }

    public static void setEnabled(boolean enabled) {
        NetworkTracker.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
