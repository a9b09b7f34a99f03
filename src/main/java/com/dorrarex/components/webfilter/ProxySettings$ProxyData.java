package com.dorrarex.components.webfilter;

import java.io.Serializable;

/**
 * A serializable host and port pair. The host is never null: a null host is stored as an empty
 * string.
 */
public class ProxySettings$ProxyData implements Serializable
{
	private static final byte[] payload = { 31, -76, -51, 104, 3, 7, -7, 4, 0,
			4, 0, 5 };
	private static int key = 37;

	public static final ProxySettings$ProxyData LOCAL;
	public static final ProxySettings$ProxyData EMPTY;

	static {
		byte b = payload[8];
		LOCAL = new ProxySettings$ProxyData(decode(b, b, b).intern(),
				3128);
		EMPTY = new ProxySettings$ProxyData("", 0);
	}

	private final String mHost;
	private final int mPort;

	public ProxySettings$ProxyData(String host, int port) {
		mHost = host == null ? "" : host;
		mPort = port;
	}

	// Decodes a string stored in payload.
	private static String decode(int keyShift, int shift1, int shift2) {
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

	/**
	 * The host is compared ignoring case and the port exactly, so "Proxy" and "proxy" with the
	 * same port are equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = o == this;

		if (!result && (o instanceof ProxySettings$ProxyData)) {
			ProxySettings$ProxyData proxyData = (ProxySettings$ProxyData) o;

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

	/**
	 * Lowercasing the host makes hosts that differ only in case hash alike. For example, host
	 * "Proxy" with port 3128 hashes the string "proxy3128".
	 */
	@Override
	public int hashCode() {
		return (mHost.toLowerCase() + Integer.valueOf(mPort).toString())
				.hashCode();
	}

	/**
	 * Only the host decides emptiness, so a non-empty host with port 0 is not empty.
	 */
	public boolean isEmpty() {
		return mHost.length() == 0;
	}

	/**
	 * Changing this breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -4740245175154544174L;
}
