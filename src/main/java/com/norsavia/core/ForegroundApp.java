package com.norsavia.core;

import android.app.ActivityManager;

/**
 * Foreground application information.
 *
 */
public class ForegroundApp {

    /**
     * The package name.
     */
    public final String packageName;

    /**
     * A class name.
     */
    public final String className;

    /**
     * Creates a new instance from the top activity of a running task.
     * @param taskInfo Task info.
     */
    ForegroundApp(ActivityManager.RunningTaskInfo taskInfo) {
        // The task's topActivity must be non-null, or this throws NullPointerException.
        packageName = taskInfo.topActivity.getPackageName();
        className = taskInfo.topActivity.getClassName();
    }

    /**
     * Creates a new instance.
     * @param packageName A package name.
     */
    ForegroundApp(String packageName) {
        this.packageName = packageName;
        // Instances built from a package name alone, from process lists or accessibility events,
        // never carry a class name.
        this.className = null;
    }
}
