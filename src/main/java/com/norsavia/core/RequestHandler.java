package com.norsavia.core;

import com.dorrarex.components.webfilter.Request;

import java.io.OutputStream;

/**
 * Used to validate and filter the HTTP data.
 */
public interface RequestHandler {
	/**
	 * Handles a request.
	 *
	 * @param request An instance of {@link Request}.
	 * @param buffer  An output stream for the response.
	 * @return A result code; 1 stops the remaining handlers.
	 */
	public int handleRequest(Request request, OutputStream buffer);
}
