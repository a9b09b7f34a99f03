/*
 * Reads main-section attributes from a JAR's manifest, either as a raw string or parsed as an int.
 * readManifestInt builds its attribute name at runtime with decodeString and passes it to
 * readManifestAttribute. readManifestAttribute opens the JAR, reads the manifest and closes the
 * file through closeJar. Failures yield null or 0 rather than an exception.
 */
package com.norsavia.core;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class JarManifestReader {
    private JarManifestReader() {
    }

    private static final byte[] encodedBytes = {
            31, -6, -30, 118, -47, 49, -43, -37, -31, 55, -55, -29, -27, -15, -4, -20,
            -13
    };

    private static int spareValue = 101;
    private static final String simpleName = JarManifestReader.class.getSimpleName();

    /**
     * Returns 0 when the file, manifest or attribute is missing, or when the value is not a
     * decimal int, so a stored 0 looks the same as a failure.
     */
    public static int readManifestInt(File jarFile) {
        int openForWrite = 0;
        String variant = readManifestAttribute(jarFile, decodeString(0, 0, 0).intern());
        if (variant != null) {
            try {
                openForWrite = Integer.parseInt(variant);
            }
            catch (NumberFormatException ignored) {
            }
        }
        return openForWrite;
    }

    /**
     * Each byte after the first is the previous byte minus the next table entry minus 14. With all
     * indices 0 the result is 14 bytes long and reads entries 4 through 16, which ends at the last
     * entry of the table. new String(bytes, 0) maps each byte to one char in U+0000 to U+00FF.
     */
    private static String decodeString(int lengthIndex, int offsetIndex, int seedIndex) {
        byte[] data = encodedBytes;
        int offset = offsetIndex * 3 + 4;
        int current = seedIndex * 3 + 75;
        int length = 14 - lengthIndex * 4;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = 0;
        if (data == null) {
            offset++;
            current = -last + current - 14;
        }
        while (true) {
            result[index] = (byte) current;
            if (index == last) {
                return new String(result, 0);
            }
            byte delta = data[offset];
            offset++;
            current = -delta + current - 14;
            index++;
        }
    }

    public static String readManifestAttribute(File jarFile, String attributeName) {
        String value = null;
        if (jarFile.exists()) {
            JarFile jar = null;
            try {
                jar = new JarFile(jarFile);
                Manifest manifest = jar.getManifest();
                if (manifest != null) {
                    value = manifest.getMainAttributes().getValue(attributeName);
                }
            } catch (IOException ignored) {
            } finally {
                closeJar(jar);
            }
        }

        return value;
    }

    private static void closeJar(JarFile jar) {
        if (jar != null) {
            try {
                jar.close();
            } catch (IOException ignored) {
            }
        }
    }
}
