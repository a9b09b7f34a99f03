// Stand-in for the process-listing library (com.jaredrummler.android.processes): one running app
// process read from /proc/<pid>. Short names the callers use: a() = package name.
package com.jaredrummler.android.processes.models;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AndroidAppProcess {

    /** First uid Android gives to installed apps. */
    private static final int FIRST_APPLICATION_UID = 10000;

    public final int uid;
    public final String name;
    public final int pid;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        this.pid = pid;
        File dir = new File("/proc", String.valueOf(pid));
        String cmdline = new String(Files.readAllBytes(new File(dir, "cmdline").toPath()), StandardCharsets.UTF_8);
        int end = cmdline.indexOf('\0');
        name = (end < 0 ? cmdline : cmdline.substring(0, end)).trim();
        int uid = -1;
        for (String line : Files.readAllLines(new File(dir, "status").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("Uid:")) {
                uid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                break;
            }
        }
        this.uid = uid;
        if (uid < FIRST_APPLICATION_UID || name.isEmpty() || name.startsWith("/") || !name.contains(".")) {
            throw new NotAndroidAppProcessException(pid);
        }
    }

    /** The package the process belongs to (its name without a ":process" suffix). */
    public String a() {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(0, colon);
    }

    /** The process is not one of an installed app. */
    public static class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super("Process " + pid + " is not an app process");
        }
    }
}
