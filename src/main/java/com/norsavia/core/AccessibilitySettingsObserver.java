/*
 * Tracks whether the owner's accessibility service is enabled and tells the owner's listeners when
 * that changes. Each change notification re-reads the enabled state; only a real flip updates
 * owner.serviceEnabled and is pushed to every ProxyChangeListener.
 */
package com.norsavia.core;

import android.database.ContentObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifies the owner's listeners when the accessibility service state changes
 */
final class AccessibilitySettingsObserver extends ContentObserver {

    final AccessibilityServiceManager owner;


    /**
     * AccessibilitySettingsObserver constructor
     *
     * @param owner
     *        owner of this observer
     */
    public AccessibilitySettingsObserver(final AccessibilityServiceManager owner) {
        // Passing the owner's handler makes onChange run on that handler's thread.
        super(owner.handler);
        this.owner = owner;
    }


    @Override
    public void onChange(boolean selfChange) {
        boolean isEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(owner.context,
                owner.getComponentName());
        // Notifications that leave the state unchanged end here without calling any listener.
        if (isEnabled != owner.serviceEnabled) {
            owner.serviceEnabled = isEnabled;

            List<ProxyChangeListener> l;
            synchronized (owner.listeners) {
                // The copy is made under the list's lock and iterated outside it, so listeners run
                // without holding the lock and list edits made during callbacks do not affect this
                // loop.
                l = new ArrayList<ProxyChangeListener>(owner.listeners);
            }

            for (ProxyChangeListener p : l) {
                p.onStateChanged(isEnabled);
            }
        }
        super.onChange(selfChange);
    }
}
