package com.norsavia.core;

import android.app.ActivityManager;

public final class BackgroundProcessKiller {
    /**
     * Needs API 8 or later; killRunningApps only calls it there.
     */
    public static void killBackgroundProcess(ActivityManager am, String delegate) {
        am.killBackgroundProcesses(delegate);
    }
}
