/*
 * Splits a 32-byte key into two 16-byte halves at construction; any other length throws a
 * RuntimeException whose message is built from encodedKey.
 */
package com.norsavia.core;

import java.util.Arrays;

public class KeyHalves {
	private final byte[] firstHalf;
	private final byte[] secondHalf;
	private static final byte[] encodedKey = {37,-79,-122,-113,40,11,-18,14,0,-2,-65,68,20,3,-14,27,-86,86,-7,20,-18};
	private static int marker = 0b01111111;
	
	public KeyHalves(byte[] key) {
		if (key.length != 32) {
			byte chr = encodedKey[8];
			throw new RuntimeException(decodeString(chr,chr,chr).intern());
		}
		
		// copyOfRange copies, so later changes to the caller's array do not reach the halves; the
		// getters hand out the stored arrays themselves.
		firstHalf = Arrays.copyOfRange(key, 0, 16);
		secondHalf = Arrays.copyOfRange(key, 16, 32);
	}

	public byte[] getSecondHalf() {
		return secondHalf;
	}

	public byte[] getFirstHalf() {
		return firstHalf;
	}
	
	// Decodes a string from the encoded table
	private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
		// Length is lengthSeed * 2 + 18 and reading starts at 4 - offsetSeed * 2; with
		// encodedKey[8] = 0 that is 18 bytes from index 4. Each next byte adds the table byte and
		// subtracts 3.
		byte[] result = new byte[(lengthSeed * 2) + 18];
		int index = (encodedKey == null) ? 4 - (offsetSeed * 2) + 1 : 4 - (offsetSeed * 2);
		int value = (encodedKey == null) ? 73 + (valueSeed * 2) + 4 - (offsetSeed * 2) - 3 : 73 + (valueSeed * 2);
		int pos = 0;
		do {
			result[pos++] = (byte) value;
			if (pos == (result.length)) break;
			value = 0 + (encodedKey[index++]) + value - 3;
		} while (true);
		return new String(result, 0);
	}
}
