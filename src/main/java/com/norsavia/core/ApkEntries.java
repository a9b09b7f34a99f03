/*
 * Lists the distinct immediate child names under one directory inside a zip archive. By default
 * the archive is the running app's own package file. listApkEntries looks up the package path from
 * the Context and passes it to listZipEntries. listZipEntries scans every entry once, keeps the
 * names under a decoded prefix plus the given directory, and cuts each name at its first
 * separator. A private decode routine builds the prefix and the separator from a byte table at
 * call time.
 */
package com.norsavia.core;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkEntries {
	/**
	 * Delta table read by decode: each output byte after the first is the previous one minus a
	 * table byte minus 25.
	 */
	private static final byte[] decodeTable = new byte[]{(byte) 109, (byte) 55, (byte) 58, (byte) -105, (byte) -43, (byte) -25,
			(byte) -11, (byte) -40, (byte) -24,(byte) 43};
	private static int decodeSeed = 247;

	/**
	 * Builds 7 - keyWidth * 6 bytes. The first byte is 47 + offsetSearch * 50, and later bytes
	 * walk the table starting at index keyStart + 5.
	 */
	private static final String decode(final int keyWidth, final int keyStart, final int offsetSearch) {
		final byte[] buffer = decodeTable;
		int value = 47 + offsetSearch * 50;
		int shiftKey = 4 + keyStart;
		final byte[] result = new byte[7 - keyWidth * 6];
		final int lastIndex = result.length - 1;
		int index = 0;
		if (buffer == null) {
			value = -value + lastIndex - 25;
		}

		do {
			++shiftKey;
			result[index] = (byte)value;
			if (index == lastIndex) {
				return new String(result, 0);
			}

			value = -buffer[shiftKey] + value - 25;
			++index;
		} while (true);
	}
	
	/**
	 * Reads the archive path from ApplicationInfo.sourceDir, which is the package file the app was
	 * installed from.
	 */
	public static List<String> listApkEntries(Context context, String relativeDir) throws IOException {
		return listZipEntries(context.getApplicationInfo().sourceDir, relativeDir);
	}

	public static List<String> listZipEntries(String file, String relativeDir) throws IOException {
		Set<String> entries = new LinkedHashSet<String>();
		ZipFile zipFile = null;

		try {
			zipFile = new ZipFile(file);
			String assetsDir = decode(0, -1, -(-1)).intern() + relativeDir;
			// decodeSeed is 247, so its low bit is 1, and each decode call built from it yields a
			// one-byte string.
			int keyOffset = decodeSeed & 1;
            // The separator is appended only when it is missing, so callers may pass the directory
            // with or without a trailing one.
            if (!assetsDir.endsWith(decode(keyOffset, keyOffset + 4, keyOffset + 4 - 5).intern())) {
                int keyOffset2 = decodeSeed & 1;
                assetsDir += decode(keyOffset2, keyOffset2 + 4, keyOffset2 + 4 - 5).intern();
            }
            List<? extends ZipEntry> zipEntries = Collections.list(zipFile.entries());
            for (ZipEntry entry : zipEntries) {
                String entryName = entry.getName();
                // The strict length test drops the directory entry itself, which would otherwise
                // add an empty name.
                if (entryName.length() > assetsDir.length() && entryName.startsWith(assetsDir)) {
                    String fileName = entryName.substring(assetsDir.length());
                    int keyOffset3 = decodeSeed & 1;
                    // For a nested entry only the text before the first separator is kept, so many
                    // files in one subfolder collapse to one name. The LinkedHashSet then drops
                    // the repeats and keeps first-seen order.
                    int startIndex = fileName.indexOf(decode(keyOffset3, keyOffset3 + 4, keyOffset3 + 4 - 5).intern());
                    if (startIndex == -1) {
                        entries.add(fileName);
                    } else {
                        entries.add(fileName.substring(0, startIndex));
                    }
                }
            }            
		} finally {
			// Runs even when opening or scanning fails; if the ZipFile constructor threw, zipFile
			// is still null here.
			DeviceIdentifier.closeZipQuietly(zipFile);
		}
		
		return new ArrayList<String>(entries);
	}		
}
