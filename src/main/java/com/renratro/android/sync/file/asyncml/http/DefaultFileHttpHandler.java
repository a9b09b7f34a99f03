/*
 * Downloads files straight from their URL and hands error responses to AmazonErrorParser. It also
 * checks the ETag header against the MD5 computed over the downloaded bytes.
 */
package com.renratro.android.sync.file.asyncml.http;

import com.renratro.android.sync.exceptions.ETagMismatchException;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.util.AmazonErrorParser;
import com.renratro.android.util.util.ByteConverter;
import com.renratro.android.util.util.HexByteFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DefaultFileHttpHandler extends FileHttpHandler {

	@Override
	public HttpGet createRequest(FileData fd) {
		// The URL is used as given, with no token added.
		HttpGet request = new HttpGet(fd.fileUrl);
		request.addHeader("Expect", "100-continue");
		return request;
	}

	@Override
	public HttpGet createRangeRequest(FileData fd, long lowByte,
			long highByte) {
		HttpGet request = new HttpGet(fd.fileUrl);
		request.addHeader("Expect", "100-continue");
		// Both ends are inclusive: lowByte 100 and highByte 199 request 100 bytes.
		request.addHeader("Range", "bytes=" + lowByte + "-"
				+ highByte);
		return request;
	}

	@Override
	public void handleResponse(int statusCode, Header[] headers, InputStream stream) throws IOException {
		AmazonErrorParser.parseAmazonError(statusCode, headers, stream);
	}

	@Override
	public String extractEtag(HttpResponse response)
			throws ETagMismatchException {
		String hash = null;
		Header[] hashHeader = response.getHeaders("ETag");
		if (hashHeader != null && hashHeader.length > 0) {
			hash = hashHeader[0].getValue();
			// Surrounding double quotes are stripped so the value can be compared with a bare hex
			// digest. Only the first ETag header is read, and null is returned when there is none.
			hash = hash.replaceAll("\"", "");
		}
		return hash;
	}

	@Override
	public void verifyEtag(String eTag, MessageDigest messageDigest)
			throws ETagMismatchException {
		if (eTag == null) {
			throw new ETagMismatchException("ETag header not found!");
		}
		// digest() completes the hash and resets the MessageDigest, so this must run once, after
		// every byte has been fed in; the hex text is compared ignoring case.
		String generatedHash = ByteConverter.formatBytes(
				messageDigest.digest(), HexByteFormatter.getInstance());
		if (!eTag.equalsIgnoreCase(generatedHash)) {
			String message = "ETag: " + eTag
					+ " does not match the generated MD5: " + generatedHash;
			throw new ETagMismatchException(message);
		}
	}

}
