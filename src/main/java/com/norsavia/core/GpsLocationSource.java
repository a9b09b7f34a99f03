/*
 * Runs location updates on a dedicated looper thread and can hold that thread parked until it is
 * released. start6 stops any running session, stores the listener and callback, clears the park
 * flag and starts a LocationUpdateThread. That thread publishes its Looper into the looper field.
 * stop takes the looper once under a lock on this object, unregisters the listeners and quits the
 * looper, which ends the thread's loop. A thread whose callback is not async then parks in
 * awaitRelease until release is called.
 */
package com.norsavia.core;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class GpsLocationSource implements LocationSource {
	/**
	 * Monitor for the waiting flag only; stop synchronizes on this object instead.
	 */
	private final Object lock;
	final Context context;
	GpsStatus.Listener gpsListener;
	final LocationManager locationManager;
	LocationListener listener;
	volatile Looper looper;
	LocationCallback callback;
	/**
	 * Park flag read and written only while holding lock.
	 */
	private boolean waiting;
	private static final byte[] encodedBytes = {64, -42, 25, 19, 0, -15, -5, 16, -14, 3, -4, 6, 0};
	private static int providerCode = 2;
	
	/**
	 * Blocks until release clears waiting; an interrupt is logged and the wait resumes, so only
	 * release ends it.
	 */
	final void awaitRelease() {
		synchronized (this.lock) {
			this.waiting = true;
			while (this.waiting) {
				try {
					this.lock.wait();
				} catch (InterruptedException e) {
					byte key = encodedBytes[4];
					Log.e(decodeString(key, key + 1, encodedBytes[4]).intern(), null, e);
				}
			}
		}
	}
	
	/**
	 * Each output byte is the previous one plus a table byte plus 3, starting from a value derived
	 * from valueKey; the start index and length come from the other two keys.
	 */
	private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
		int start = 11 - (offsetKey * 7);
		int value = 71 + (valueKey * 37);
		byte[] table = encodedBytes;
		int length = 8 - (lengthKey * 5);
		byte[] out = new byte[length];
		int last = length - 1;
		int pos = 0;
		int index = start;
		if (table == null) {
			index++;
			value = start + value + 3;
		}
	
		while (true) {
			out[pos] = ((byte) value);
			if (pos == last) {
				break;
			}
			pos++;
			value = table[index] + value + 3;
			index++;
		}
	
		return new String(out, 0);
	}
	
	public GpsLocationSource(Context context2) {
		this.lock = new Object();
		this.context = context2;
		this.locationManager = (LocationManager) context2.getSystemService(decodeString(providerCode - 1, encodedBytes[4], encodedBytes[4] + 1).intern());
	}
	
	/**
	 * Clears the flag and wakes a thread parked in awaitRelease; with no waiter present the flag
	 * is simply left false.
	 */
	public void release() {
		synchronized (this.lock) {
			this.waiting = false;
			this.lock.notify();
		}
	}
	
	@Override
	public void stop() {
		Looper activeLooper = null;
		if (this.looper != null) {
			// The check is repeated inside the lock so only one concurrent caller takes the looper
			// and does the teardown; the field is volatile so the first, unlocked read sees the
			// update thread's write.
			synchronized (this) {
				if (this.looper != null) {
					activeLooper = this.looper;
					this.looper = null;
				}
			}
		}
		if (activeLooper != null) {
			this.locationManager.removeUpdates(this.listener);
			if (this.gpsListener != null) {
				this.locationManager.removeGpsStatusListener(this.gpsListener);
			}
			// Quitting makes Looper.loop return in LocationUpdateThread.run.
			activeLooper.quit();
		}
	}
	
	@Override
	public boolean start6(int provider, LocationListener listener, int minTime, int minDistance, LocationCallback callback) {
		boolean started = false;
		// Provider 0, a null listener or a null callback rejects the call and returns false,
		// leaving any running session untouched.
		if (!(provider == 0 || callback == null || listener == null)) {
			stop();
			// Cleared so stop finds nothing to quit until the new thread publishes its own looper.
			this.looper = null;
			this.listener = listener;
			this.callback = callback;
			// Frees a thread from an earlier session that may still be parked in awaitRelease.
			release();
			new LocationUpdateThread(this, provider, minTime, minDistance).start();
			started = true;
		}
		return started;
	}
}
