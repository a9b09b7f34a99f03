/*
 * Converts between bytes and base64 text using the standard 64-character alphabet with '='
 * padding. decode wraps decodeInto, which writes each complete four-character group to an output
 * stream as three bytes and checks that any trailing padding matches the leftover characters. The
 * encode overloads delegate to encodeBytes, which turns each three-byte group into four
 * characters, pads a short final group, and by default breaks lines every 76 characters.
 */
package com.renratro.android.util.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A utility class for base64 encoding/decoding.
 */
public class Base64Codec {

	/**
	 * Index i holds the character for the 6-bit value i; decodeInto maps characters back with
	 * arithmetic on the same ordering.
	 */
	private static final String BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	
    /**
     * Decodes the base64 encoded sections of <tt>data</tt>.
     * 
     * @param data
     *            base64 encoded data string.
     * @return the decoded <tt>byte[]</tt> or null if data is not valid base64
     **/
    public static byte[] decode(String data) {
        // The string length is an upper bound on the output, since four characters yield at most
        // three bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length());
        try {
			// An empty string decodes to an empty array; invalid input gives null, not the bytes
			// already decoded.
			return decodeInto(data, bytes) ? bytes.toByteArray() : null;
		} catch (IOException e) {
			throw new RuntimeException("This should never happen with a ByteArrayOutputStream!", e);
		}
    }
    
    /**
     * Decodes the base64 encoded sections of <tt>data</tt>. The decoded output is
     * streamed to <tt>output</tt>.
     * 
     * @param data
     *            base64 encoded data string.
     * @param output
     * 			  stream for the decoded data
     * @return true if data is successfully decoded; false otherwise
     **/
    public static boolean decodeInto(String data, OutputStream output) throws IOException {

        byte[] decodeBuffer = new byte[3];
        int byteValue;
        // outCount is the position, 1 to 4, of the next character within its group; 1 after the
        // loop means every group was complete.
        int outCount = 1;
        int i;

        for (i = 0; i < data.length(); i++) {
            int digit = data.charAt(i);
            if (Character.isWhitespace((char) digit)) {
                continue;
            }
            // Padding ends the data
            if (digit == '=') {
                // i is left on the '=' so the check after the loop can inspect it and the
                // character after it.
                break;
            }

            switch(digit) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    byteValue = digit - '0' + 52; // digits follow the 52 letters
                    break;
                case '+':
                    byteValue = 62;
                    break;
                case '/':
                    byteValue = 63;
                    break;
                default:
                    if (digit >= 'A' && digit <= 'Z') {
                        // digit - 'A' will give a position starts from 0
                        byteValue = digit - 'A';
                    } else if (digit >= 'a' && digit <= 'z') {
                        // digit of 'a' is 26 more than that of 'A'
                        byteValue = digit - 'a' + 26;
                    } else {
                        return false;
                    }
                    break;
            }

            // Example "TWE=": T=19, W=22, E=4; step 1 sets byte 0 to 76, step 2 adds 22>>>4=1
            // giving 77 ('M') and puts 6<<4=96 in byte 1, step 3 adds 4>>>2=1 giving 97 ('a').
            switch (outCount) {
                case 1:
                    decodeBuffer[0] = (byte) (byteValue << 2);
                    break;
                case 2:
                    decodeBuffer[0] |= (byte) (byteValue >>> 4);
                    decodeBuffer[1] = (byte) (0xF & byteValue);
                    decodeBuffer[1] <<= 4;
                    break;
                case 3:
                    decodeBuffer[1] |= (byte) (byteValue >>> 2);
                    decodeBuffer[2] = (byte) (0x3 & byteValue);
                    decodeBuffer[2] <<= 6;
                    break;
                case 4:
                    decodeBuffer[2] |= byteValue;
                    // Bytes reach output only when a group completes, so groups before an invalid
                    // character are already written.
                    output.write(decodeBuffer, 0, decodeBuffer.length);
                    break;
                default:
            }
            outCount++;
            if (outCount > 4) {
                outCount = 1;
            }
        }
        if (i < data.length()) {
            // outCount 3 means two characters of the last group arrived, giving one byte and
            // requiring "==" with no whitespace between; 4 means three arrived, giving two bytes
            // and one '=', as "TWE=" gives "Ma"; '=' at position 1 or 2 of a group is rejected.
            switch (outCount) {
                case 3:
                    output.write(decodeBuffer, 0, 1);
                    return data.charAt(i) == '=' && i + 1 < data.length() && data.charAt(i+1) == '=';
                case 4:
                    output.write(decodeBuffer, 0, 2);
                    return data.charAt(i) == '=';
                default:
                    return false;
            }
        } else {
            // Without padding the input must end on a group boundary.
            if (outCount == 1) {
                return true;
            } else {
                return false;
            }
        }
    }
        
    /**
     * Encodes a byte[] into a base64 string.
     */
    public static String encode(byte[] data) {
    	return encode(data, false);
    }

    public static String encode(byte[] data, boolean omitNewlines) {
        return (data == null) ? null : encodeBytes(data, 0, data.length, omitNewlines);
    }

    public static String encodeBytes(byte[] source, int off, int len, boolean omitNewlines) {
        if (source == null) {
            return null;
        }

        char[] out = new char[4];
        int i = off;
        int d = 0;
        int e = off + len;
        int line_length = 0;
        // oi is the position, 1 to 3, of the current byte in its group; shiftBits carries the low
        // bits of the previous byte into the next character.
        int oi = 1;
        int shiftBits = 0;
        StringBuilder stringBuilder = new StringBuilder();
        while (i < e) {
            // Maps the signed byte to 0..255, e.g. -1 becomes 127 + 128 = 255.
            if (source[i] >= 0) {
                d = source[i];
            } else {
                d = (source[i] & 127) + 128;
            }
            switch (oi) {
                case 1:
                    out[0] = BASE64_CHARS.charAt(d >>> 2);
                    shiftBits = d & 3;
                    break;
                case 2:
                    out[1] = BASE64_CHARS.charAt((shiftBits << 4) | (d >>> 4));
                    shiftBits = d & 15;
                    break;
                case 3:
                    out[2] = BASE64_CHARS.charAt((shiftBits << 2) | (d >>> 6));
                    out[3] = BASE64_CHARS.charAt(d & 63);
                    stringBuilder.append(out);
                    line_length ++;
                    // line_length counts four-character groups, so a multiple of 19 full groups
                    // also leaves a CRLF at the very end.
                    if (line_length % 19 == 0 && !omitNewlines) {
                        stringBuilder.append("\r\n"); // each line contains 76 characters followed by a "\r\n"
                    }
                    break;
            }
            i++;
            oi = oi < 3 ? oi + 1 : 1;
        }
        // oi 2 means one leftover byte, giving two characters plus "=="; oi 3 means two, giving
        // three plus '=': "Ma" (77, 97) yields T and W in the loop and E from 1<<2=4, so "TWE=";
        // empty input yields an empty string.
        switch (oi) {
            case 2:
                out[1] = BASE64_CHARS.charAt((shiftBits << 4));
                out[2] = '=';
                out[3] = '=';
                stringBuilder.append(out);
                break;
            case 3:
                out[2] = BASE64_CHARS.charAt(shiftBits << 2);
                out[3] = '=';
                stringBuilder.append(out);
                break;
        }
        return stringBuilder.toString();
    }
}
