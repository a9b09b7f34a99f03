package com.norsavia.core;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Class with utility methods for strings.
 *
 */
public class StringUtils {
	/**
	 * Both patterns below are built from this table when the class loads.
	 */
	private static final byte[] encodedPatterns = {56, 106, 108, 102, -1, 12, 23, -13, 52, -2, -53, -8, 50, -79, 55, 18, -47, 40,
			1, -14, -38, -33, 31, -8, 50, -79, 55, 18, -47, 40, 1, -14, -38, 0, 24, 18, -47, -9, 50, -79, 72, 1, -14,
			10, -52, -33, 66, -36, 27, 26, -59, -1, -3, -3, 27, -30, 57, -61, 54, -58, 52, -3, -3, -3, -3, -3, -3, -17,
			-4, 22, -58, 49, -51, -8, 50, -79, 55, 18, -47, 40, 1, -14, -38, 50, -52, -3, 44, -48, 43, -48, 50, -3, 0,
			-53, 24, 18, -47, -9, 50, -79, 72, 1, -14, -38, -33, 31, 24, 18, -47, -9, 50, -79, 72, 1, -14, -38, 0, 24,
			18, -47, -9, 50, -79, 72, 1, -14, 10, -52, -33, 66, -36, 27, 26, -59, -1, -3, -3, 27, -30, 57, -61, 54, -58,
			52, -3, -3, -3, -3, -3, -3, -17, -4, 22, -58, 49, -51, 24, 18, -47, -9, 50, -79, 72, 1, -14, -37, 43, -48,
			50, 3, 1, -8, 50, -79, 55, 18, -47, 40, 1, -14, 22, -4, -3, -3, -3, -3, -5, -3, -6, -16, -4, -33, -3, -3,
			-29, -3, -3, -3, 79, -50, 48, 1, -25, 3, -36, 44, -47, -8, 50, -79, 55, 18, -47, 40, 1, -14, 22, -4, -3, -3,
			-3, -3, -5, -3, -6, -16, -4, -33, -3, -3, -29, -3, -3, -3, 79, -50, 48, 0, -3, -24, 22, -25, 3, -35, -8, 50,
			-79, 55, 18, -47, 40, 1, -14, -38, 51, -25, 3, -35, -8, 50, -79, 55, 18, -47, 40, 1, -14, 10, -50, 49, -51,
			-8, 50, -79, 55, 18, -47, 40, 1, -14, -38, 50, -24, -31, 44, 3, -4, -50, -8, 50, -79, 55, 18, -47, 40, 1,
			-14, -38, 51, -25, 3, -35, -8, 50, -79, 55, 18, -47, 40, 1, -14, 10, -50, 49, -51, -8, 50, -79, 55, 18, -47,
			40, 1, -14, -38, 50, -24, 25};
	private static int seed = 74;
	/**
	 * Upper case, so toHexString gives "0AFF" rather than "0aff".
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	private static final Pattern primaryPattern;
	private static final Pattern secondaryPattern;

	static {
		// A bad pattern would fail class initialisation, and every StringUtils method would then
		// be unusable.
		byte primarySeed = encodedPatterns[33];
		primaryPattern = Pattern.compile(decodeString(primarySeed, primarySeed, -encodedPatterns[9]).intern());
		byte secondarySeed = encodedPatterns[33];
		secondaryPattern = Pattern.compile(decodeString(secondarySeed, (secondarySeed | 0x51), encodedPatterns[33]).intern());
	}

	/**
	 * Similar to {@link String#compareToIgnoreCase(String)},
	 * but always puts empty strings before non-empty ones.
	 *
	 * @see #isEmpty(String)
	 * @param str1 a String to compare.
	 * @param str2 a String to compare with str1.
	 * @return a negative integer, zero, or a positive integer as str1 is less
	 * than, equal to, or greater than str2.
	 */
	public static int compareIgnoreEmpty(String str1, String str2) {
		// Null and "" both count as empty. Whitespace-only strings do not.
		boolean str1Empty = StringUtils.isEmpty(str1);
		boolean str2Empty = StringUtils.isEmpty(str2);

		//two empty strings
		if(str1Empty && str2Empty) {
			return 0;
		}

		// one of strings is empty
		if(str1Empty) {
			return -1;
		} else if (str2Empty) {
			return 1;
		}

		// both strings are filled
		return str1.compareToIgnoreCase(str2);
	}

