package com.norsavia.core;

import android.database.ContentObserver;

/**
 * Settings content observer.
 */
class WifiProxySettingsObserver extends ContentObserver {
    final WifiProxyManager owner;

    WifiProxySettingsObserver(final WifiProxyManager owner) {
        // With no Handler, onChange is delivered on a binder thread rather than a looper thread.
        super(null);
        this.owner = owner;
    }

    @Override
    public void onChange(final boolean selfChange) {
        // Changes reported as the app's own are ignored.
        if (!selfChange) {
        	// put the current proxy back if the settings were changed
            owner.syncProxySettings(owner.context.getContentResolver(), owner.proxyData);
        }
    }
}
