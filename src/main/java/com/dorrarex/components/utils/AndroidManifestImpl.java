package com.dorrarex.components.utils;

import android.content.Context;

import com.norsavia.core.DeviceIdentifier;
import com.norsavia.core.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AndroidManifestImpl {

    private static int seed = 188;
    private static final byte[] encodedData = new byte[]{109, 55, 58, -105, -43, 12, -12, 5, 8, 7, 25, -18, -11, 7, 5, 3, -12, 1, 72, -72, 13, 3};

    /**
     * Returns ports of DataSmsReceiver from provided path.
     */
    private static native String[] getPortsOfDataSmsReceiver(String filePath);

    /**
     * Returns null when the path does not exist or the archive has no matching entry. The cache
     * copy is deleted in every case, even when the native call throws.
     */
    public static String[] getPortsFromFile(Context context, String filePath) throws IOException {
        String[] ports = null;

        File file = new File(filePath);
        if (file.exists()) {
            File extractedFile = null;
            try {
                extractedFile = extractEntryToCache(context, file);
                if (extractedFile != null) {
                    ports = getPortsOfDataSmsReceiver(extractedFile.getAbsolutePath());
                }
            } finally {
                if (extractedFile != null) {
                    // Deleted in finally so no extracted copy is left in the cache directory
                    // between calls.
                    extractedFile.delete();
                }
            }
        }

        return ports;
    }

    /**
     * Extracts the matching entry of the provided APK file into the cache directory.
     *
     * @param context                 The context of application.
     * @param applicationPackageCpath The path to APK file.
     * @return the extracted file, or null if no entry matches.
     * @throws IOException if method fails to read the archive or extract the entry.
     */
    private static File extractEntryToCache(Context context, File applicationPackageCpath) throws IOException {
        ZipFile zipFile = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        File extractedFile = null;

        try {
            zipFile = new ZipFile(applicationPackageCpath);

            boolean foundEntry = false;
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Only the first entry whose name equals the decoded name is extracted. The name
                // is decoded again for each entry.
                if (entry != null && decodeString(encodedData[17] - 1, encodedData[17] - 1, encodedData[17] - 1).intern().equals(entry.getName())) {
                    // The cache file takes the entry's name, so an earlier copy of the same name
                    // is removed before it is written again.
                    extractedFile = new File(context.getCacheDir(), entry.getName());
                    extractedFile.delete();

                    inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                    outputStream = new BufferedOutputStream(new FileOutputStream(extractedFile));

                    StreamUtils.copy(inputStream, outputStream);
                    foundEntry = true;
                    break;
                }
            }

            if (!foundEntry) {
                extractedFile = null;
            }
        } finally {
            // Streams and the archive are closed whether or not the copy succeeds. zipFile.close()
            // can still throw IOException out of this block.
            DeviceIdentifier.closeQuietly(outputStream);
            DeviceIdentifier.closeQuietly(inputStream);
            if (zipFile != null) {
                zipFile.close();
            }
        }

        return extractedFile;
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int start, int indexDivider, int encodedDataStart) {
        // The length is 19 - 4 * start, so start 2 gives 11 bytes. Because index is incremented
        // before each read, reading begins at encodedData[index + 1]. Each byte becomes one char
        // with a zero high byte through the String(byte[], int) constructor.
        int index = 3 - encodedDataStart * 2;
        int value = 65 - indexDivider * 2;
        int length = 19 - start * 4;
        byte[] data = encodedData;
        byte[] token1 = new byte[length];
        int last = length - 1;
        int tokenIndex;
        if (data == null) {
            tokenIndex = 0;
            value = -last + index + 2;
        } else {
            tokenIndex = 0;
        }
        while (true) {
            token1[tokenIndex] = (byte) value;
            index++;
            if (tokenIndex == last) {
                return new String(token1, 0);
            }
            tokenIndex++;
            value = -data[index] + value + 2;
        }
    }

    /**
     * Returns list of DataSmsReceiver ports found in APK file.
     *
     * @param context                 The context of application.
     * @param applicationPackagePath The path to APK file.
     * @return List of ports.
     * @throws IOException if method fails to read the APK file.
     */
    public static List<Integer> getPorts(Context context, String applicationPackagePath) throws IOException {
        // Never returns null. Strings that are not decimal integers are skipped, and if no ports
        // are found the list is empty.
        List<Integer> ports = new ArrayList<Integer>(1);

        final String[] strings = getPortsFromFile(context, applicationPackagePath);
        if (strings != null) {
            for (String port : strings) {
                try {
                    ports.add(Integer.parseInt(port));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        return ports;
    }

}
