/*
 * Parses a version text into major, minor, patch and build numbers, splitting on a separator that
 * decode builds. Only major and minor have getters, and toString returns the original text.
 */
package com.norsavia.core;

public class VersionInfo {
	private static final byte[] decodeTable = new byte[]{(byte) 45, (byte) -67, (byte) -68, (byte) 3,(byte) 0};

	private final int major;
	private final int minor;
	private final int patch;
	private final int build;
	private String text;

	private static final String decode(final int textIndex, final int textLength, final int siteMap) {		
		final byte[] buffer = decodeTable;
		int index = 3 - textIndex * 4;
		int value = 92 - siteMap * 3;
		final byte[] result = new byte[2 + textLength * 3];
		final int lastIndex = result.length - 1;

		if (buffer == null) {
			value = -index + value - 46;
		}

		int i = -1;
		for (;;) {
			result[++i] = (byte)value;
			if (i == lastIndex) {
				return new String(result, 0);
			}

			++index;
			value = -buffer[index] + value - 46;
		}
	}
	
	public VersionInfo(String version) {
		text = version;
		int keyOffset = decodeTable[4];
		// String.split treats the decoded separator as a regular expression.
		String[] parts = version.split(decode(keyOffset, keyOffset, keyOffset).intern());

		major = parsePart(parts, 0);
		minor = parsePart(parts, 1);
		patch = parsePart(parts, 2);
		build = parsePart(parts, 3);
	}

	/**
	 * Missing parts become 0, so a text that splits into 4 and 9 gives major 4, minor 9, patch 0
	 * and build 0. A part that is not a number throws NumberFormatException.
	 */
	private int parsePart(String[] parts, int index) {
		return (parts.length > index) ? Integer.parseInt(parts[index]) : 0;
	}

	@Override
	public String toString() {
		return text;
	}

	public int getMinor() {
		return minor;
	}

	public int getMajor() {
		return major;
	}
}
