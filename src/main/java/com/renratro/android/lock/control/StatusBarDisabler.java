/*
 * Calls android.app.StatusBarManager.disable(int) through reflection on the object returned by the
 * "statusbar" system service. The constructor fetches that service and then resolves the method,
 * so disableStatusBar works only after a successful lookup. Failures in either step are logged
 * rather than thrown, and a missing class is ignored without logging.
 */
package com.renratro.android.lock.control;

import android.content.Context;

import java.lang.reflect.Method;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Disables/enables the status bar through reflection on android.app.StatusBarManager.
 */

public class StatusBarDisabler {
    private static final Logger logger = LoggerFactory.a(StatusBarDisabler.class);
    /**
     * Static, so the Method found by the most recently constructed instance is shared by all
     * instances; each constructor call resolves it again.
     */
    static Method disableStatusBarMethod;
    private Object statusBarService;

    private void initStatusBarMethod() {
        try {
            // Throws ClassNotFoundException when the class is absent, and the first catch swallows
            // it before getMethod is reached.
            loadStatusBarClass(StatusBarDisabler.class.getClassLoader());
            Class statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            disableStatusBarMethod = statusBarManagerClass.getMethod("disable", int.class);
            disableStatusBarMethod.setAccessible(true);
        } catch (ClassNotFoundException e) {
            //StatusBarManager is not available on this device
        } catch (Exception e) {
            if (logger.f()) {
               logger.a("Exception while reteriving the status bar ", e);
            }
        }

    }

    public static Class loadStatusBarClass(ClassLoader classLoader)
            throws ClassNotFoundException {
        return classLoader.loadClass("android.app.StatusBarManager");
    }

    public StatusBarDisabler(Context context) {
        this.statusBarService = context.getSystemService("statusbar");
        initStatusBarMethod();
    }

    /**
     * Calls StatusBarManager.disable through reflection.
     *
     * @param disable flags passed to StatusBarManager.disable
     */
    public void disableStatusBar(int disable) {
        try {
            // The int is passed unchanged as the disable flags; any exception from the call,
            // including one from a null method or service, is caught and logged here.
            disableStatusBarMethod.invoke(statusBarService, disable);
        } catch (Exception e) {
            if (logger.f()) {
                logger.a("Exception while disabling the status bar ", e);
            }
        }
    }
}
