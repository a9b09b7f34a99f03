// Stand-in for the process-listing library (com.jaredrummler.android.processes): one running app
// process read from /proc/<pid>. Short names the callers use: b = uid, c = process name, d = pid,
// a() = package name; a_2 = thrown for a process that is not an app's.
package com.jaredrummler.android.processes.models;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AndroidAppProcess {

    /** First uid Android gives to installed apps. */
    private static final int FIRST_APPLICATION_UID = 10000;

    public final int b;
    public final String c;
    public final int d;

    public AndroidAppProcess(int pid) throws IOException, a_2 {
        d = pid;
        File dir = new File("/proc", String.valueOf(pid));
        String cmdline = new String(Files.readAllBytes(new File(dir, "cmdline").toPath()), StandardCharsets.UTF_8);
        int end = cmdline.indexOf('\0');
        c = (end < 0 ? cmdline : cmdline.substring(0, end)).trim();
        int uid = -1;
        for (String line : Files.readAllLines(new File(dir, "status").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("Uid:")) {
                uid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                break;
            }
        }
        b = uid;
        if (uid < FIRST_APPLICATION_UID || c.isEmpty() || c.startsWith("/") || !c.contains(".")) {
            throw new a_2(pid);
        }
    }

    /** The package the process belongs to (its name without a ":process" suffix). */
    public String a() {
        int colon = c.indexOf(':');
        return colon < 0 ? c : c.substring(0, colon);
    }

    /** The process is not one of an installed app. */
    public static class a_2 extends Exception {
        public a_2(int pid) {
            super("Process " + pid + " is not an app process");
        }
    }
}
