/*
 * Tracks two proxy settings and reports them to a StatusCallback2. The Wi-Fi proxy is loaded from
 * ProxyConfigLoader at construction and is then updated by ProxyChangeReceiver broadcasts. The
 * provider proxy is read from a content URI when the permission is held and is re-read by
 * ProxySettingsObserver. setListener registers both callbacks. getHost and getPort pick one of the
 * two values by the cached network type, and the host and port fields are volatile because
 * callbacks write them while callers may read them.
 */
package com.norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Class for monitoring Proxy host:port changes.
 */
public final class ProxyMonitor {

	private static final byte encodedBytes[] = {48, -16, 10, 84, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6,
			70, -51, -2, -17, 11, -6, 1, 64, -34, -2, 3, -9, -1, -6, 28, -5, 7, -13, 7, 2, -13, 10, -14, 3, 6, 5, 54,
			-64, 9, -15, 70, -73, 14, 3, -3, 59, -37, -1, 19, -19, 15, -26, 28, -5, 7, -13, 7, 2, 1, -3, -2, -12, 1, -6,
			15, -9, -6, 58, 11, 0, -69, 15, -7, 7, -11, 8, -7, 1, -11, 74, -52, 2, -17, 0, 9, 4, -13, -1, 68, -65, -2,
			13, -1, 1, -13, 17, -15, 2, -1, -5, 9, -2, 2, -2, 2, -3, -2, 3, -9, -1, -13, 10, -14, 3, 6, 5, 54, -66, 11,
			-13, 5, 4, -10, 0, 10, -6, 1, 64, -41, 5, 9, -11, 15, -26, 30, -15, 2, -17, 12, 14, -15, 0, 11, -5, 7, -12,
			-12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5};

	private static int decodeSeed = 250;

	private ProxySettingsObserver observer;
	
	private ProxyChangeReceiver proxyReceiver;
	
	private StatusCallback2 listener;
	
	private volatile String proxyHost;
	
	private volatile int proxyPort;
	
	volatile String providerHost;
	
	volatile int providerPort;
	
	/**
	 * Queried for the provider settings and watched by the observer; it is built once in the
	 * static block.
	 */
	private static final Uri PROXY_URI;

	static {
		int key = -encodedBytes[25];
		PROXY_URI = Uri.parse(decodeString(key, key | 0x10, encodedBytes[3] + 1));
	}
	
	final Context context;
	
	ConnectivityManager connectivityManager;
	
	/**
	 * Set in the constructor. It gates observer registration and provider reads here and in
	 * ProxySettingsObserver.
	 */
	boolean hasPermission;
	
	NetworkInfo activeNetworkInfo;
	
	public ProxyMonitor(final Context context) {
		this.context = context;
		hasPermission = this.context.checkCallingOrSelfPermission(decodeString(33, encodedBytes[0], 36)) == PackageManager.PERMISSION_GRANTED;
		
		connectivityManager = (ConnectivityManager)((context.getSystemService(decodeString(encodedBytes[82], decodeSeed & 55, encodedBytes[76]))));
		
		// Cached network state, refreshed by updateProxy and the observer. getHost and getPort
		// read it without querying again.
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		loadInitialProxy();
		
		if (hasPermission) {
			readProviderSettings(context.getContentResolver());
		}else{
			// Without the permission, mobile networks report an empty host and port 0.
			providerHost = "";
			providerPort = 0;
		}
	}
	
	private void registerObserver() {
		if (hasPermission) {
			// The null check keeps repeated setListener calls from registering a second observer.
			if (observer == null) {
				observer = new ProxySettingsObserver(this);
				context.getContentResolver().registerContentObserver(PROXY_URI, true, observer);
			}
		}
	}

	private void unregisterReceiver() {
		if (proxyReceiver != null) {
			context.unregisterReceiver(proxyReceiver);
			proxyReceiver = null;
		}
	}

	/**
	 * Called by ProxyChangeReceiver. The update proceeds unless host is the same object as the
	 * string decodeString returns, and a null host is stored as empty. It refreshes the network
	 * info and pushes the value only on Wi-Fi, ignoring anything pushProxy throws.
	 */
	final void updateProxy(String host, int port) {
		if (host != decodeString(encodedBytes[9], encodedBytes[76], encodedBytes[0])) {
			if (host == null) {
				host = "";
			}

			proxyHost = host;
			proxyPort = port;
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					try {
						pushProxy(proxyHost, proxyPort);
					}
					catch(Throwable ignored) {
					}
				}
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(decodeString(encodedBytes[141], encodedBytes[0], 149));
		byte key = encodedBytes[0];
		filter.addAction(decodeString(25, key, key | 0x44));
		proxyReceiver = new ProxyChangeReceiver(this);
		context.registerReceiver(proxyReceiver, filter);
	}
	
