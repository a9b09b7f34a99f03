package com.norsavia.core;

/**
 * Fields are public and mutable; PluginRecord.isNewerThan and cacheKey read them directly, so a
 * change here shows up in those results.
 */
public final class PluginVersion {
    public int major;
    public int minor;
    public int patch;

    public PluginVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        // The decoded format takes exactly three integer arguments, in the order major, minor,
        // patch.
        return String.format(decode(0, 0, 0).intern(), this.major, this.minor, this.patch);
    }

    private static final byte[] encodedFormat = {84, 21, -3, -109, -59, 58, 13, -59, 58, 13, -59};
    private static int seed = 213;

    private static String decode(int indexArg, int lengthArg, int valueArg) {
        int index = 3 - indexArg * 4;
        int length = lengthArg * 3 + 8;
        byte[] table = encodedFormat;
        int value = 37 - valueArg * 4;
        byte[] buf = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value = -last + value + 4;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            buf[pos] = (byte) value;
            if (pos == last) {
                return new String(buf, 0);
            }
            pos++;
            value = -table[index] + value + 4;
        }
    }
}
