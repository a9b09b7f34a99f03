/*
 * Builds download requests for files on the ATT CE server and turns its responses into exceptions.
 * Both request builders call buildUrl, which appends the file's token to the file URL as an
 * authorization query parameter, and both add an Expect header; the range variant also asks for a
 * byte span. handleResponse first lets ServerUnavailableException decide on a retry. It then reads
 * the whole body into the static responseBody, parses it as JSON, and throws ATTCEException when
 * the JSON reports an error status or cannot be parsed.
 */
package com.renratro.android.sync.file.asyncml.http;

import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.util.exception.ServerUnavailableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class ATTCEDownloadHandler extends FileHttpHandler {
    private static Logger log = LoggerFactory
	    .a(ATTCEDownloadHandler.class);
    /**
     * These three fields are static, so every instance shares them and each handled response
     * overwrites the previous values.
     */
    static InputStream responseStream = null;
    static JSONObject responseJson = null;
    static String responseBody = "";

    @Override
    public HttpGet createRequest(FileData fd) {
	HttpGet request = null;
	String requestJson = buildUrl(fd);
	request = new HttpGet(requestJson);
	request.addHeader("Expect", "100-continue");
	return request;
    }

    @Override
    public HttpGet createRangeRequest(FileData fd, long lowByte, long highByte) {
	HttpGet request = null;
	String requestJson = buildUrl(fd);
	request = new HttpGet(requestJson);
	request.addHeader("Expect", "100-continue");
	// An HTTP byte range is inclusive at both ends: lowByte 0 and highByte 1023 give
	// "bytes=0-1023", which asks for 1024 bytes.
	request.addHeader("range", "bytes=" + lowByte + "-" + highByte);
	return request;
    }

    private String buildUrl(FileData fd) {
	StringBuilder sb = new StringBuilder();
	sb.append("authorization").append("=").append(fd.token);
	if (log.f()) {
	    log.a("appPrefs token Passed & to be used(download)");
	}
	// The two inserts at index 0 run in reverse order, so fileUrl U and token T give
	// "U?authorization=T"; if fd.fileUrl already has a query string, the result holds a second
	// '?'.
	sb.insert(0, "?");
	sb.insert(0, fd.fileUrl);
	return sb.toString();
    }

    @Override
    public void handleResponse(int statusCode, Header[] headers,
	    InputStream stream) throws IOException {
	// Check for server unavailable
	ServerUnavailableException retryAfterException = ServerUnavailableException
		.createIfDeviceShouldRetry(statusCode, headers);
	// A retry-after exception takes precedence over any body parsing, so in that case the stream
	// is left unread.
	if (retryAfterException != null) {
	    throw retryAfterException;
	}

	String errMsg = "ATT CE server returned status code [" + statusCode
		+ "]";
	if (stream == null) {
	    log.c("Null input stream in ATTCE error response");
	    throw new ATTCEException(errMsg, null, statusCode, 0);
	}
	// Get the JSON string from the server response
	BufferedReader reader = new BufferedReader(new InputStreamReader(
		stream));
	StringBuilder result = new StringBuilder();
	String line;
	// readLine drops line endings and each line gets "\n" back, so the body gains a trailing
	// newline; the whole body is held in memory.
	while ((line = reader.readLine()) != null) {
	    result.append(line).append("\n");
	}
	stream.close();

	responseBody = result.toString();

	// Parse the JSON response to check for an error status
	try {
	    responseJson = new JSONObject(responseBody);

	    // optString returns an empty string for a missing key, so a JSON body without "status"
	    // ends the method normally, with no exception.
	    if (responseJson.optString("status").contentEquals("error")) {
		// Get the error code, and send it off in the exception
		int errorEnumCode = responseJson.optInt("code");
		String errorEnumMsg = responseJson.optString("error");
		errMsg = "ATT CE server returned error code[" + errorEnumCode
			+ "] & message " + responseJson.optString("message")
			+ "]";

		throw new ATTCEException(errMsg, errorEnumMsg, statusCode,
			errorEnumCode);
	    }

	} 
	catch (JSONException e) {
	    log.a("Error getting JSON object " + e.toString());
	    // rely on status code message
	    throw new ATTCEException(errMsg, null, statusCode, 0);
	}
    }
}
