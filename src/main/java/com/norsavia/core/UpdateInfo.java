/*
 * Exposes dates and counts for an installed update read from a directory. The constructor loads a
 * serialized Index object and a DatedFileRecord, and each getter returns a fixed default when its
 * source did not load. Static helpers return the stored offset as a date and turn the device id
 * hash into a number from 0 to 262143.
 */
package com.norsavia.core;

import com.dorrarex.components.updater.Index;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

public final class UpdateInfo {

    private final Index index;
    private final DatedFileRecord helper;
    private static final Date fallbackDate = new GregorianCalendar(2012, 4, 12, 17, 52).getTime();

    /**
     * Gets the date stored as offset value
     *
     * @return stored date
     */
    public static Date getCurrentDate() {
        HealthcareInfoFactory healthcareInfo = HealthcareInfoFactory.getInstance();
        return new Date(healthcareInfo.getOffset());
    }

    /**
     * computes an 18-bit offset value from the 32 hex digits hash
     * @return offset
     */
    public static long computeHash() {

        String hash = HealthcareInfoFactory.getInstance().getDeviceId();
        // If the stored id is not exactly 32 characters, an id derived from the app context is
        // used instead; if that one is also not 32 characters, the method throws
        // IllegalStateException.
        if(hash.length() != 32){
            hash = DeviceIdentifier.getHashedDeviceId(SdkContext.getInstance().getContext());
        }

        if(hash.length() != 32){
            throw new IllegalStateException(decode(-encodedKey[6], -encodedKey[6], encodedKey[12]).intern());
        }

        // 32 hex digits split into four 8-digit words, each at most 0xFFFFFFFF, so each fits in a
        // long. A non-hex digit makes parseLong throw NumberFormatException.
        final int widht = hash.length() / 4;
        long abcd[] = new long[4];
        // parse four 32-bit hex parts: a, b, c, d (128-bit)
        for(int i = 0; i < 4; ++i){
            int from  =  i * widht;
            int to = from + widht;
            abcd[i] = Long.parseLong(hash.substring(from, to), 16);
        }

        // scale the combined 32-bit value down to 18 binary digits

        // 262143
        final long numOffsetsMax = (1 << 18) - 1;
        long sum = (abcd[0] ^ abcd[1] ^ abcd[2] ^ abcd[3]);
        // XOR keeps the sum within 32 bits, and the product stays below 2^50, so it cannot
        // overflow. For example, 0x80000000 * 262143 / 4294967295 gives 131071, and 0xFFFFFFFF
        // gives 262143.
        sum = (sum * numOffsetsMax / 4294967295L);

        return sum;
    }

    public static UpdateInfo fromDirectory(File dir) {
        return new UpdateInfo(dir);
    }

    private UpdateInfo(File dir) {
        index = (Index) SafeFileStore.readObject(new File(dir, decode(encodedKey[12], encodedKey[12], -encodedKey[6]).intern()));
        helper = DatedFileRecord.loadRecord(dir);
    }

    public boolean isLoaded() {
        return helper != null;
    }

    public Date getReleaseDate() {
        return helper != null ? helper.getTimestamp() : new Date(0);
    }

    public Date getDate() {
        // A new Date is returned each time, so a caller changing it does not alter the shared
        // default.
        return index != null ? index.getDate() : new Date(fallbackDate.getTime());
    }

    public int getRecordCount() {
        return helper != null ? helper.getVersion() : 0;
    }

    public long getThreatCount() {
        return index != null ? index.getMobileThreatsCount() : 0L;
    }

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decode(int num1, int num2, int num3) {
        byte[] container = encodedKey;
        // Length is num1 * 14 + 5 and the first byte is 105 - num2 * 32; each later byte subtracts
        // the next table entry, starting at index 8 - num3 * 4.
        byte[] outStr = new byte[num1 * 14 + 5];
        int value = 105 - num2 * 32;
        int k = 7 - num3 * 4;
        int i = 0;
        if (container == null) {
            value = outStr.length - k;
        }
        while (true) {
            outStr[i] = (byte) value;
            if (++i == outStr.length) {
                return new String(outStr, 0);
            }
            k++;
            value -= container[k];
        }
    }

    private static final byte[] encodedKey = new byte[]{64, -42, 25, 19, -5, 10, -1, -19, -37, 11, -12, -3, 0, 13, 2, -17, 84, -72, 7, -18, 11, 72, -83, 10, -17, 21};
    private static int seed = 186;
}
