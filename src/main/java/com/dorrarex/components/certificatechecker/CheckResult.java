/*
 * Holds one immutable certificate-check result: a Verdict, an ExtendedVerdict and an integer code.
 * The two verdicts are chosen by ordinal in the constructor. toString joins the three values with
 * labels built at runtime from the byte table by decodeString.
 */
package com.dorrarex.components.certificatechecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

@NotObfuscated
public final class CheckResult {
    private static final byte[] encodedData = {21, 32, -64, -112, -67, -12, -1, -25, -6, -17, -15, -2, -31,
            -29, -2, -21, -10, -33, 68, -45, -67, -12, 33, -60, -5, -17, 53, -45, 13, -4, -11, -31, -29, -2, -21,
            -10, -33, 68, -45, 13};
    private static int key = 44;
    private final ExtendedVerdict extendedVerdict;
    private final int extendedCode;
    private final Verdict verdict;

    /**
     * id and extendedId are ordinals into Verdict.values() and ExtendedVerdict.values(); a value
     * out of range throws ArrayIndexOutOfBoundsException.
     */
    public CheckResult(int id, int extendedId, int extendedCode) {
        this.verdict = Verdict.values()[id];
        this.extendedVerdict = ExtendedVerdict.values()[extendedId];
        this.extendedCode = extendedCode;
    }

    public int getExtendedCode() {
        return extendedCode;
    }

    public ExtendedVerdict getExtendedVerdict() {
        return extendedVerdict;
    }

    public Verdict getVerdict() {
        return verdict;
    }

    @Override
    public String toString() {
        // 100 is only the starting capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(100);
        // Each label's length is 17 minus its first argument; encodedData[8] is -6, so the first
        // label is 6 and 11 bytes long, and the final call with 16 gives 1 byte.
        sb.append(decodeString(-encodedData[8], -encodedData[8] | 0b101001, encodedData[6] + 1))
                .append(verdict)
                .append(decodeString(-encodedData[10], encodedData[6] + 1, -encodedData[6]))
                .append(decodeString(encodedData[6] + 1, -encodedData[7], -encodedData[7] + 1))
                .append(extendedVerdict).append(
                decodeString(-encodedData[10], encodedData[6] + 1, -encodedData[6]))
                .append(decodeString(7, -encodedData[7], -encodedData[16]))
                .append(extendedCode)
                .append(decodeString(16, 49, encodedData[6] + 1));

        return sb.toString();
    }

    // Builds a string from encodedData; each character is derived from the previous one.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        // The first byte is valueSeed + 44, reading starts at 30 − indexSeed, and the length is 17
        // − lengthSeed, so lengthSeed must stay below 17.
        int value = valueSeed + 44;
        byte[] source = encodedData;
        int index = 30 - indexSeed;
        byte[] decoded = new byte[17 - lengthSeed];
        int position = 0;
        int lastIndex = 17 - lengthSeed - 1;
        if (source == null) {
            position = 0;
            value = (((-value) + index) - 16);
            index++;
        }
        while (true) {
            decoded[position] = (byte) value;
            if (position == lastIndex) {
                return new String(decoded, 0).intern();
            }
            position++;
            // Each next byte is the previous value minus the source byte minus 16, cut to a byte
            // when stored.
            value += -source[index];
            index++;
            value = (value - 16);
        }
    }
}
