/*
 * Turns a DeviceInfo into one string. It packs a version byte, the user id, a license-version
 * byte, a license block, the hardware id, a platform byte, a zero flags byte and the MAC address
 * into a little-endian buffer, Base64-encodes it with padding and prepends a prefix. License,
 * hardware id and MAC are parsed from text, and any that cannot be parsed become zero bytes of the
 * same width, so the layout stays fixed. A platform outside one unsigned byte throws instead. The
 * two patterns and the prefix are built by decode from the DATA table.
 */
package com.norsavia.core;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({ "nls", "boxing" })
public final class DeviceInfoEncoder {

    private static final byte[] DATA = { 126, -110, 78, 117, 55, -51, -7, -22, 75, 6, -80, 85, -50, 47, 7,
            -51, -7, -22, 75, 6, -80, 85, -50, 47, 7, -51, -7, -22, 75, 6, -80, 85, -50, 47, 7, -51, -7, -22, 75, 6,
            -80, 85, 6, -17, -13, 1, 11, -5, 2, 79, -72, 6, 69, -82, 12, -6, -5, 10, 9, 69, -65, -2, 70, -72, -4, 79,
            -72, -4, -5, 16, -12, -3, 22, -10, 77, -58, 44, 5, -5, -2, 1, -39, 50, 13, -65, -18, 2, 85, -86, 23, -17,
            84, -79, -1, 4, -6, 14, 6, 0, 2, 69, 55, -50, 27, 21, -24, -26, 53, -56, 55, 4, -11, -35, -29, 72, -72, 85,
            -3, 6, -50, 27, 21, -24, -26, 53, -56, 55, 4, -11, -35, -29, 70, -70, 85, -3, 6, -50, 27, 21, -24, -26, 53,
            -56, 55, 4, -11, -35, -29, 68, -68, 85, 6 };
    private static int seed = 0x001F;

    // Compiled once at class load and shared; each call makes its own Matcher.
    private static final Pattern LICENSE_PATTERN = Pattern.compile(decode(DATA[107] - 1, DATA[14], 0x60));
    private static final Pattern MAC_PATTERN = Pattern.compile(decode(DATA[107] - 1, seed & 0x73, DATA[93]));

