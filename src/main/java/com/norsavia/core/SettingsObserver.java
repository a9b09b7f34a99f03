/*
 * Reapplies the current proxy whenever the watched settings change other than by this observer,
 * but only when the owning SettingsProxy holds its permission.
 */
package com.norsavia.core;

import android.database.ContentObserver;

/**
 * Notified when the stored proxy changes.
 */
final class SettingsObserver extends ContentObserver {
	final SettingsProxy owner;

	SettingsObserver(SettingsProxy owner) {
		super(null);
		this.owner = owner;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (!selfChange && owner.hasPermission) {
			owner.syncSettings(owner.context.getContentResolver(), owner.currentProxyData());
		}
	}
}
