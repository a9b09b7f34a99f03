/*
 * Routes each proxied request through registered handlers in insertion order and starts or stops a
 * ProxyServer built around this controller. That server object doubles as the lock for resume and
 * pause, so the running check and the paused flag change together, while isPaused reads the
 * volatile flag without locking. Port and address come from the shared ProxySettings instance.
 */
package com.norsavia.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.dorrarex.components.webfilter.ProxySettings;
import com.dorrarex.components.webfilter.Request;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Passes requests to the registered handlers and allows pausing the filtering.
 */
public class ProxyController implements ProxyControl {

	/**
	 * Byte deltas consumed by decodeString; the constructor also passes some entries as its
	 * arguments.
	 */
	private static final byte[] lookupBytes = {41, 68, 59, 48, 11, -2, -1, -10, -3, 16, -12, 12, -14, 10, 4, -15, -4, 2};
	private static int keyOffset = 212;

	private final ProxySettings proxySettings;
	private final Set<RequestHandler> handlers;
	private final WifiManager wifiManager;
	private final ConnectivityManager connectivityManager;
	private final ProxyServer stateLock;
	private volatile boolean paused;
	private StatusCallback config;

	public ProxyController(Context context, StatusCallback callback) {
		// A null context fails fast, before any field is set or any service is looked up.
		if (context == null) {
			throw new IllegalArgumentException();
		}

		this.config = callback;
		this.proxySettings = ProxySettings.getInstance(context);
		// A synchronized LinkedHashSet keeps handlers in insertion order and ignores a second add
		// of the same handler.
		this.handlers = Collections.synchronizedSet(new LinkedHashSet<RequestHandler>());
		this.stateLock = new ProxyServer(this);
		this.wifiManager = (WifiManager) context.getSystemService(decodeString(-lookupBytes[6], -lookupBytes[6], lookupBytes[13]).intern());

		this.connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(lookupBytes[6] + 1, lookupBytes[6] + 1, lookupBytes[6]).intern());
	}

	/**
	 * Produces 12 - key * 8 bytes: the first is lookup * 20 + 99 and each next adds cipher[p] + 1,
	 * with p starting at xorKey + 5. With key 0 the result has 12 bytes; with key 1 it has 4. The
	 * String(byte[], int) constructor given 0 sets each char's high byte to zero.
	 */
	private static String decodeString(int lookup, int key, int xorKey) {
		int position = xorKey + 4;
		int value = lookup * 20 + 99;
		byte[] cipher = ProxyController.lookupBytes;
		int length = 12 - key * 8;
		byte[] result = new byte[length];
		int index;

		if (cipher == null) {
			value = position + value + 1;
			index = 0;
		} else {
			index = 0;
		}

		while (true) {
			position++;
			int next = index + 1;

			result[index] = (byte) value;
			if (next == length) {
				return new String(result, 0);
			}

			value = cipher[position] + value + 1;
			index = next;
		}
	}

	/**
	 * Gets the port of the proxy settings.
	 *
	 * @return The assigned port.
	 */
	@Override
	public int getPort() {
		return this.proxySettings.getPort();
	}

	/**
	 * Gets the callback given to the constructor.
	 *
	 * @return An instance of {@link StatusCallback} or null.
	 */
	@Override
	public StatusCallback getConfig() {
		return config;
	}

	/**
	 * Starts the server if it is not running and clears the paused flag.
	 */
	public void resume() {
		synchronized (stateLock) {
			if (!stateLock.isRunning()) {
				stateLock.start();
			}
			paused = false;
		}
	}

	public void addHandler(RequestHandler handler) {
		if (handler != null) {
			this.handlers.add(handler);
		}
	}

	public void removeHandler(RequestHandler handler) {
		if (handler != null) {
			this.handlers.remove(handler);
		}
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public int handleRequest(Request request, OutputStream stream) {
		// With no handlers the result is 2; otherwise it is the last called handler's code, and a
		// 1 stops the loop early.
		int result = 2;

		for (RequestHandler handler : handlers) {
			result = handler.handleRequest(request, stream);

			if (result == 1) {
				break;
			}
		}

		return result;
	}

	/**
	 * Stops the server if it is running and sets the paused flag.
	 */
	public void pause() {
		synchronized (stateLock) {
			if (stateLock.isRunning()) {
				stateLock.stop(true);
			}
			paused = true;
		}
	}

	@Override
	public InetSocketAddress getProxyAddress() {
		return proxySettings.getProxyAddress();
	}
}
