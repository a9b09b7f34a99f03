package com.renratro.android.util.util;

/**
 * Formats a single byte as text. Implementations such as HexByteFormatter are handed to
 * ByteConverter.formatBytes.
 */
public interface ByteFormatter {
	public String format(byte b);
}