	/**
	 * Encodes bytes to base64 string.
	 * @param bytes to encode.
	 * @return base64 string.
	 */
	public static final String encodeBase64(byte[] bytes) {
	    // Null gives "". NO_WRAP drops line breaks and NO_PADDING drops '='. For example, one byte
	    // encodes to 2 chars instead of 4.
	    return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING);
    }

	/**
	 * Checks if string is empty.
	 * @param s string to check
	 * @return true if string is empty, otherwise false
	 */
	public static boolean isEmpty(String s) {
	    // " " is not empty here. See isBlank.
	    return s == null || s.length() == 0;
    }

	// Decodes a string from the encoded table.
	private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
		// Length is 163 - 2 * lengthSeed. The first byte is 94 - 9 * valueSeed, and each later
		// byte is the previous value minus the table byte minus 2, read from 170 - 2 * indexSeed.
		// For example, lengthSeed 80 gives 3 bytes.
		int srcIndex = 169 - indexSeed * 2;
		int value = 94 - valueSeed * 9;
		int dstIndex = -1;
		byte[] source = encodedPatterns;
		int length = 163 - lengthSeed * 2;
		byte[] buffer = new byte[length];
		int last = length - 1;
		if (source == null) {
			value = -srcIndex + value - 2;
		}
		while (true) {
			dstIndex++;
			buffer[dstIndex] = (byte) value;
			if (dstIndex == last) {
				return new String(buffer, 0);
			}
			srcIndex++;
			value = -source[srcIndex] + value - 2;
		}
	}

	/**
	 * Reads the whole stream into a string.
	 * @param in Input stream to read.
	 * @return String data read from stream.
	 * @throws IOException
	 */
	@SuppressWarnings("resource") public static String readStream(InputStream in) throws IOException {
		byte charsetSeed = encodedPatterns[18];
		// The charset name comes from decodeString. An unsupported name throws
		// UnsupportedEncodingException.
		return StringUtils.readStreamWithCharset(in, decodeString(charsetSeed, (charsetSeed | 0x52), encodedPatterns[198]).intern());
	}

	private static String readStreamWithCharset(InputStream in,
			String charsetName) throws IOException {
		// The whole stream is held in memory before decoding.
		byte[] bytes = StreamUtils.readAll(in);
		return new String(bytes, charsetName);
	}

	/**
	 * Converts byte array to hex string.
	 * @param value
	 * @return a {@code String} object whose value is a hex
	 * representation of the specified byte array.
	 */
	public static final String toHexString(final byte[] value) {
        // Null gives an empty string, not "null".
        if (value == null) {
            return "";
        }

        final int length = value.length;
        final StringBuilder result = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // Masking turns a negative byte into 0..255, so b >>> 4 stays in 0..15. For example,
            // -1 becomes 255 and yields "FF".
            final int b = value[i] & 0xFF;
            result.append(HEX_DIGITS[b >>> 4]);
            result.append(HEX_DIGITS[b & 0x0F]);
        }

        return result.toString();
    }

	/**
	 * Like {@link Object#equals(Object)} but does not throw
	 * {@link NullPointerException} if one of the instances being compared is null.
	 *
	 * @param lhs the left hand side instance to compare with rhs
	 * @param rhs the right hand side instance to compare with lhs
	 *
	 * @return true if both are null
	 * or if both are non-null and equal to each other
	 */
	@SuppressWarnings({
			"PMD.IfStmtsMustUseBraces",
			"PMD.CompareObjectsWithEquals",
			"PMD.NPathComplexity",
			"PMD.MethodReturnsInternalArray"
	})
	public static boolean equalsNullSafe(final CharSequence lhs, final CharSequence rhs) {
		if (lhs == null && rhs == null) {
			return true;
		}

		if ((lhs == null && rhs != null) || (lhs != null && rhs == null)) {
			return false;
		}

		// Uses lhs.equals, so a String and a StringBuilder with the same chars compare unequal.
		return lhs.equals(rhs);
	}


	/**
	 * Checks whether a string consists only of whitespaces
	 *
	 * @param str the string to check
	 *
	 * @return whether the string conforms to the described above criteria
	 */
	@SuppressWarnings("PMD.IfStmtsMustUseBraces")
	public static boolean isBlank(final String str) {
		if (str == null) {
			return true;
		}

		// trim strips only chars up to U+0020, so other Unicode spaces make the string non-blank.
		return (str.trim().length() == 0);
	}


	/**
	 * Case-insensitive wrapper for contains in {@link String}
	 * @param str String to look in
	 * @param searchStr String to search
	 * @return True if string found, false if not.
	 */
	public static boolean containsIgnoreCase(String str, String searchStr) {
		// Neither argument may be null. Locale.ENGLISH keeps case mapping independent of the
		// device locale.
		return str.toLowerCase(Locale.ENGLISH).contains(searchStr.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * @param str1
	 * @param str2
	 *
	 * @return is given {@link String} either empty or equals one another.
	 */
	public static boolean equalsOrBothEmpty(String str1, String str2) {
		// Null and "" count as equal. Non-empty values compare case-sensitively.
		boolean isStr1Empty = StringUtils.isEmpty(str1);
		boolean isStr2Empty = StringUtils.isEmpty(str2);
		if (isStr1Empty && isStr2Empty) {
			return true;
		} else if (isStr1Empty != isStr2Empty) {
			return false;
		} else {
			return str1.equals(str2);
		}
	}

}