	/**
	 * Builds length + 4 bytes starting from key1 + 49. Each later byte is the previous one minus
	 * the encodedBytes entry at a position that starts at 153 - key2 and moves forward by one. The
	 * result is interned.
	 */
	private static String decodeString(int length, int key1, int key2) {
		int position = 153 - key2;
		length += 4;
		int current_key = key1 + 49;
		byte[] source = encodedBytes;
		byte[] result = new byte[length];
		int current_char;
		if (source == null) {
			current_char = 0;
			current_key = position + -current_key;
			position++;
		} else {
			current_char = 0;
		}
		while (true) {
			result[current_char] = (byte)current_key;
			if (++current_char == length) {
				return new String(result, 0).intern();
			}
			current_key += -source[position];
			position++;
		}
	}
	
	/**
	 * Read telephone proxy config.
	 */
	void readProviderSettings(ContentResolver resolver) {
		// Only the first row is read. A null cursor or no rows leaves providerHost and
		// providerPort unchanged, and the finally block closes the cursor even if parsing throws.
		Cursor cur = resolver.query(PROXY_URI, null, null, null, null);
		try{
			if(cur != null ){
				if(cur.moveToFirst()){
					final byte[] k = encodedBytes;
					byte key = k[76];
					String port = cur.getString(cur.getColumnIndex(decodeString(key, key | 0x3f, decodeSeed & 0x15c)));
					
					key = k[23];
					int mask = key | 0x3e;
					
					providerHost = cur.getString(cur.getColumnIndex(decodeString(key, mask, mask & 0xe8)));
					
					// An empty or null port column gives 0, while non-numeric text throws
					// NumberFormatException to the caller.
					if(!TextUtils.isEmpty(port)){
						providerPort = Integer.parseInt(port);
					} else {
						providerPort = 0;
					}
				}
			}
		}
		finally{
			CursorUtils.closeQuietly(cur);
		}
	}

	/**
	 * With no listener nothing happens, and an empty host reports ("", 0). Otherwise the passed
	 * values are reported only when isNoProxy is false and the stored Wi-Fi host or port differs
	 * from the provider one. The comparison uses the fields, not the arguments, and needs
	 * providerHost to be non-null.
	 */
	final void pushProxy(final String host, final int port) {
		if (listener != null) {
			if (TextUtils.isEmpty(host)) {
				listener.onStatus("", 0);
			} else if (!isNoProxy(host) && (!providerHost.equals(proxyHost) || proxyPort != providerPort)) {
				listener.onStatus(host, port);
			}
		}
	}

	/**
	 * True only for a non-empty host equal to a fixed string built by decodeString.
	 */
	public static boolean isNoProxy(String host) {
		return !TextUtils.isEmpty(host) && decodeString(encodedBytes[9], encodedBytes[76], encodedBytes[0]).equals(host);
	}
	
	/**
	 * Starts from an empty host and port 0 and tries the system config. It falls back to the
	 * default config when loading throws or returns null, and keeps the empty values if both give
	 * null.
	 */
	private void loadInitialProxy() {
		proxyHost = "";
		proxyPort = 0;
		ProxyConfig proxyConfig;
		
		try {
			proxyConfig = ProxyConfigLoader.loadSystem(context);
		}
		catch(Exception e) {
			LogUtil.logException(e);
			proxyConfig = null;
		}

		if (proxyConfig == null) {
			proxyConfig = ProxyConfigLoader.loadDefault(context);
		}
		if (proxyConfig != null) {
			proxyHost = proxyConfig.getHost();
			proxyPort = proxyConfig.getPort();
		}
	}

	/**
	 * Unregisters the broadcast receiver when the monitor is garbage-collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			unregisterReceiver();
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Wi-Fi returns the broadcast-tracked port and mobile returns the provider port. For example,
	 * a cached TYPE_MOBILE with providerPort 8080 gives 8080. Any other type, or no network, gives
	 * 0.
	 */
	public int getPort() {
		int retPort = 0;
		if (activeNetworkInfo != null) {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				retPort = proxyPort;
			} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				retPort = providerPort;
			}
		}
		return retPort;
	}

	/**
	 * Makes the same choice as getPort for the host, with an empty string for other types or no
	 * network.
	 */
	public String getHost() {
		String retHost = "";
		if (activeNetworkInfo == null) {
			retHost = "";
		} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			retHost = proxyHost;
		} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			retHost = providerHost;
		}
		return retHost;
	}
	
	/**
	 * The receiver and observer are registered only here, so no updates arrive until a listener is
	 * set.
	 */
	public void setListener(final StatusCallback2 listener) {
		this.listener = listener;
		registerReceiver();
		registerObserver();
	}
}
