/*
 * Receives request bodies for the block page host. Only a method equal to a decoded name proceeds.
 * The body stream is passed to a new BlockPageHandler, and its boolean result sets status 200 or
 * 500. An IllegalStateException from reading the entity is printed and leaves the status unset.
 */
package com.norsavia.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

class UploadRequestHandler implements HttpRequestHandler {
	final LocalHttpServer server;
	final Context context;

	UploadRequestHandler(LocalHttpServer localServer, Context ctx) {
		server = localServer;
		context = ctx;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext unusedArg)
			throws HttpException, IOException {
		String method = request.getRequestLine().getMethod();
		// Any other method returns without setting a status.
		if (!method.equals(decodeString(encodedBytes[6], encodedBytes[6], encodedBytes[6] - 1).intern()))
			return;

		try {
			HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) request;
			// getContent may throw IllegalStateException when the entity cannot supply its
			// content, for example a stream that was already consumed.
			InputStream urls = entityRequest.getEntity().getContent();

			// A fresh BlockPageHandler is created for each request, so no parsing state carries
			// over between uploads.
			if (new BlockPageHandler(context).handleJsonStream(urls))
				response.setStatusCode(HttpStatus.SC_OK);
			else
				response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private static final byte[] encodedBytes = { 85, -118, 59, -67, 2, -3, 0 };

	private static int unusedValue = 73;

	// Decodes a string from the byte table.
	private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
		byte[] table = encodedBytes;
		// Builds 4 - lengthKey * 2 bytes: the first is 80 - valueKey * 4, and each later one is
		// previous - table[index] + 1, reading from offsetKey + 5. For example, lengthKey 0 gives
		// 4 bytes, and valueKey 1 gives a first byte of 76.
		int value = 80 - valueKey * 4;
		int index = offsetKey + 4;
		int length = 4 - lengthKey * 2;
		byte[] out = new byte[length];
		int last = length - 1;
		int i;
		if (table == null) {
			i = 0;
			value = -index + last + 1;
		} else {
			i = 0;
		}
		while (true) {
			index++;
			out[i] = (byte) value;
			if (i == last)
				return new String(out, 0);
			i++;
			value = -table[index] + value + 1;
		}
	}

}
