/*
 * Value object pairing a detection type with a virus name. The int-only constructor stores an
 * empty name, and the ThreatInfo constructor takes the name from getVirusName. That name goes
 * through the private constructor, which rejects null or empty names with an
 * IllegalArgumentException whose message decodeString builds from the byte table.
 */
package com.norsavia.core;

import android.text.TextUtils;

import com.norsavia.antivirus.ThreatInfo;

public class ThreatDetection
{
    /**
     * Only decodeString reads this table; the private constructor passes entry 10 as all three
     * arguments.
     */
    private static final byte[] encodedData = {1, 4, -68, 85, -54, 1, -1, 14, 62, -71, 0, -22, 16, 62, -73, -12, -6, 79, -10, -29, -56, 46, -52, 14, -12, -9, -2, 30, -22, -17, -5, 6, -11, 74, 4, -70, -1, -16, 68, -80, 81, -69, -6, 66, -72, -15, -7, 17, -14, -10, 80, -81, -10, 6, -3};
    private static int seed = 234;

    public final int detectionType;

    final String virusName;

    public ThreatDetection(int detectionType) {
        this.detectionType = detectionType;
        // Stores "" directly, so this path does not get the non-empty check applied by the other
        // constructors.
        this.virusName = "";
    }

    public ThreatDetection(int detectionType, ThreatInfo threatInfo) {
        this(detectionType, threatInfo.getVirusName());
    }

    private ThreatDetection(int detectionType, String virusName) {
        // TextUtils.isEmpty is true for both null and a zero-length string.
        if (TextUtils.isEmpty(virusName)) {
            byte item = encodedData[10];
            throw new IllegalArgumentException(decodeString(item, item, item).intern());
        }
        this.detectionType = detectionType;
        this.virusName = virusName;
    }

    // Decodes a string stored in encodedData
    private static String decodeString(int offset, int size, int start) {
        // Output length is size*2 + 52 bytes; the first byte is start*4 + 69, and the read index
        // starts at 3 - offset*4.
        int length = (size * 2) + 52;
        byte[] data = encodedData;
        int index = 3 - (offset * 4);
        int value = (start * 4) + 69;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = -last + index - 3;
        } else {
            pos = 0;
        }
        while (true) {
            // The index is advanced before each write, so the first table entry read is one past
            // the starting index.
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            // Each later byte is the previous one minus the next table entry, minus 3.
            value = -data[index] + value - 3;
        }
    }
}
