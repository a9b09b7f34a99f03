/*
 * Something that can open a new InputStream on demand; FileStreamSource backs it with a file.
 */
package com.norsavia.core;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {
	InputStream openStream() throws IOException;
}
