/*
 * Creates and holds the one AbstractSdkLicense for the process. The concrete class is looked up by
 * reflection when LicenseLoader itself is initialized. init must then run to create an instance,
 * give it the Context and HealthcareInfo, and publish it. Only after that does getInstance return
 * it. Error messages are rebuilt from an embedded byte table by decode.
 */
package com.norsavia.core;

import android.content.Context;

import java.io.File;

public final class LicenseLoader {
    private static volatile AbstractSdkLicense instance;

    private static final byte[] encodedName = new byte[]{ 80, 68, 60, -113, 29, 12, -1, 0, 4, -85, 72, 4, -6, 10, -12, -9, 10, -4, 16, -22, -70, 75, -4, -7, 1, 8, 4, -15, 36, -6, 10, -85, 86, -23, 17, -84, 77, 0, 4, -85, 66, -3, 10, -1, -8, -2 };

    private static int key = 213;

    private static final Class<? extends AbstractSdkLicense> implClass = loadImplClass();

    @SuppressWarnings("unchecked")
    private static Class<? extends AbstractSdkLicense> loadImplClass() {
        try {
            return (Class<? extends AbstractSdkLicense>) Class.forName("com.norsavia.o.dW");
        } catch (ClassNotFoundException e) {
            // If the implementation class cannot be found, static initialization of LicenseLoader
            // fails and the class becomes unusable.
            throw new AssertionError(
                    decode(encodedName[6], encodedName[7], encodedName[24]).intern());
        }
    }

    public static AbstractSdkLicense getInstance() {
        AbstractSdkLicense instance = LicenseLoader.instance;
        // Calling this before init is an error; it does not return null.
        if (instance == null) {
            throw new IllegalStateException(
                    decode(-encodedName[33], encodedName[24], encodedName[7]).intern());
        }
        return instance;
    }

    /**
     * Rebuilds a string as a running sum over encodedName. The first byte comes from initial, each
     * later byte adds the next table entry plus one, and the length is derived from lengthSeed.
     */
    private static String decode(final int startOffset, final int initial, final int lengthSeed) {
        final byte[] data = com.norsavia.core.LicenseLoader.encodedName;
        int index = startOffset + 4;
        int value = initial * 6 + 67;
        final int length = lengthSeed * 6 + 19;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int pos;
        if (data == null) {
            value = index + last + 1;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            array[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                // String(byte[], int) with a high byte of 0 maps each byte to a char in the range
                // 0 to 255.
                return new String(array, 0);
            }
            value = data[index] + value + 1;
            pos = next;
        }
    }

    public static synchronized void init(final Context appCtx,
                                         final File licenseFile,
                                         final HealthcareInfo healthcareInfo) {
        if (instance == null) {
            try {
                // newInstance needs an accessible no-argument constructor. Reflection failures are
                // rethrown as unchecked RuntimeException.
                final AbstractSdkLicense license = implClass.newInstance();
                license.initialize(appCtx);
                license.setCallback(healthcareInfo);
                // The instance is published only after initialize and setCallback succeed, so a
                // failed attempt leaves it null and a later init can retry. Once an instance
                // exists, further init calls are ignored.
                instance = license;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e2) {
                throw new RuntimeException(e2);
            }
        }
    }
}
