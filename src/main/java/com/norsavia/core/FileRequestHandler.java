/*
 * Turns a request URI into a response entity. The path must start with one of three prefixes
 * decoded from encodedBytes, and it must end in an extension that MimeTypes recognises. One prefix
 * returns the fixed responseBody through StaticContentProducer. The other prefixes are resolved to
 * files under the app's private files directory and streamed by StreamContentProducer. A missing
 * file, or a file outside that directory, yields sendNotFound; any other exception yields
 * sendServerError.
 */
package com.norsavia.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class FileRequestHandler implements HttpRequestHandler {

	/**
	 * Source data for every string this class builds; decodeString walks consecutive entries as
	 * deltas, so changing any entry alters each string whose walk crosses it.
	 */
	private static final byte[] encodedBytes = { 91, -72, 41, -112, -59, 3, -9, 69, -64, 12, -12, 6, 5, -9, 1, 11, -5,
			2, 16, -4, 0, -8, 6, 5, 2, 55, -57, -11, 8, 2, 16, -18, 5, 70, -56, -11, 8, 2, 14, -50, -12, 12, -20, 60,
			3, 14, -56, -11, 8, 2, 47, -43, -11, 8, 2, 47, 3, -43, 4, 5, -2, 39, 3, -49, 0, -3, 17, -14, 10, -6, -3,
			55, 3, -16, 9, -14, 20, 34, -39, -11, 1, 5, 36, -23, -11, -3, 13, -12, 26, 28, -47, 14, 0, -11, 14, -13,
			12, 39, 3, -34, -11, 2, -5, 16, -8, -5, 24, 28, -13, 15, -24, -25, 4, 7, 16, 28, -77, 12, -12, 6, 5, -9,
			1, 11, -5, 2, 16, -4, 0, -8, 6, 5, 2, 55, -57, -11, 8, 2, 75, -27, 3, 14, -62, 0, -3, 17, -14, 10, -6,
			-3, 55, 3, 14, -56, 4, 5, -2, 39, 3, -37, -12, 12, -20, 60, 3, -54, 17, -14, 10, -6, -3, 85, -83, -4, 10,
			12, 41, 23, -76, 16, -18, 5, 70, -58, 10, -20, 22, -17, 17, -14, 10, -6, -3, 78, -22, -39, -14, 8, 12,
			-16, 12, -5, 2, 79, -67, 0, -8, -10, 82, 0, -81, 5, 15, -4, 11, -10, -7, 74, -61, -2, 13, 3, -18, 12,
			-5, 2, 50, 28, -77, 12, -12, 6, 5, -9, 1, 11, -5, 2, 16, -4, 0, -8, 6, 5, 2, 55, -57, -11, 8, 2, 75, -24,
			-65, 67, 28, -86, 15, -4, 11, -10, -7, 74, -68, 15, -14, 44, -36, -5, 16, -12, -3, 22, -10, 69, 2, -60,
			0, -8, -10, 82, 0, 3, -4, -5, 3, 1, 8, -17, 28, -27, 14, -67, 17, -14, 10, -6, -3, 55, 3, 14, -50, -12,
			12, -20, 60, 3, 14, -56, -11, 8, 2, 47, -26, 4, 2, 8, 72, -79, 16, -18, 13, 47, 27, -59, 3, -9, 69, -59,
			3, -9, 69, -57, 7, -11, 17, -2, -9, -2, 13, -7, 7, 2, 6, -16, 16, -5, 3, 56, -65, 3, 8, -43, -11, 8, 2,
			47, 3, -37, -12, 12, -20, 60, -43, -11, 8, 2, 47, 3, -37, -12, 12, -20, 60, -7, -34, -2, 8, 70, -77, 0,
			-4, 85, -69, -8, -5, 8, 11, 43, 27, -59, 3, -9, 69, -50, -9, -2, 13, -7, 7, 2, 55, -57, -11, 8, 2, -29,
			-12, 1, 0, -4, 85, -70, -13, 17, -13, 1, 84, -66, -11, 2, -5, 16, -8, -5, 85, -83, -4, 10, 12, 70, -69,
			-8, -2, 57, 27 };

	private static int unusedCounter = 110;

	/**
	 * Decoded once at class initialisation with the platform default charset and then shared with
	 * StaticContentProducer, so every request for the static prefix gets the same bytes.
	 */
	static final byte[] responseBody = decodeString(encodedBytes[20], encodedBytes[20] | 0x2e, encodedBytes[347])
			.getBytes(Charset.defaultCharset());
	private static final String className = FileRequestHandler.class.getSimpleName();

	/**
	 * Used only to locate getFilesDir() when a file path is served.
	 */
	private final Context context;

	public FileRequestHandler(Context ctx) {
		context = ctx;
	}

	// Decodes a string from the byte table.
	private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
		// Builds length = 262 - lengthKey bytes: the first is 116 - valueKey, and each later one
		// is previous - table[index] + 1, with reads starting at offsetKey + 5. For example,
		// valueKey 16 gives a first byte of 100, and if the next entry is 5 the second byte is 100
		// - 5 + 1 = 96.
		byte[] table = encodedBytes;
		int length = 262 - lengthKey;
		int index = offsetKey + 4;
		int value = 116 - valueKey;
		byte[] out = new byte[length];
		int i;
		if (table == null) {
			value = -index + value + 1;
			i = 0;
		} else {
			i = 0;
		}
		while (true) {
			// Incremented before the read, so the first delta comes from offsetKey + 5, not
			// offsetKey + 4.
			index++;
			int next = i + 1;
			out[i] = (byte) value;
			// lengthKey must be at most 261, because out[0] is always written before this length
			// check.
			if (next == length)
				return new String(out, 0).intern();
			value = -table[index] + value + 1;
			i = next;
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The appended
	 * separator keeps a sibling such as files2 from matching files. The base directory itself
	 * fails the check, because its canonical path lacks the trailing separator.
	 */
	private static boolean isInside(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private void sendServerError(HttpRequest request, HttpResponse response, HttpContext ctx, Exception e) {
		// Wraps e.toString() between two decoded fragments and reports it with status 400.
		String contentType = decodeString(253, -encodedBytes[111], encodedBytes[20]);
		EntityTemplate body = new EntityTemplate(new StringContentProducer(decodeString(250, 346, encodedBytes[347])
				+ e.toString() + decodeString(248, encodedBytes[77] - 1, encodedBytes[347])));
		body.setContentType(contentType);
		response.setEntity(body);
		response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
	}

	private void sendNotFound(HttpRequest request, HttpResponse response, HttpContext ctx, String info) {
		// Same layout as sendServerError, but with a different leading fragment, the caller's text
		// and status 404.
		String contentType = decodeString(253, -encodedBytes[111], encodedBytes[20]);
		EntityTemplate body = new EntityTemplate(new StringContentProducer(decodeString(234, 357, encodedBytes[347])
				+ info + decodeString(248, encodedBytes[77] - 1, encodedBytes[347])));
		body.setContentType(contentType);
		response.setEntity(body);
		response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	}

	public void handle(HttpRequest request, HttpResponse response, HttpContext ctx)
			throws HttpException, IOException {
		String url = request.getRequestLine().getUri();

		try {
			// A malformed URI throws URISyntaxException, and an opaque URI gives a null path; both
			// end in the generic catch below.
			String path = new URI(url).getPath();
			if (!path.startsWith(decodeString(235, -encodedBytes[14], encodedBytes[7]))
					&& !path.startsWith(decodeString(237, 322, encodedBytes[7]))
					&& !path.startsWith(decodeString(245, 384, encodedBytes[7])))
				throw new IllegalArgumentException(decodeString(250, 307, -encodedBytes[405]) + path);

			// Null when the path has no dot or its extension is not in the table; this is checked
			// before any file is opened.
			String mimeType = MimeTypes.getMimeType(path);
			if(mimeType == null)
				throw new IllegalArgumentException(decodeString(231, 400, -encodedBytes[63]) + path);

			EntityTemplate body = null;
			// The static prefix is tested first, so those requests never touch the file system.
			if (path.startsWith(decodeString(245, 384, encodedBytes[7])))
				body = new EntityTemplate(new StaticContentProducer(this));
			else {
				File baseDir = context.getFilesDir();
				// Drops as many leading characters as a decoded prefix is long, then resolves the
				// rest against the files directory.
				File file = new File(baseDir, path.substring(decodeString(257, 318, encodedBytes[7]).length()));
				// Thrown as FileNotFoundException so that an escaping path is reported as 404,
				// like a missing file.
				if (!isInside(baseDir, file))
					throw new FileNotFoundException(path);
				// The opened stream passes to StreamContentProducer, which closes it after
				// copying.
				FileInputStream in = new FileInputStream(file);
				body = new EntityTemplate(new StreamContentProducer(this, in));
			}
			body.setContentType(mimeType);
			response.setEntity(body);

		} catch (FileNotFoundException e) {
			// This catch must stay before the Exception catch, because FileNotFoundException is a
			// subclass and would otherwise be unreachable.
			sendNotFound(request, response, ctx, e.toString());
		} catch (Exception e)  {
			sendServerError(request, response, ctx, e);
		}
	}

}
