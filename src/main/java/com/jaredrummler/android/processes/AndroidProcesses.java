/*
 * Lists running app processes by scanning numeric /proc directories and keeping each PID that
 * loads as an AndroidAppProcess, skipping those that throw NotAndroidAppProcessException or
 * IOException. The Context overload converts that scan into RunningAppProcessInfo entries on API
 * 22 and above, and otherwise returns ActivityManager's own list.
 */
package com.jaredrummler.android.processes;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AndroidProcesses {

    public static List<AndroidAppProcess> a() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        for (File file : files) {
            if (!file.isDirectory()) continue;

            int pid;
            try {
                // Non-numeric entries such as "self" fail to parse and are skipped.
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }

            try {
                AndroidAppProcess process = new AndroidAppProcess(pid);
                processes.add(process);
            } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                // entries that cannot be loaded as app processes are skipped
            }

        }
        return processes;
    }

    public static List<ActivityManager.RunningAppProcessInfo> a(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes;

        // LOLLIPOP_MR1 is API level 22, where the /proc scan replaces the ActivityManager query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> tmp = AndroidProcesses.a();
            processes = new ArrayList<>();
            ActivityManager.RunningAppProcessInfo info;
            for (AndroidAppProcess process : tmp) {
                // The package list argument is null, so these entries carry only name and pid from
                // the constructor.
                info = new ActivityManager.RunningAppProcessInfo(process.name,
                        process.pid, null);
                // The uid is set separately because the constructor does not take it.
                info.uid = process.uid;
                processes.add(info);
            }
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            processes = activityManager.getRunningAppProcesses();
        }

        return processes;
    }

}
