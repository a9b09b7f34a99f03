/*
 * Points a proxy row stored behind a content URI at this object's proxy while keeping the row's
 * previous value so it can be restored. start checks the row, saves any differing old proxy into
 * the store and uses it as proxyAddress, and registers an observer that rewrites the row if it
 * changes again; stop unregisters the observer and writes the saved value back. Every write needs
 * the permission checked once in the constructor.
 */
package com.norsavia.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dorrarex.components.webfilter.ProxySettings;

import java.net.InetSocketAddress;

/**
 * Reads and rewrites the proxy stored behind a content URI.
 */
public final class SettingsProxy extends BaseProxy {
	private static final byte[] encodedBytes = {48, -120, -69, 105, -1, -5, -4, -14, -1, -8, 13, -11, -8, 56, 9, -2, -71, 13, -9, 5, -13, 6, -9, -1, -13, 72, -54, 0, -19, -2, 7, 2, -15, -3, 66, -67, -4, 11, -3, -1, -15, 15, -17, 0, -12, 3, -4, 1, -11, -3, -17, 0, -14, -1, -8, 13, -11, -8, 56, 9, -2, -71, 13, -9, 5, -13, 6, -9, -1, -13, 72, -54, 0, -19, -2, 7, 2, -15, -3, 66, -15, 8, -16, 1, 4, 3, 52, -68, 9, -15, 3, 2, -12, -2, 8, -8, -1, 62, -43, 3, 7, -13, 13, -28, 28, -17, 0, -19, 10, 12, -17, -2, 9, -7, 5, -14};
	/**
	 * Computed during class initialization, so encodedBytes must be declared above it; with the
	 * order swapped, decodeString would read a null array.
	 */
	private static final Uri contentUri = Uri.parse(decodeString(encodedBytes[10], encodedBytes[31], encodedBytes[27]));

	private ContentObserver observer;
	/**
	 * Fixed at construction; without it start does nothing, the observer ignores changes and
	 * syncSettings only reads.
	 */
	final boolean hasPermission;

