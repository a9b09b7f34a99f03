/*
 * Background thread that registers for location updates on its own Looper and keeps that Looper
 * running. run holds a wake lock throughout and publishes its looper to the owner so that stop can
 * quit it. It then requests updates for each provider bit set in providerMask. If any request
 * succeeded, it signals onStarted and loops until stop quits the looper. When the callback is not
 * async, the thread then parks in awaitRelease before the wake lock is freed.
 */
package com.norsavia.core;

import android.os.Looper;
import android.os.PowerManager;

class LocationUpdateThread extends Thread {
	final GpsLocationSource owner;
	private final int minDistance;
	private final int minTime;
	private final int providerMask;
	/**
	 * Set once any provider request succeeds; it decides whether the thread loops at all.
	 */
	private volatile boolean requested;
	private static final byte[] encodedBytes = {109, -77, -90, -105, 3, -3, 35, -3, -34, 4, 4, -12, -31, 29, -18, 2, -15, 9, -3, -14, -3, -13};
	private static int seed = 107;
	
	private static String decodeString(int valueKey, int lengthKey, int offsetKey) {
		int value = valueKey + 71;
		int index = 16 - (offsetKey * 2);
		int length = lengthKey * 4 + 3;
		byte[] table = encodedBytes;
		byte[] out = new byte[length];
		int last = length - 1;
		int pos = 0;
	
		if (table == null) {
			value = value + last + 6;
			index++;
		}
	
		while(true) {
			out[pos] = ((byte) value);
			if (pos == last) {
				break;
			}
			pos++;
			value = table[index] + value + 6;
			index++;
		}
	
		return new String(out, 0);
	}
	
	LocationUpdateThread(GpsLocationSource locationSource, int providerMask2, int minTime2, int minDistance2) {
		this.owner = locationSource;
		this.providerMask = providerMask2;
		this.minTime = minTime2;
		this.minDistance = minDistance2;
	}
	
	@Override
	public void run() {
		PowerManager.WakeLock acquireWakeLock = DeviceIdentifier.acquireWakeLock(this.owner.context, decodeString(0, encodedBytes[15], encodedBytes[15] + 3).intern());
		try {
		// prepare must come before myLooper and before requestLocationUpdates, which delivers to
		// the calling thread's looper when given a listener.
		Looper.prepare();
		// Published before the requests so stop can find the looper; a stop that runs earlier
		// finds null and does nothing.
		this.owner.looper = Looper.myLooper();
		try {
			// Bit 1 selects the first provider and also adds the GPS status listener, bit 2
			// selects the second; a mask of 3 requests both. The int minTime and minDistance widen
			// to long and float.
			if ((this.providerMask & 1) != 0) {
				this.owner.locationManager.requestLocationUpdates(decodeString(seed & 176, 0, 6).intern(), this.minTime, this.minDistance, this.owner.listener);
				this.owner.gpsListener = new GpsStatusHandler(this.owner);
				this.owner.locationManager.addGpsStatusListener(this.owner.gpsListener);
				this.requested = true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		try {
			if ((this.providerMask & 2) != 0) {
				this.owner.locationManager.requestLocationUpdates(decodeString(19 + 20, 1, 0).intern(), this.minTime, this.minDistance, this.owner.listener);
				this.requested = true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// With no successful request, onStarted is never called and the loop is skipped.
		if (this.requested) {
			this.owner.callback.onStarted();
			Looper.loop();
		}
		if (!this.owner.callback.isAsync()) {
			this.owner.awaitRelease();
		}
		} finally {
			// Freed in finally, so an exception at any step still releases the wake lock.
			DeviceIdentifier.releaseWakeLock(acquireWakeLock);
		}
	}
}
