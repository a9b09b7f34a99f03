/*
 * Waits for the first usable network connection and reports its type once. register adds the
 * receiver for two broadcast actions on the application context. onReceive checks the active
 * network, and for a connected network of a listed type it unregisters before passing the type to
 * the listener. The registered flag is shared by register, unregister, onReceive and finalize, so
 * repeated calls never register or unregister twice.
 */
package com.norsavia.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsavia.core.ValueListener;

import java.lang.ref.WeakReference;

public class InternetConnectionReceiver extends BroadcastReceiver {

	private final Context appContext;
	/**
	 * The listener is held weakly, so this receiver does not keep it alive; once it is collected,
	 * the callback is silently dropped.
	 */
	private final WeakReference<ValueListener> listenerRef;
	private boolean registered;

	private static final byte[] encodedActions = {
			64, -42, 25, 19, 12, -11, 13, -4, -7, -6,
			-55, 63, -10, 14, -71, 72, -15, -4, 2, -60,
			40, -15, -4, 2, 21, -13, 0, -20, 18, -16,
			25, -29, 4, -8, 12, -8, -3, -2, 11, -2,
			-1, -10, -3, 16, -12, 12, -14, 10, 4, 12,
			-11, 13, -4, -7, -6, -55, 63, -10, 14, -71,
			52, 11, -2, -1, -65, 20, 11, -2, -1, -10,
			-3, 16, -12, 12, -14, 10, 4, 5, -29, 4,
			-8, 12, -8, -3
	};
	private static int seedValue = 250;

	public InternetConnectionReceiver(final Context context, final ValueListener listener) {
		appContext = context.getApplicationContext();
		listenerRef = new WeakReference<>(listener);
	}

	/**
	 * Builds a string of 36 minus sizeComplement bytes. The first byte is 99 minus twice seed.
	 * Each later byte is the previous one plus the next table byte plus 1, reading from index 49
	 * minus offset.
	 */
	private static String decodeString(final int offset, final int seed, final int sizeComplement) {
		int pos = 49 - offset;
		int key = 99 - seed * 2;
		final byte[] dataArray = encodedActions;
		final int size = 36 - sizeComplement;
		byte[] result = new byte[size];
		final int last = size - 1;
		int i;
		if (dataArray == null) {
			i = 0;
			key = last + pos + 1;
			pos++;
		} else {
			i = 0;
		}
		while (true) {
			result[i] = (byte) key;
			if (i == last) {
				return new String(result, 0);
			}
			final byte delta = dataArray[pos];
			i++;
			key = delta + key + 1;
			pos++;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			unregister();
		} finally {
			super.finalize();
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(encodedActions[38], encodedActions[26], encodedActions[26] | 0x18).intern());
		final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// With no active network, or one that is not both available and connected, the receiver
		// stays registered and waits for the next broadcast.
		if (info == null || !info.isAvailable() || !info.isConnected()) {
			return;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_WIMAX:
			case ConnectivityManager.TYPE_ETHERNET:
			case ConnectivityManager.TYPE_VPN:
				// Unregistering before the callback lets a listener that calls register again from
				// onValue keep that new registration. Other network types fall to default and keep
				// waiting.
				unregister();
				final ValueListener listener = listenerRef.get();
				if (listener != null) {
					listener.onValue(info.getType());
				}
				break;
			default:
				break;
		}
	}

	public void unregister() {
		if (registered) {
			// The flag guards this call, because unregisterReceiver throws
			// IllegalArgumentException for a receiver that is not registered.
			appContext.unregisterReceiver(this);
			registered = false;
		}
	}

	public void register() {
		if (!registered) {
			final IntentFilter filter = new IntentFilter();
			filter.addAction(decodeString(encodedActions[26], -encodedActions[40], encodedActions[26]).intern());
			filter.addAction(decodeString(45, -encodedActions[40], -encodedActions[40]).intern());
			appContext.registerReceiver(this, filter);
			registered = true;
		}
	}
}
