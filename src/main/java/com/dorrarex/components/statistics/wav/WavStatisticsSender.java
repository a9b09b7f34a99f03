package com.dorrarex.components.statistics.wav;

public final class WavStatisticsSender {

	private static final byte[] ENCODED = {23, 5, 115, -35, -15, 9, -21, -18, 58, 10, 3, -12, 8, -6, -1, -59};

	private static int seed = 116;

	public static native boolean send(
			String productModel,
			String versionName,
			String signature,
			byte[] capturedDataBytes,
			String packageName,
			int verdict,
			long size,
			int type);

	/**
	 * Decodes a string stored in {@link #ENCODED}.
	 */
	private static String decode(int offsetKey, int lengthKey, int valueKey) {
		// Builds lengthKey * 3 + 13 bytes. Each byte after the first is the previous one plus the
		// next ENCODED byte.
		int index = offsetKey * 3 + 4;
		byte[] source = ENCODED;
		int size = lengthKey * 3 + 13;
		int value = valueKey * 2 + 85;
		byte[] result = new byte[size];
		int last = size - 1;
		int pos;
		if (source == null) {
			pos = 0;
			value = last + value;
			index++;
		} else {
			pos = 0;
		}
		while (true) {
			result[pos] = (byte) value;
			if (pos == last) {
				return new String(result, 0);
			}
			pos++;
			value += source[index];
			index++;
		}
	}

	/**
	 * Sends statistics about session data from application installer.
	 * 
	 * @param productModel Device model.
	 * @param versionName Full package version.
	 * @param capturedDataBytes Array of bytes containing session data.
	 * @param packageName Package name of application.
	 * @param type Type of scanning object.
	 * 
	 * @return result of the native send
	 */
	public static boolean sendStatistics(String productModel, String versionName, byte[] capturedDataBytes, String packageName, int type) {
		// The same key is used for offset, length and start, so the signature is always the same
		// fixed string. Verdict is always sent as 0 and size as 0L.
		int key = ENCODED[14] + 1;
		return send(productModel, versionName, decode(key, key, key).intern(), capturedDataBytes, packageName, 0, 0L, type);
	}

}
