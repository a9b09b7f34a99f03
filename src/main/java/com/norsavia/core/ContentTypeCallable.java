/*
 * Callable that reads the content type of its owner's connection, so HttpContentSource can run
 * that read on another thread with a timeout.
 */
package com.norsavia.core;

import java.util.concurrent.Callable;

class ContentTypeCallable implements Callable<String> {
	final HttpContentSource owner;

	ContentTypeCallable(HttpContentSource source) {
		this.owner = source;
	}

	@Override
	public String call() throws Exception {
		return readContentType();
	}

	public String readContentType() throws Exception {
		return this.owner.connection.getContentType();
	}
}
