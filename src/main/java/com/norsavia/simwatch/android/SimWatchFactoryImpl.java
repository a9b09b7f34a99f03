package com.norsavia.simwatch.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.SimWatchFactoryBase;
import com.norsavia.core.TelephonyImsiProvider;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

@PublicAPI
public class SimWatchFactoryImpl extends SimWatchFactoryBase {
    /**
     * Constructor
     *
     * @param storage instance of {@code ServiceStateStorage}
     * @param context instance of {@code Context}
     */
    public SimWatchFactoryImpl(ServiceStateStorage storage, Context context)
            throws SdkLicenseViolationException {
        // The telephony service is looked up and wrapped each time this constructor runs; a
        // licence failure in the base constructor propagates as SdkLicenseViolationException.
        super(context, storage,
                new TelephonyImsiProvider((TelephonyManager) context.getSystemService(decryptString(0, 0, 0).intern())));
    }
    private static final byte[] encodedBytes = {8, 108, 2, 21, 7, -8, 0, 8};
    private static int defaultIndex;


    static {
        defaultIndex = 78 - 78;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decryptString(int k, int offset, int reserved) {
        byte[] data = encodedBytes;
        int baseValue = 14 * 8;
        // With all-zero arguments this yields 5 bytes: the first is 112, and the rest use table
        // entries 4 to 7.
        int start = 3 - 2 * k;
        int total = 5 - 2 * reserved;

        byte[] result = new byte[total];
        int last = total - 1;
        int cursor;
        int shift = offset * 4 + baseValue;

        if (data == null) {
            cursor = 0;
            shift = -start + shift - 1;
        } else {
            cursor = 0;
        }

        while (true) {
            result[cursor] = (byte) shift;
            start++;
            if (cursor == last) {
                return new String(result, 0);
            }
            byte step = data[start];
            cursor++;
            // Each later byte equals the previous one minus the table entry minus 1.
            shift = -step + shift - 1;
        }
    }
}
