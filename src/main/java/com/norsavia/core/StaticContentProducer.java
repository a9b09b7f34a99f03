/*
 * Writes the shared FileRequestHandler.responseBody array in one call and flushes; every call
 * emits identical bytes, so the entity may be written more than once.
 */
package com.norsavia.core;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

class StaticContentProducer implements ContentProducer {

	final FileRequestHandler handler;

	StaticContentProducer(FileRequestHandler arg) {
		super();
		handler = arg;
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(FileRequestHandler.responseBody, 0, FileRequestHandler.responseBody.length);
		out.flush();
	}

}