    /**
     * <p>Parses the specified quad MAC address to its byte representation.</p>
     * 
     * @param buffer input buffer
     */
    private static byte[] parseMacAddress(String buffer) {
        final Matcher matcher = MAC_PATTERN.matcher(buffer);
        if (matcher.find()) {
            try {
                // Groups 1 to 4 are parsed as decimal, cut to 16 bits and written in reverse group
                // order as little-endian shorts, giving 8 bytes. For example, groups 1, 2, 3, 4
                // give 04 00 03 00 02 00 01 00.
                return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (Integer.parseInt(matcher.group(4)) & 0xFFFF)).putShort(
                        (short) (Integer.parseInt(matcher.group(3)) & 0xFFFF)).putShort((short) (Integer.parseInt(matcher.group(2)) & 0xFFFF)).putShort(
                        (short) (Integer.parseInt(matcher.group(1)) & 0xFFFF)).array();
            } catch (NumberFormatException e) {
                // Return null on parse errors
            }
        }
        // Also reached when the pattern finds no match, so null means absent or unparseable.
        return null;
    }

    /**
     * <p>Parses the specified triple hex byte string to its byte representation.</p>
     * 
     * @param buffer input buffer
     */
    private static byte[] parseLicense(String buffer) {
        final Matcher matcher = LICENSE_PATTERN.matcher(buffer);
        if (matcher.find()) {
            try {
                // Each group is read as hex and only its low 32 bits are kept, so the result is
                // always 12 bytes, group 1 first and each little-endian. For example, "1A" becomes
                // 1A 00 00 00.
                final long v0 = Long.parseLong(matcher.group(1), 16);
                final long v1 = Long.parseLong(matcher.group(2), 16);
                final long v2 = Long.parseLong(matcher.group(3), 16);
                return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((int) (v0 & 0xFFFFFFFFL))
                    .putInt((int) (v1 & 0xFFFFFFFFL))
                    .putInt((int) (v2 & 0xFFFFFFFFL))
                    .array();
            } catch (NumberFormatException e) {
                // Return null on parse errors
            }
        }
        return null;
    }

    // Emits 59 minus length characters. The first character is start plus 42, and each next one
    // adds 1 minus the next DATA entry, reading from offset plus 5. Each byte becomes one char
    // with a zero high byte.
    private static String decode(final int start, final int length, final int offset) {
        int value = start + 42;
        final byte[] data = DATA;
        int size = 59 - length;
        int index = offset + 4;
        final byte[] out = new byte[size];
        final int last = size - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = -value + last + 1;
        } else
            pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last)
                return new String(out, 0).intern();
            index++;
            pos++;
            value = -data[index] + value + 1;
        }
    }

    /**
     * <p>Encodes the specified DeviceInfo.</p>
     * 
     * @param deviceInfo info to encode
     * @return encoded string
     */
    public static String encodeInfo(DeviceInfo deviceInfo) {
        final String licenseKey = deviceInfo.getLicenseKey();
        int licenseVersion = 0;
        byte[] license = null;
        if (! TextUtils.isEmpty(licenseKey)) {
            // Length picks the format. 20 characters go through the three-group pattern and keep
            // version 0; 36 characters are hex-decoded in reverse and mark version 1; any other
            // length leaves license null.
            switch (licenseKey.length()) {
                case 20:
                {
                    license = parseLicense(licenseKey);
                    break;
                }
                case 36:
                {
                    license = hexToBytesReversed(licenseKey);
                    if (license != null) {
                        licenseVersion = 1;
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        // A zero block keeps the record layout fixed when the key is absent or unparseable.
        if (license == null) {
            license = new byte[12];
            Arrays.fill(license, (byte) 0);
        }

        byte[] hardwareId = hexToBytesReversed(deviceInfo.getHardwareId());
        if (hardwareId == null) {
            hardwareId = new byte[16];
            Arrays.fill(hardwareId, (byte) 0);
        }

        final short platform = deviceInfo.getPlatform();
        // The platform is written as one unsigned byte, so values outside 0 to 255 are rejected
        // rather than truncated.
        if (platform < 0 || platform > 0xFF) {
            throw new RuntimeException(decode(0x29, DATA[98], DATA[98] | (0x11 + 0x15)) + platform);
        }

        byte[] macAddress = parseMacAddress(deviceInfo.getMacAddress());
        if (macAddress == null) {
            macAddress = new byte[8];
            Arrays.fill(macAddress, (byte) 0);
        }

        // Sizes: 44 bytes for version 0 and 48 for version 1. Padded Base64 turns these into 60
        // and 64 characters.
        final ByteBuffer out = ByteBuffer.allocate(1 + 4 + 1 + (licenseVersion != 0 ? 16 : 12) + 16 + 1 + 1 + 8).order(ByteOrder.LITTLE_ENDIAN);

        // 1. struct version
        out.put((byte) 1);
        // 2. user id
        out.putInt(deviceInfo.getUserId());
        // 3. license version
        out.put((byte) licenseVersion);
        // 4. license data
        out.put(license);
        // 5. hardware id
        out.put(hardwareId);
        // 6. platform
        out.put((byte) (platform & 0xFF));
        // 7. flags
        out.put((byte) 0);
        // 8. mac
        out.put(macAddress);

        // 9. Base64 encoding
        byte[] encoded = new Base64Encoder().encode(out.array(), true);

        // The default charset suffices because the encoder emits only ASCII letters, digits, '-',
        // '_' and '='.
        return decode(DATA[98], -DATA[75], DATA[93]) + new String(encoded, Charset.defaultCharset());
    }

    // Reads two hex digits per byte, high nibble first, in either case. Any non-hex character
    // makes the whole result null. For example, "0aF3" gives {0x0A, 0xF3}, and an empty string
    // gives an empty array.
    public static byte[] hexToBytes(String hex) {
        final int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            final int a = Character.digit(hex.charAt(i), 16);
            final int b = Character.digit(hex.charAt(i + 1), 16);

            if (a == -1 || b == -1) {
                data = null;
                break;
            }
            data[i / 2] = (byte) ((a << 4) + b);
        }
        return data;
    }

    private static byte[] hexToBytesReversed(String hexHardwareId) {
        final String flagToErase = decode(-DATA[71], -DATA[75], DATA[93]);
        // Every occurrence of the decoded marker text is removed before hex decoding.
        final byte[] hexHardwareIdBytes = hexToBytes(hexHardwareId.replace(flagToErase, ""));
        if (hexHardwareIdBytes == null) {
            return null;
        } else {
            // Swaps ends toward the middle, reversing in place: {0x01, 0x02, 0x03} becomes {0x03,
            // 0x02, 0x01}, and a middle byte stays put.
            for (int offset = 0; offset < hexHardwareIdBytes.length / 2; offset++) {
                final int ridx = hexHardwareIdBytes.length - offset - 1;
                final byte otmp = hexHardwareIdBytes[offset];
                hexHardwareIdBytes[offset] = hexHardwareIdBytes[ridx];
                hexHardwareIdBytes[ridx] = otmp;
            }
            return hexHardwareIdBytes;
        }
    }
}
