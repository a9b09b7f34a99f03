/*
 * Writes one int to an underlying stream and reports I/O failure as IOException.
 */
package com.renratro.android.pss.utils;

import java.io.IOException;

public interface INativeStreamWriter {
	public void writeInt(int value) throws IOException;
}
