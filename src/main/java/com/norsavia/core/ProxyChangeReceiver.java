/*
 * Listens for broadcasts and, when the intent action equals a string built by decodeString, reads
 * the current proxy host and port and passes them to the owning ProxyMonitor through updateProxy.
 * On ICE_CREAM_SANDWICH and later the values come from two system properties whose names
 * decodeString also builds. On older releases they come from android.net.Proxy for the receiving
 * context.
 */
package com.norsavia.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

class ProxyChangeReceiver extends BroadcastReceiver {

	private static final byte encodedBytes[] = {53, 109, 100, -61, 14, 2, -2, -64, 68, 4, -1, 11, 3, -39, 33, 5, 4,
			15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 36, 4, -1, 11, 3, 8, -26,
			7, -5, 15, -5, 0, 14, 2, -2, -64, 68, 4, -1, 11, 3, -47, 41, 6, 3};

	private static int decodeSeed = 74;
	
	final ProxyMonitor owner;
	
	private String host;
	private String portString;	
	
	ProxyChangeReceiver(ProxyMonitor owner) {
		this.owner = owner;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (decodeString(encodedBytes[49], encodedBytes[36], -encodedBytes[27]).intern().equals(intent.getAction())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				host = System.getProperty(decodeString(encodedBytes[36], encodedBytes[49], encodedBytes[49] | 0x2e).intern());
				portString = System.getProperty(decodeString(encodedBytes[36], encodedBytes[49], encodedBytes[49]).intern());
				// An empty or null port property becomes port 0, while non-numeric text makes
				// Integer.parseInt throw out of onReceive.
				if (!TextUtils.isEmpty(portString)) {
					owner.updateProxy(host, Integer.parseInt(portString));
				} else {
					owner.updateProxy(host, 0);
				}
			}
			else {
				host = Proxy.getHost(context);
				int port = Proxy.getPort(context);
				owner.updateProxy(host, port);
			}
		}
	}

	/**
	 * Builds lengthKey * 20 + 14 bytes. The first byte is key * 7 + 97, and each later byte is the
	 * previous value plus the encodedBytes entry at a running position, which starts at offset +
	 * 4, minus 2, cut to a byte.
	 */
	private static String decodeString(int key, int lengthKey, int offset) {
		int current_key = key * 7 + 97;
		byte[] source = encodedBytes;
		int position = offset + 4;
		int length = lengthKey * 20 + 14;
		byte[] result = new byte[length];
		int current_char;
		if (source == null) {
			current_key = position + current_key - 2;
			position++;
			current_char = 0;
		} else {
			current_char = 0;
		}
		while (true) {
			int next_char = current_char + 1;
			result[current_char] = (byte)current_key;
			if (next_char == length) {
				return new String(result, 0);
			}
			current_key = source[position] + current_key - 2;
			position++;
			current_char = next_char;
		}
	}
}
