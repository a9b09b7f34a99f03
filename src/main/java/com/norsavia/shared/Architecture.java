/*
 * Maps the device's primary CPU ABI name to an ARCH_ABI constant. detectAbi tests the name against
 * a fixed sequence of regular expressions, and the first one that matches picks the constant.
 * decodeString rebuilds each expression from the shared byte table on every call.
 */
package com.norsavia.shared;

import android.os.Build;

public final class Architecture {

	private static final byte[] encodedAbiPatterns = {
			92, -83, -25, 64, 68, 6, -66, 23, 17, -4,
			48, 6, 5, -4, 22, -9, 8, -3, 1, -13,
			9, -5, 67, -65, 31, -13, 9, 12, 8, 3,
			-3, 64, -69, 67, 13, 8, -13, 9, -5, 69,
			-67, 31, -13, 9, 12, 8, 3, -3
	};
	private static int patternSeed = 152;

	public static ARCH_ABI getAbi() {
		return detectAbi(Build.CPU_ABI);
	}

	/**
	 * The tests run in the order Arm, Armv7, X86, Mips, Power, and the first full match wins,
	 * since String.matches must match the whole name. A name that matches no pattern gives null,
	 * and a null name throws.
	 */
	public static ARCH_ABI detectAbi(final String abi) {
		ARCH_ABI result;
		if (abi.matches(decodeString(encodedAbiPatterns[7], encodedAbiPatterns[24], encodedAbiPatterns[12]))) {
			result = ARCH_ABI.Arm;
		} else if (abi.matches(decodeString(encodedAbiPatterns[7], encodedAbiPatterns[34] + 1, encodedAbiPatterns[18] - 1))) {
			result = ARCH_ABI.Armv7;
		} else if (abi.matches(decodeString(encodedAbiPatterns[18] - 1, -encodedAbiPatterns[18], encodedAbiPatterns[20]))) {
			result = ARCH_ABI.X86;
		} else {
			final int mipsEnd = encodedAbiPatterns[27] - 1;
			if (abi.matches(decodeString(mipsEnd, mipsEnd, mipsEnd + 3))) {
				result = ARCH_ABI.Mips;
			} else {
				final byte powerStart = encodedAbiPatterns[16];
				if (abi.matches(decodeString(powerStart, powerStart - 1, encodedAbiPatterns[34]))) {
					result = ARCH_ABI.Power;
				} else {
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * Builds a string of 18 minus sizeComplement bytes, so sizeComplement 10 yields 8 characters.
	 * The first byte is 120 minus firstChar. Each later byte is the previous one minus the next
	 * table byte plus 4, reading from index offset plus 5.
	 */
	private static String decodeString(int firstChar, int offset, int sizeComplement) {
		int length = 18 - sizeComplement;
		int value = 120 - firstChar;
		byte[] data = encodedAbiPatterns;
		int pos = offset + 4;
		byte[] result = new byte[length];
		int last = length - 1;
		int i;
		if (data == null) {
			i = 0;
			value = -value + pos + 4;
		} else {
			i = 0;
		}
		while (true) {
			result[i] = (byte) value;
			pos++;
			if (i == last) {
				// The high-byte constructor turns each byte into the char of its unsigned value, 0
				// to 255, with no charset involved.
				return new String(result, 0).intern();
			}
			i++;
			value = -data[pos] + value + 4;
		}
	}

	/**
	 * Processor ABI families the SDK ships native code for.
	 */
	public enum ARCH_ABI {
		Arm("armeabi"),
		Armv7("armeabi-v7a"),
		X86("x86"),
		Mips("mips"),
		Power("power");

		private final String stringValue;

		ARCH_ABI(String stringValue) {
			this.stringValue = stringValue;
		}

		/** The ABI's directory name in native library folders. */
		public String getStringValue() {
			return stringValue;
		}

		/** The code native code gets for the ABI; 0 is left for an unknown ABI. */
		public int getInt() {
			return ordinal() + 1;
		}
	}
}
