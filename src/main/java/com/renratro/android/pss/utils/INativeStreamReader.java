/*
 * Reads one int from an underlying stream and reports I/O failure as IOException.
 */
package com.renratro.android.pss.utils;

import java.io.IOException;

public interface INativeStreamReader {
	public int readInt() throws IOException;
}
