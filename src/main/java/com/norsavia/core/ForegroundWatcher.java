package com.norsavia.core;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;

/**
 * Foreground watcher.
 *
 */
public class ForegroundWatcher implements AccessibilityListener, ProxyChangeListener {
    /**
     * Volatile, so values written by accessibility callbacks are visible to callers on other
     * threads.
     */
    private volatile boolean registered;
    private volatile boolean serviceEnabled;
    private volatile ForegroundApp foregroundApp;

    private final Context context;

    ForegroundWatcher(Context context) {
        this.context = context;
    }

    public ForegroundApp getForegroundApp() {
        return foregroundApp;
    }

    public void stopWatching() {
        // Removal happens only once. serviceEnabled is left as is, but isWatchingActive still
        // turns false.
        if (registered) {
            AccessibilityServiceManager.getInstance(context).removeHandler(AccessibilityHandlerType.Package_Utils);
            AccessibilityServiceManager.getInstance(context).removeListener(this);
            registered = false;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence packageName = event.getPackageName();
        // Events without a package keep the previous value.
        if (packageName != null) {
            foregroundApp = new ForegroundApp(packageName.toString());
        }

    }

    @Override
    public void onStateChanged(boolean isEnabled) {
        serviceEnabled = isEnabled;
    }

    public boolean startWatching() {
        // Registers only once. Repeated calls only refresh serviceEnabled.
        if (!registered) {
            AccessibilityServiceManager.getInstance(context).addHandlerFirst(AccessibilityHandlerType.Package_Utils, this);
            AccessibilityServiceManager.getInstance(context).addListener(this);
            registered = true;
        }

        // Rechecked on every call, since the service may be toggled between starts.
        serviceEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(context, AccessibilityServiceManager.getInstance(context).getComponentName());
        return isWatchingActive();
    }

    public boolean isWatchingActive() {
        return registered && serviceEnabled;
    }
}
