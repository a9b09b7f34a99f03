/*
 * Wraps one URLConnection, opened directly or through a proxy, with caching off and one request
 * header set. It serves the connection's content type, length and body stream through
 * CallbackListener. The content type is read once and cached; before Honeycomb the read runs on a
 * separate thread through ContentTypeCallable, with a 20-second limit.
 */
package com.norsavia.core;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class HttpContentSource implements CallbackListener {
	private static final byte[] STRING_DATA = {38, 115, -49, -4, 36, 8, 11, 3, -50, 28, 50, 5, 12, 4, 3, 3, 7, -60,
			60, 4, 8, 11, 3};
	private static int decodeSeed = 234;
	final URLConnection connection;
	private String text;
	private boolean loaded;

	public HttpContentSource(String urlString) throws IOException {
		this(urlString, null);
	}

	HttpContentSource(String urlString, Proxy proxy) throws IOException {
		URL url = new URL(urlString);
		if (proxy == null) {
			connection = url.openConnection();
		} else {
			connection = url.openConnection(proxy);
		}

		connection.setUseCaches(false);
		// Both the header name and its value are built by decode and set before any connect.
		connection.setRequestProperty(decode(1, 1, -1).intern(), decode(0, 0, STRING_DATA[6]).intern());
	}

	/**
	 * getContentType may connect implicitly; a timeout or any failure from task.get is rethrown as
	 * IOException, and the worker thread is left running.
	 */
	private String fetchContentType() throws IOException {
		String contentType;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			FutureTask<String> task = new FutureTask<String>(new ContentTypeCallable(this));
			new Thread(task).start();
			try {
				contentType = task.get(20000L, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				throw new IOException(e);
			}
		} else {
			contentType = connection.getContentType();
		}
		return contentType;
	}

	private static String decode(int base, int count, int position) {
		int index = position + 4;
		byte[] table = STRING_DATA;
		int value = 110 - base * 43;
		int length = count * 5 + 8;
		byte[] out = new byte[length];
		int last = length - 1;
		int written;
		if (table == null) {
			written = -1;
			value = value + last - 6;
		} else {
			written = -1;
		}
		while (true) {
			written++;
			out[written] = (byte) value;
			index++;
			if (written == last) {
				return new String(out, 0);
			}
			value = table[index] + value - 6;
		}
	}

	@Override
	public synchronized String getText() throws IOException {
		// loaded is set only after a successful read, so an IOException lets the next call retry;
		// a null content type is cached like any other.
		if (!loaded) {
			text = fetchContentType();
			loaded = true;
		}

		return text;
	}

	@Override
	public int getContentLength() {
		return connection.getContentLength();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		InputStream stream = connection.getInputStream();
		if (stream == null) {
			throw new IOException();
		}

		// The cast needs an http or https URL; a response code of -1 means no valid HTTP response
		// and becomes an IOException.
		HttpURLConnection huc = (HttpURLConnection) connection;
		int responseCode = huc.getResponseCode();
		if (responseCode == -1) {
			throw new IOException();
		}

		return stream;
	}
}
