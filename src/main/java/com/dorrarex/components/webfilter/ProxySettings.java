/*
 * Keeps one process-wide pair of proxies: a Wi-Fi proxy manager and a fallback settings proxy,
 * both built from the same Context. Address and port lookups ask WifiManager on every call and
 * answer from the Wi-Fi proxy while Wi-Fi is enabled, otherwise from the fallback. The shared
 * instance must be created by init or initializeIfNeeded before the no-argument getInstance works.
 * Setters change host or port on one proxy by casting it to BaseProxy. The nested ProxyData type
 * is an immutable host and port value with case-insensitive host equality.
 */
package com.dorrarex.components.webfilter;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.norsavia.core.BaseProxy;
import com.norsavia.core.SettingsProxy;
import com.norsavia.core.WifiProxyManager;

import java.net.InetSocketAddress;
import java.io.Serializable;

public final class ProxySettings
{
    /**
     * Volatile so that an instance published under the class lock is seen fully by threads that
     * read it in isInitialized or getInstance without locking.
     */
    private static volatile ProxySettings instance;

    private Context context;

    private WifiProxyManager wifiProxy;
    private SettingsProxy fallbackProxy;

    private ProxySettings() {}

    /**
     * Each proxy gets its own host and port; both hosts are null and both ports zero when creation
     * comes through getInstance(Context).
     */
    private ProxySettings(Context context, String wifiProxyHost, int wifiProxyPort, String proxyhost,
        int proxyPort) {
        this.context = context;
        wifiProxy = new WifiProxyManager(context, wifiProxyHost, wifiProxyPort);
        fallbackProxy = new SettingsProxy(context, proxyhost, proxyPort);
    }

    /**
     * Only the first call uses the context; later calls return the existing instance and ignore
     * it.
     */
    public static ProxySettings getInstance(Context context) {
        return initializeIfNeeded(context, null, 0, null, 0);
    }

    /**
     * Throws IllegalStateException with a decoded message until an init or initializeIfNeeded call
     * has run, so callers without a Context depend on that order.
     */
    public static ProxySettings getInstance() {
        if(instance == null) {
            byte b = payload[14];
            throw new IllegalStateException(decode(b, -b, payload[30]).intern());
        }
        return instance;
    }

    public static void init(Context context) {
        init(context, null, 0);
    }

    /**
     * The same host and port are given to both the Wi-Fi proxy and the fallback proxy.
     */
    public static void init(Context context, String proxyhost, int proxyPort) {
        init(context, proxyhost, proxyPort, proxyhost, proxyPort);
    }

    public static void init(Context context, String wifiProxyHost, int wifiProxyPort,
        String proxyhost, int proxyPort) {
        // A second call throws IllegalStateException instead of replacing the instance, so at most
        // one call succeeds.
        if (instance == null)
            instance = new ProxySettings(context, wifiProxyHost, wifiProxyPort, proxyhost, proxyPort);
        else
            throw new IllegalStateException(decode(payload[14], 32, payload[14]).intern());
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static ProxySettings initializeIfNeeded(Context context, String wifiProxyHost,
        int wifiProxyPort, String proxyhost, int proxyPort) {
        // The outer test skips the lock once an instance exists; the inner test stops a thread
        // that waited on the lock from calling init again, which would throw.
        if(!isInitialized()) {
            synchronized(ProxySettings.class) {
                if(!isInitialized()) {
                    init(context, wifiProxyHost, wifiProxyPort, proxyhost, proxyPort);
                }
            }
        }
        return getInstance();
    }

    /**
     * Stops the fallback proxy and leaves the Wi-Fi proxy untouched.
     */
    public synchronized void reset() {
        fallbackProxy.stop();
    }

    public void resetFallbackProxy() {
        fallbackProxy.start();
    }

    public boolean isFallbackEnabled() {
        return fallbackProxy.isActive();
    }

    /**
     * The system service name comes from decode, and the Wi-Fi state is read on each call, so the
     * chosen proxy follows the radio state at that moment.
     */
    public InetSocketAddress getProxyAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(
            decode(payload[30], -payload[36], payload[5]).intern());
        return wifiManager.isWifiEnabled()
            ? wifiProxy.getProxyAddress()
            : fallbackProxy.getProxyAddress();
    }

    public void setPort(int port) {
        ((BaseProxy) fallbackProxy).setProxy(fallbackProxy.getHost(), port);
    }

    public void setHost(String host) {
        ((BaseProxy) fallbackProxy).setProxy(host, fallbackProxy.getPort());
    }

