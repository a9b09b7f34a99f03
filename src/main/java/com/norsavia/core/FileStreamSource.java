/*
 * Opens a new FileInputStream on the same fixed file at each openStream call, so the file can be
 * read again and again; each caller owns the stream it gets and closes it.
 */
package com.norsavia.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStreamSource implements StreamSource {
	private final File file;
	
	public FileStreamSource(File file) {
		this.file = file;
	}
	
	@Override
	public InputStream openStream() throws IOException {
		return new FileInputStream(this.file);
	}
}