	public SettingsProxy(Context context, String host, int port) {
		super(context, host, port);
		hasPermission = context.checkCallingOrSelfPermission(decodeString(encodedBytes[41], 75, encodedBytes[47])) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Reads the stored proxy and, with permission, replaces it with the expected one.
	 *
	 * @param resolver The content resolver to query.
	 * @param expected The proxy data that must be stored.
	 * @return The proxy data that was found, or {@link ProxySettings.ProxyData#EMPTY}.
	 */
	ProxySettings.ProxyData syncSettings(ContentResolver resolver, ProxySettings.ProxyData expected) {
		ProxySettings.ProxyData oldProxy = ProxySettings.ProxyData.EMPTY;
		Cursor cursor = resolver.query(contentUri, null, null, null, null);

		try {
			// Only the first row is read, with every column copied into values as a string.
			if (cursor != null && cursor.moveToFirst()) {
				final ContentValues values = new ContentValues();

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					values.put(cursor.getColumnName(i), cursor.getString(i));
				}

				oldProxy = parseProxyData(values);

				// Rewritten only with permission and when the row differs from expected; both the
				// table URI and a row URI, formed by appending a long column of the row to a
				// decoded prefix, get the same values.
				if (hasPermission && !expected.equals(oldProxy)) {
					values.put(decodeString(encodedBytes[27], encodedBytes[27] | 0x29, (encodedBytes[27] | 0x29) & 0xf7), expected.getHost());
					values.put(decodeString(encodedBytes[27], encodedBytes[4], encodedBytes[4] & 0x22), expected.getPort());

					resolver.update(contentUri, values, null, null);
					resolver.update(Uri.parse(decodeString(encodedBytes[10], encodedBytes[10] | 0x22, encodedBytes[14]) + cursor.getLong(cursor.getColumnIndex(decodeString(-encodedBytes[42], 39, 35)))), values, null, null);
				}
			}
		} finally {
			// Closed in finally so a failing query or update does not leak the cursor.
			CursorUtils.closeQuietly(cursor);
		}

		return oldProxy;
	}

	/**
	 * Reads the proxy host and port from query values.
	 *
	 * @param values The content values from a query.
	 * @return An instance of {@link ProxySettings.ProxyData}.
	 */
	private ProxySettings.ProxyData parseProxyData(ContentValues values) {
		try {
			String host = values.getAsString(decodeString(encodedBytes[27], encodedBytes[27] | 0x29, (encodedBytes[27] | 0x29) & 0xf7));

			// A missing host gives EMPTY; any exception while reading the port or building the
			// data also falls through to EMPTY.
			if (host != null) {
				return new ProxySettings.ProxyData(host, values.getAsInteger(decodeString(encodedBytes[27], encodedBytes[4], encodedBytes[4] & 0x22)));
			}
		} catch (Exception ignored) {
		}

		return ProxySettings.ProxyData.EMPTY;
	}

	/**
	 * Produces 38 - lenOffRev bytes: the first is 112 - offset and each next subtracts data[k] + 2
	 * from the previous, with k starting at lenOffset + 5. The storage-key calls pass lenOffRev
	 * 35, giving a 3-byte result.
	 */
	private static String decodeString(int offset, int lenOffset, int lenOffRev) {
		int key = 112 - offset;
		byte[] data = encodedBytes;
		int keyOff = lenOffset + 4;
		int length = 38 - lenOffRev;
		byte[] result = new byte[length];
		int index;

		if (data == null) {
			index = 0;
			key = -keyOff + length - 2;
		} else {
			index = 0;
		}

		while (true) {
			keyOff++;
			result[index] = (byte) key;
			if (++index == length) {
				return new String(result, 0).intern();
			}
			key = -data[keyOff] + key - 2;
		}
	}

	/**
	 * Syncs the row to this proxy; if the row held a different non-empty proxy, that value becomes
	 * proxyAddress and is saved under a fixed key. Failures there are swallowed, and proxyAddress
	 * is then reloaded from the store, so a proxy saved earlier still applies.
	 */
	private void refreshProxy(ContentResolver resolver) {
		try {
			ProxySettings.ProxyData proxy = currentProxyData();
			final ProxySettings.ProxyData oldProxy = syncSettings(resolver, proxy);

			if (!oldProxy.isEmpty() && !oldProxy.equals(proxy)) {
				this.proxyAddress = new InetSocketAddress(oldProxy.getHost(), oldProxy.getPort());
				store.put(decodeString(encodedBytes[41], 45, 5 + knownIndex), oldProxy).save();
			}
		} catch (Exception ignored) {
		}

		final ProxySettings.ProxyData proxy = store.getProxyOrEmpty(decodeString(encodedBytes[41], 45, 5 + knownIndex));

		if (!proxy.isEmpty()) {
			proxyAddress = new InetSocketAddress(proxy.getHost(), proxy.getPort());
		}
	}

	/**
	 * Registers the observer at most once across repeated calls; active is set only when
	 * permission is held.
	 */
	public void start() {
		if (hasPermission) {
			if (observer == null) {
				observer = new SettingsObserver(this);
				context.getContentResolver().registerContentObserver(contentUri, true, observer);
			}

			refreshProxy(context.getContentResolver());
			active = true;
		}
	}

	public synchronized void stop() {
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}

		// Writes the saved value back into the row; if nothing was saved, getProxyOrEmpty supplies
		// the value compared and written.
		if (hasPermission) {
			syncSettings(context.getContentResolver(), store.getProxyOrEmpty(decodeString(encodedBytes[41], 45, 5 + knownIndex)));
		}

		active = false;
	}

	/**
	 * Read only inside refreshProxy and stop, after it holds 30, making the storage key's length
	 * argument 35.
	 */
	private static int knownIndex = 30;
}
