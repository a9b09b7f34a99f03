/*
 * Maps a file extension, taken as the lowercased text after the last dot, to a MIME type. The
 * static table is filled at class load with eight decoded pairs, and some extensions share a type;
 * getMimeType returns null for a missing dot or an unknown extension.
 */
package com.norsavia.core;

import java.util.HashMap;

public final class MimeTypes {
	private static final byte[] encodedBytes = { 9, -69, 98, -43, 13, -21, 2, 67, -54, -18, -2, -8, 9, -4,
			-11, -6, 10, -8, 0, 52, -67, 0, 5, -6, 10, -8, 0, 52, -58, -4, 1, 13, -21, 2, 67, -59, -14, 5, -1, -14,
			5, -6, 10, -8, 0, 52, -61, -8, 9, -4, -4, 1, -18, -2, 13, -21, 2, 67, -61, 7, -23, 19, -20, 14, -17, 7,
			-9, -6, -8, 7, 0, 5, -14, 5, -1 };

	private static int unusedValue = 231;

	/**
	 * Written only in the static initialiser and only read afterwards.
	 */
	private static final HashMap<String, String> mimeTypes = new HashMap<String, String>();

	static {
		mimeTypes.put(decodeString(encodedBytes[18], encodedBytes[59], - encodedBytes[28]), decodeString(encodedBytes[4], - encodedBytes[64], - encodedBytes[9]));
		mimeTypes.put(decodeString(encodedBytes[30], encodedBytes[18], - encodedBytes[62]), decodeString(-encodedBytes[15], -encodedBytes[64], -encodedBytes[64] << 2));
		mimeTypes.put(decodeString(encodedBytes[30], encodedBytes[22], unusedValue & 0x39), decodeString(encodedBytes[59], - encodedBytes[64], 41));
		mimeTypes.put(decodeString(encodedBytes[6], encodedBytes[22], encodedBytes[18]), decodeString(encodedBytes[59], - encodedBytes[64], 41));
		mimeTypes.put(decodeString(encodedBytes[30], encodedBytes[4], encodedBytes[6]), decodeString(encodedBytes[59], - encodedBytes[15], unusedValue >>> 2));
		mimeTypes.put(decodeString(encodedBytes[30], encodedBytes[59], - encodedBytes[13]), decodeString(- encodedBytes[11], -encodedBytes[15],
				(-encodedBytes[15] | 25)));
		mimeTypes.put(decodeString(encodedBytes[6], encodedBytes[59], - encodedBytes[46]), decodeString(- encodedBytes[11], -encodedBytes[15],
				(-encodedBytes[15] | 25)));
		mimeTypes.put(decodeString(encodedBytes[30], -encodedBytes[13], -encodedBytes[13] | 18), decodeString(encodedBytes[59], - encodedBytes[15], 49));
	}

	public static final String getMimeType(String path) {
		String res = null;
		// The last dot anywhere in the path counts: for "a/b.tar.GZ" the key is "gz", and for
		// "v.1/file" the key is "1/file", which finds nothing.
		int dotIndex = path.lastIndexOf('.');
		if (dotIndex != -1)
			res = mimeTypes.get(path.substring(dotIndex + 1).toLowerCase());

		return res;
	}

	// Decodes a string from the byte table.
	private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
		// Builds lengthKey + 2 bytes: the first is valueKey + 99, and each later one is previous -
		// table[index] - 2, with index starting at 72 - offsetKey. For example, valueKey 0 gives
		// 99, and an entry of 9 then gives 99 - 9 - 2 = 88.
		int value = valueKey + 99;
		byte[] table = encodedBytes;
		int length = lengthKey + 2;
		int index = 71 - offsetKey;
		byte[] out = new byte[length];
		int last = length - 1;
		int i;
		if (table == null) {
			i = 0;
			value = -last + index - 2;
		} else {
			i = 0;
		}
		while (true) {
			out[i] = (byte) value;
			if (i == last)
				return new String(out, 0).intern();
			i++;
			index++;
			value = -table[index] + value - 2;
		}
	}
}
