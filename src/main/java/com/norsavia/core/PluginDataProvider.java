package com.norsavia.core;

import com.norsavia.plugins.SdkDataProvider;
import com.norsavia.plugins.impl.PluginManagerImpl;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.Map;

public final class PluginDataProvider implements SdkDataProvider {

    private boolean enabled;

    @Override
    public Object getSdkData(String className, String dataKey) {
        Object data = null;
        // A null dataKey throws NullPointerException here.
        final String key = dataKey.toLowerCase();
        // The first two keys are compared with the lower-cased key, so they match in any case. The
        // last two are compared with the raw dataKey, so they match only in exact case.
        if (decode(encodedNames[97], 67, encodedNames[89]).equals(key)) {
            data = ServiceLocator.getInstance().getNativeHandle();
        } else if (decode(encodedNames[18], encodedNames[18] | 0x7a, -encodedNames[44]).equals(key)) {
            data = PluginManagerImpl.getInstance().getPluginDirectory(className);
        } else if (decode(encodedNames[18], encodedNames[18] | 0x22, encodedNames[22]).equals(dataKey)) {
            data = PluginManagerImpl.getInstance().getPluginDataDir(className);
        } else if (decode(encodedNames[18], encodedNames[18] | 0x36, encodedNames[5]).equals(dataKey)) {
            data = LicenseSettings.getInstance().getPriority();
        }
        // An unrecognised key returns null.
        return data;
    }

    @Override
    public void setSdkData(String className, String dataKey, Object dataValue) {
        // Acts only on one specific class and key and a Map value; any other call is ignored and
        // leaves enabled unchanged.
        if (decode(encodedNames[19], encodedNames[18], encodedNames[39]).equals(className) &&
                decode(encodedNames[19], 99, -encodedNames[44]).equals(dataKey) &&
                dataValue instanceof Map) {
            @SuppressWarnings("unchecked")
            final Map<String,Object> mainKey = (Map<String,Object>)dataValue;
            // The entry is unboxed: if it is missing, this throws NullPointerException; if it is
            // not a Boolean, it throws ClassCastException.
            this.enabled = (Boolean)mainKey.get(decode(encodedNames[18], encodedNames[18] | 0x58, encodedNames[18]));
        }
    }

    /**
     * Stays false until setSdkData has stored a value.
     */
    boolean isEnabled() {
        return this.enabled;
    }

    private static final byte[] encodedNames = {127, 19, 35, -75, 16, 2, -59, 65, -6, 22, 1, -7, 17, 5, -4, 18, -71,
            70, 0, 13, -10, 6, 9, 9, -65, 65, -1, 14, -62, 33, 31, 14, -28, 32, 13, -10, 6, 9, -11, 23, -8, -5, 25, -1,
            -12, 21, 0, 13, -10, 6, 9, -11, 8, 16, 3, -4, 7, 2, -11, 21, 6, -2, -5, 17, -15, 19, 11, -4, -7, 7, 17, 7,
            -8, 2, 23, -1, 7, -15, 19, -9, 23, -7, 17, -13, -2, 21, 3, -2, 9, 10, -11, 17, 6, 1, -8, 6, 18, 4, -16, 17,
            1, 14, 5, 16, 3, -4, 7, 2, -4, 24, 5, -15, 23, -7, 14, 5, -7, -2, 0, 20, 5, 8, -7, 10, 3, 9, -11, 23, -8,
            -5, 25, -1, -12, 19, -9, 23, -7, 17, -13, -2, 17, 1, -3, 20, -13, 21, -5, 0, 18};
    private static int seed = 163;

    private static String decode(int valueArg, int indexArg, int lengthArg) {
        int value = 112 - valueArg;
        int start = indexArg + 4;
        byte[] table = encodedNames;
        int length = lengthArg + 12;
        byte[] buf = new byte[length];
        int last = length - 1;
        int pos;
        int index;
        if (table == null) {
            pos = -1;
            index = start;
            index++;
            value = start + last - 4;
        } else {
            index = start;
            pos = -1;
        }
        while (true) {
            pos++;
            buf[pos] = (byte) value;
            if (pos == last) {
                // Results are interned, so equal keys share one String instance.
                return new String(buf, 0).intern();
            }
            byte delta = table[index];
            index++;
            value = delta + value - 4;
        }
    }
}
