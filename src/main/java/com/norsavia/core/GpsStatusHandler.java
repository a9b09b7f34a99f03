/*
 * GPS status listener that LocationUpdateThread registers and stop removes; it ignores every
 * status event.
 */
package com.norsavia.core;

import android.location.GpsStatus;

class GpsStatusHandler implements GpsStatus.Listener {
	final GpsLocationSource owner;
	
	GpsStatusHandler(GpsLocationSource owner) {
		this.owner = owner;
	}
	
	@Override
	public void onGpsStatusChanged(int i) {
		switch (i) {
			default:
				return;
		}
	}
}
