/*
 * Defines the contract a file download handler fills in: build a plain or byte-range GET for a
 * FileData, and turn a response's status, headers and body into an exception when needed. The ETag
 * helpers are shared defaults that subclasses may override.
 */
package com.renratro.android.sync.file.asyncml.http;

import com.renratro.android.sync.exceptions.ETagMismatchException;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.util.util.ByteConverter;
import com.renratro.android.util.util.HexByteFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public abstract class FileHttpHandler {

    public abstract HttpGet createRequest(FileData fd);

    /**
     * Both bytes are inclusive offsets into the file.
     */
    protected abstract HttpGet createRangeRequest(FileData fd, long lowByte,
	    long highByte);

    public abstract void handleResponse(int statusCode, Header[] headers,
	    InputStream stream) throws IOException;
    
	public String extractEtag(HttpResponse response)
			throws ETagMismatchException {
		String hash = null;
		Header[] hashHeader = response.getHeaders("ETag");
		if (hashHeader != null && hashHeader.length > 0) {
			hash = hashHeader[0].getValue();
			// Quotes are removed from the first ETag header; the result is null when the response
			// has none.
			hash = hash.replaceAll("\"", "");
		}
		return hash;
	}

	public void verifyEtag(String eTag, MessageDigest messageDigest)
			throws ETagMismatchException {
		if (eTag == null) {
			throw new ETagMismatchException("ETag header not found!");
		}
		// digest() finishes and resets the MessageDigest, so it is called once per file, after all
		// data has been fed in.
		String generatedHash = ByteConverter.formatBytes(
				messageDigest.digest(), HexByteFormatter.getInstance());
		if (!eTag.equalsIgnoreCase(generatedHash)) {
			String message = "ETag: " + eTag
					+ " does not match the generated MD5: " + generatedHash;
			throw new ETagMismatchException(message);
		}
	}

}
