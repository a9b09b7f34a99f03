/*
 * Parses one HTTP request from a stream through HttpMessageReader, keeps its request line, and
 * reads a body only for POST. When the client flag is false, the constructor rewrites some headers
 * with names and values decoded from payload. writeTo sends the request line, headers and body
 * back out in one write.
 */
package com.dorrarex.components.webfilter;

import com.norsavia.core.HttpMessageReader;
import com.norsavia.core.HttpRequestLine;
import com.norsavia.core.IoUtils;
import com.norsavia.core.TargetUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.charset.Charset;

public class Request extends HttpMessageReader
{
	private static final byte[] EMPTY_BODY = new byte[0];
	
	private final HttpRequestLine requestLine;
	private final byte[] body;

	public Request(InputStream in, boolean client) throws IOException, URISyntaxException {
		super(in);
		requestLine = new HttpRequestLine(getFirstLine(), client);
		// Header rewriting happens only when client is false; the same flag is also passed to
		// HttpRequestLine for parsing.
		if (!client) {
			int nameLength = -payload[16];
			int nameShift = nameLength - 5;
			// This call and the add below use identical arguments, so the same header name is
			// removed and then added once with the value from decode(0, 0, 0), leaving a single
			// entry.
			getHeaders().remove(decode(nameLength, nameShift, nameShift + 3).intern());
			int addLength = -payload[16];
			int addShift = addLength - 5;
			getHeaders().add(decode(addLength, addShift, addShift + 3).intern(), decode(0, 0, 0).intern());
			// Derived from the static shift field, which is set before any constructor runs.
			int removeLength = shift >>> 2;
			getHeaders().remove(decode(removeLength, removeLength & 5, shift & 0x18).intern());
		}
		if (requestLine.getMethod() == Method.POST) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// The value from getStatusCode() is used as a byte count: positive copies exactly that
			// many bytes, negative reads to end of stream, and zero leaves the body empty.
			if (getStatusCode() > 0) {
				IoUtils.copyN(getInput(), byteArrayOutputStream, getStatusCode());
			} else if (getStatusCode() < 0) {
				IoUtils.copy(getInput(), byteArrayOutputStream);
			}
			body = byteArrayOutputStream.toByteArray();
		} else {
			// Every non-POST request shares one empty array and reads nothing more from the
			// stream.
			body = EMPTY_BODY;
		}
	}

	public byte[] getBody() {
		return body;
	}

	public TargetUrl getUri() {
		return requestLine.getTarget();
	}

	public Method getMethod() {
		return requestLine.getMethod();
	}

	/**
	 * The result comes only from HttpRequestLine.isAbsoluteForm and does not depend on the stored
	 * body.
	 */
	public boolean hasBody() {
		return HttpRequestLine.isAbsoluteForm(requestLine);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// The whole message is buffered first so that out gets one write followed by a flush.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byteArrayOutputStream.write(requestLine.toString().getBytes(Charset.defaultCharset()));
		byteArrayOutputStream.write(headerTerminator);
		getHeaders().writeTo(byteArrayOutputStream);
		byteArrayOutputStream.write(body);
		out.write(byteArrayOutputStream.toByteArray());
		out.flush();
	}

	@Override
	public boolean isKeepAlive() {
		// Scheme code 5 or a CONNECT request disables keep-alive; otherwise the superclass
		// decides.
		return !(getUri().getScheme() == 5 || getMethod() == Method.CONNECT) && super.isKeepAlive();
	}
	
	private static int shift = 46;
	private static final byte[] payload = new byte[]{ 45, -127, -44, 122,
			-50, -13, -25, -17, 60, -38, -60, -15, -16, -7, -14, -33, -5, -22,
			-15, -60, -15, -16, -7, -14, -33, -5, -22, -15, -57, -19, -20, -2 };

	// Decodes a string stored in payload.
	private static String decode(int lengthShift, int valueShift, int offsetShift) {
		// The output is lengthShift + 5 bytes long, the first byte is 13*valueShift + 67, and each
		// following byte is the previous one minus the next payload entry minus 16, reading from
		// index 28 - 3*offsetShift onward.
		int length = lengthShift + 5;
		int C = valueShift * 13 + 67;
		int offset = 27 - offsetShift * 3;
		byte[] input = payload;
		byte[] output = new byte[length];
		int pos;
		if (input == null) {
			C = -offset + C - 16;
			pos = 0;
		} else {
			pos = 0;
		}
		while (true) {
			int i = pos + 1;
			output[pos] = (byte) C;
			offset++;
			if (i == length)
				return new String(output, 0);
			C = -input[offset] + C - 16;
			pos = i;
		}
	}


	/**
	 * The request methods the proxy tells apart.
	 */
	public enum Method {
		GET,
		CONNECT,
		POST,
		HEAD
	}
}
