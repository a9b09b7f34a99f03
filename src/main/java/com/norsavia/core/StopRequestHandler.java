/*
 * Handles stop requests. Only requests whose method equals a decoded name, compared
 * case-insensitively, and whose URI starts with getPathPrefix() are acted on. The prefix is a
 * decoded string followed by serverHeader. A matching request calls the StopListener if one is
 * set, then replies with fallbackBody or a decoded default text and status 400. LocalHttpServer
 * registers getPathPrefix() as this handler's pattern, so both depend on the same decoded values.
 */
package com.norsavia.core;

import android.text.TextUtils;

import com.dorrarex.components.utils.HashUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class StopRequestHandler implements HttpRequestHandler {

	private static final byte[] encodedBytes = { 80, 23, -50, -112, 44, 12, -7, -1, -46, -2, 55, -16, 15, -9, 7,
			4, -84, 84, 5, -9, -11, -40, -22, 77, -15, 19, -4, -69, 59, -9, 21, -21, 18, -16, 15, -9, 7, 4, -77, 23,
			57, -14, 5, -10, 11, 8, -73, 53, 9, 3, 4, -14, -61, 1, 18, 1, -13, 68, -16, 15, -9, 7, 4, -54, -2, 38,
			13, -11, 21, -59, -2, 40, 5, 13, -86, 83, 1, 5, -13, -7, -40, -27, 82, -15, 19, -4, -71, 52, 11, -3, -2,
			7, -52, 41, 2, 9, 6, -15, 13, -55, -25, 28, -2, 44, -55, 13, 20, 19, 14, 1, -5, 3, -13, -69, 67, 5, 7,
			-2, -8, -69, 66, 16, -3, 8, -4, -14, 13, -82, 80, 2, -3, 5, -15, -2, 17, -11, 6, -1, -78, 83, -14, 15,
			0, -11, 5, -7, 12, -69, 14, -13, 57, -55, 13, -2, 45, 5, 2, 5, -1, -84, 79, -1, -43, 41, -3, -6, 8, -46,
			-27, 85, -14, 5, -10, 11, 8, -73, 53, 9, 3, 4, -14, -61, 1, -7, -2, 84, 5, -9, -11, -40, -27, 64, 19,
			-1, 0, -5, -1, -76, -2, 83, 1, 5, -13, -7, -40, -27, 85, -14, -5, 16, -12, -46, -4, -6, -11, 22, -27,
			72, -3, 4, -2, 1, 12, -58, -4, -2, 60, 8, -61, -25, -2, 86, -21, 11, 9, -16, -40, -27, 33, 41, 3, 4,
			-14, -67, 13, 15, -2, -13, 53, 5, 13, -56, -2, -13, 51, 13, -11, 21, -59, -2, -13, 57, 12, -7, -1, -46,
			-15, 19, -4, -69, 57, 12, -7, -1, -9, -15, -2, 15, -10, 21, -3, -15, 7, -62, 54, -2, 11, 0, -10, -1, 2,
			8, -62, 64, -12, 17, -7, -6, 13, 27, -3, -1, -7, -71, 82, -13, 12, 4, -16, 14, 1, -84, 85, -3, -9, -47,
			-26 };

	private static int unusedCounter = 14;

	/**
	 * Hex string of HashUtils.digestText over two decoded strings, computed once at class load, so
	 * the stop prefix stays fixed for the life of the process.
	 */
	private static final String serverHeader = StringUtils.toHexString(HashUtils.digestText(decodeString(241, encodedBytes[30], encodedBytes[226]),
			decodeString(260, -encodedBytes[100], -encodedBytes[100] + 5)));

	private StopListener stopListener;
	private String fallbackBody;

	public static String getPathPrefix() {
		return decodeString(262, encodedBytes[1], encodedBytes[142]) + serverHeader;
	}

	// Decodes a string from the byte table.
	private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
		// Builds 263 - lengthKey bytes: the first is valueKey + 47, and each later one is previous
		// + table[index], with reads starting at 299 - offsetKey. For example, valueKey 50 gives
		// 97, and an entry of 4 then gives 101.
		byte[] table = encodedBytes;
		int value = valueKey + 47;
		int length = 263 - lengthKey;
		int index = 299 - offsetKey;
		byte[] out = new byte[length];
		int i;
		if (table == null) {
			i = 0;
			value = index + value;
			index++;
		} else {
			i = 0;
		}
		while (true) {
			out[i] = (byte) value;
			if (++i == length)
				return new String(out, 0).intern();
			value += table[index];
			index++;
		}
	}

	@SuppressWarnings("deprecation")
    @Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext unusedArg)
			throws HttpException, IOException {
		RequestLine requestLine = request.getRequestLine();

		// Any other method returns silently, leaving the response untouched.
		if (!decodeString(260, encodedBytes[1], encodedBytes[1] + 1).equalsIgnoreCase(requestLine.getMethod()))
			return;

		String url = request.getRequestLine().getUri();

		// The registry pattern normally guarantees this prefix; a mismatch throws
		// IllegalArgumentException out to HttpService.
		if (!url.startsWith(getPathPrefix()))
			throw new IllegalArgumentException(decodeString(244, encodedBytes[142], encodedBytes[71]) + url);

		// The listener is optional, and the response is still sent without one.
		if (stopListener != null)
			stopListener.stop();

		String contentType = decodeString(240 | unusedCounter, encodedBytes[238], -encodedBytes[27]);
		String responseMessage = fallbackBody;
		// A null or empty fallbackBody falls back to the decoded default message.
		if (TextUtils.isEmpty(fallbackBody))
			responseMessage = decodeString(encodedBytes[142], encodedBytes[142] | 0x127, encodedBytes[66]);
		EntityTemplate body = new EntityTemplate(new StringContentProducer(responseMessage));
		body.setContentType(contentType);
		response.setEntity(body);
		response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
	}

	public void setStopListener(StopListener listener) {
		stopListener = listener;
	}

}