    /**
     * Same Wi-Fi test as getProxyAddress, so two calls can return ports from different proxies if
     * Wi-Fi is toggled between them.
     */
    public int getPort() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(
            decode(payload[30], -payload[36], payload[5]).intern());
        return wifiManager.isWifiEnabled() ? wifiProxy.getPort() : fallbackProxy.getPort();
    }

    public void setWifiPort(int port) {
        ((BaseProxy) wifiProxy).setProxy(wifiProxy.getHost(), port);
    }

    public void setWifiHost(String host) {
        ((BaseProxy) wifiProxy).setProxy(host, wifiProxy.getPort());
    }

    public void setProxy(String wifiHost, int wifiPort, String host, int port) {
        ((BaseProxy) wifiProxy).setProxy(wifiHost, wifiPort);
        ((BaseProxy) fallbackProxy).setProxy(host, port);
    }

    public void clearWifiProxy() {
        wifiProxy.startMonitoring();
    }

    public void resetWifiProxy() {
        wifiProxy.restartProxy();
    }

    public boolean isWifiProxyEnabled() {
        return wifiProxy.isActive();
    }

    public boolean isWifiProxyActive() {
        return wifiProxy.isProxyActive();
    }
    
	private static int seed = 24;
	/**
	 * Read-only byte source for decode; each argument set selects its own run of entries.
	 */
	private static final byte[] payload = new byte[]{ 124, 100, -60, -105, 42, 5, 17, 9, -30, 26, 23,
			8, -3, 13, 1, 20, -75, 73, 19, 14, -5, 4, 11, 29, -81, 81, 13, 3, 19, -3, 0, 19, 5, 25, -13, 7, -59, 42, 5,
			17, 9, -30, 26, 23, 8, -3, 13, 1, 20, -75, 73, 19, 14, -5, 4, 11, 29, -81, 81, 13, 3, 19, -7, 7, -6, 5, 11 };

	// Decodes a string stored in payload.
	private static String decode(int keyShift, int offsetShift, int lengthShift) {
		// The output is 34 - 6*lengthShift bytes long, the first byte is 119 - 39*keyShift, and
		// each following byte is the previous one plus the next payload entry minus 8, reading
		// from index offsetShift + 5 onward.
		int index = offsetShift + 4;
		int length = 34 - lengthShift * 6;
		byte[] input = payload;
		int C = 119 - keyShift * 39;
		byte[] output = new byte[length];
		int last = length - 1;
		int pos;
		if (input == null) {
			pos = 0;
			C = last + C - 8;
		} else {
			pos = 0;
		}
		while (true) {
			index++;
			// String(byte[], int) with high byte 0 maps each byte straight to one char from 0 to
			// 255 without any charset.
			output[pos] = (byte) C;
			if (pos == last)
				return new String(output, 0);
			pos++;
			C = input[index] + C - 8;
		}
	}

    /**
     * Immutable host and port value that can be serialized; equality ignores host case.
     */
    public static class ProxyData implements Serializable
    {
    	private static final byte[] payload = { 31, -76, -51, 104, 3, 7, -7, 4, 0,
    			4, 0, 5 };
    	private static int key = 37;

    	public static final ProxyData LOCAL;
    	public static final ProxyData EMPTY;

    	static {
    		byte b = payload[8];
    		// The host comes from this class's own payload, which is separate from the outer
    		// class's payload.
    		LOCAL = new ProxyData(decode(b, b, b).intern(),
    				3128);
    		EMPTY = new ProxyData("", 0);
    	}

    	private final String mHost;
    	private final int mPort;

    	public ProxyData(String host, int port) {
    		// A null host is stored as an empty string, so equals, hashCode and isEmpty never see
    		// null.
    		mHost = host == null ? "" : host;
    		mPort = port;
    	}

    	// Decodes a string stored in payload.
    	private static String decode(int keyShift, int shift1, int shift2) {
    		// The output is 9 - 4*shift1 bytes long, the first byte is 49 - 4*keyShift, and each
    		// following byte is the previous one plus the next payload entry minus 2, reading from
    		// index 4 - 3*shift2 onward.
    		int shift = 3 - shift2 * 3;
    		int length = 9 - shift1 * 4;
    		byte[] input = payload;
    		int C = 49 - keyShift * 4;
    		byte[] output = new byte[length];
    		int last = length - 1;
    		int pos;
    		if (input == null) {
    			pos = 0;
    			C = shift + last - 2;
    		} else {
    			pos = 0;
    		}
    		while (true) {
    			shift++;
    			output[pos] = (byte) C;
    			if (pos == last)
    				return new String(output, 0);
    			byte b = input[shift];
    			pos++;
    			C = b + C - 2;
    		}
    	}

    	@Override
    	public boolean equals(Object o) {
    		boolean result = o == this;

    		if (!result && (o instanceof ProxyData)) {
    			ProxyData proxyData = (ProxyData) o;

    			// For example, ("Proxy", 8080) equals ("proxy", 8080) but not ("proxy", 8081).
    			result = mHost.equalsIgnoreCase(proxyData.mHost)
    					&& (mPort == proxyData.mPort);
    		}

    		return result;
    	}

    	public String getHost() {
    		return mHost;
    	}

    	public int getPort() {
    		return mPort;
    	}

    	@Override
    	public int hashCode() {
    		// The host is lowercased so that hosts equal under equals hash alike; ("Proxy", 8080)
    		// hashes the string "proxy8080".
    		return (mHost.toLowerCase() + Integer.valueOf(mPort).toString())
    				.hashCode();
    	}

    	public boolean isEmpty() {
    		// Only the host decides emptiness, so ("", 8080) counts as empty just like EMPTY.
    		return mHost.length() == 0;
    	}

    	private static final long serialVersionUID = -4740245175154544174L;
    }
}
