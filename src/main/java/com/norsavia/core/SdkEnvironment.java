/*
 * Static facade over two settings sources. ServiceLocator's settings supply identifiers, the
 * product version and the ticket path; LicenseSettings supplies the license fields. It also builds
 * base and license file locations under NorsaVia.getPathToBases() from names rebuilt by decode. It
 * formats a raw PCID into hyphenated UUID form.
 */
package com.norsavia.core;

import com.norsavia.NorsaVia;
import com.norsavia.license.LicensingScheme;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

public final class SdkEnvironment {
    public static String getUuid() {
        return ServiceLocator.getInstance().getSettings().getUUID();
    }

    public static String getPcid() {
        // The raw PCID goes through formatUuid, so it must be at most 32 characters long.
        return formatUuid(ServiceLocator.getInstance().getSettings().getPCID());
    }

    public static String getLicenseKey() {
        return LicenseSettings.getInstance().getOwnerName();
    }

    public static int getLicenseType() {
        return LicenseSettings.getInstance().getMaxDevices();
    }

    public static long getTimeoutMillis() {
        final long retryDelayHours = LicenseSettings.getInstance().getRetryDelay();
        // The retry delay is stored in hours; for example, 24 becomes 86,400,000 ms.
        return TimeUnit.HOURS.toMillis(retryDelayHours);
    }

    public static StreamSource getBasesStorage() {
        final byte b = encodedData[11];
        // Wraps a decoded entry under the bases directory in a FileStreamSource.
        final File basesDir = new File(NorsaVia.getPathToBases(), decode(b, b | 0x3d, encodedData[42]));
        return new FileStreamSource(basesDir);
    }

    public static String getBasesPath() {
        // Returns a path string rather than a stream source, joined with the platform separator.
        return NorsaVia.getPathToBases().getAbsolutePath()
                + File.separatorChar + decode(encodedData[36], -encodedData[64], encodedData[68]);
    }

    public static String getLicenseOwner() {
        return LicenseSettings.getInstance().getCustomerId();
    }

    public static long getRetryDelay() {
        return LicenseSettings.getInstance().getPollInterval();
    }

    public static String getProductVersion2() {
        return ServiceLocator.getInstance().getSettings().getProductVersion();
    }

    public static int getProductLevel() {
        return LicenseSettings.getInstance().getLevel();
    }

    public static String getTicketFilePath2() {
        return ServiceLocator.getInstance().getSettings().getTicketFilePath();
    }

    public static String getLicensePath() {
        final byte b = encodedData[68];
        final int offset = -encodedData[31];
        final String pathTemplate = decode(b, offset, offset & 0x1f0);
        // Keeps everything up to and including the last '.', then appends the priority. A template
        // "prefix.ext" with priority 3 gives "prefix.3". With no '.', lastIndexOf is -1,
        // substring(0, 0) is empty, and only the number remains.
        final String licensesDir = pathTemplate.substring(0,
                pathTemplate.lastIndexOf('.') + 1);
        final int licensePriority = LicenseSettings.getInstance().getPriority();
        return licensesDir + licensePriority;
    }

    public static LicensingScheme getLicensingScheme() {
        return LicenseSettings.getInstance().getLicensingScheme();
    }

    /**
     * Rebuilds an interned string from encodedData. The length is lengthOffset + 9, reading starts
     * at startOffset + 4, and the first byte is 116 minus initial. Each later byte subtracts the
     * next table entry.
     */
    private static String decode(final int lengthOffset, final int startOffset, final int initial) {
        final byte[] data = SdkEnvironment.encodedData;
        int value = 116 - initial;
        final int length = lengthOffset + 9;
        int index = startOffset + 4;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int pos;
        if (data == null) {
            value += -index;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            array[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(array, 0).intern();
            }
            value += -data[index];
            index++;
            pos = next;
        }
    }

    public static StreamSource getBases() throws FileNotFoundException {
        final byte b = encodedData[68];
        final File basesDir = new File(NorsaVia.getPathToBases(),
                decode(encodedData[10], b, b | 0x11));
        return new FileStreamSource(basesDir);
    }

    public static String formatUuid(final String pcid) {
        final int extraLength = 32 - pcid.length();
        // PCIDs longer than 32 characters are rejected. A null pcid already fails on length().
        if (extraLength < 0) {
            throw new IllegalArgumentException(decode(32, -encodedData[47], 33));
        }
        final StringBuilder sb = new StringBuilder(36);
        // Left-pads with zeros to exactly 32 characters.
        for (int i = 0; i < extraLength; ++i) {
            sb.append('0');
        }
        sb.append(pcid);
        // The insert positions already count earlier hyphens, giving an 8-4-4-4-12 layout in 36
        // chars. For example, "abc" becomes 00000000-0000-0000-0000-000000000abc.
        sb.insert(8, '-');
        sb.insert(13, '-');
        sb.insert(18, '-');
        sb.insert(23, '-');
        return sb.toString();
    }

    public static char[] getSeedChars() {
        // A new array is built on every call, so a caller may clear it without affecting later
        // calls.
        return new char[]{
                's',
                'e',
                'c',
                'r',
                'e',
                't'
        };
    }

    private static int seed = 79;
    private static final byte[] encodedData = new byte[]{ 124, 44, -98, -124, -2, -13, -2, 11, 3, -3, 6, 2, -19, 15, 55, -53, -15, -2, -28, -6, 3, 15, -2, 69, -83, -1, 2, 9, -5, 7, 71, -73, -10, 83, -76, -3, 1, 7, 2, -13, 82, -84, 12, 3, -9, 78, -71, -14, 12, 5, 68, -76, 7, -9, 7, -13, 12, 71, 11, 6, -8, 6, -15, 70, -54, 3, -19, -12, 0, 4, -3, 16, 2, 51, -60, -1, -8, 6, -11, 11, -2, 2, -4, -1, -4 };
}
