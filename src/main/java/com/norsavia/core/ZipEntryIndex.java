/*
 * Stores a list of a zip archive's entry names inside the archive as one named index entry.
 * rewriteZipEntries collects every other entry name, writes each one followed by a terminator in
 * the platform default charset, and adds that text through ZipUtils.addEntry. readEntryList skips
 * forward to that entry in a stream and turns each line back into a File. Both sides use the
 * default charset, so names written on one platform may not match when read on another with a
 * different default.
 */
package com.norsavia.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * index mechanism to track bundle nodes
 */
final class ZipEntryIndex {

    public List<File> readEntryList(ZipInputStream zipInputStream) throws IOException {
        String entryName;
        // Entries before the index are skipped. If the stream ends without it, the reader below
        // wraps a stream with no current entry, which reads as ended, so an empty list is
        // returned.
        do {
            ZipEntry entry = zipInputStream.getNextEntry();
            // null if no more entries
            if (entry == null) {
                entryName = null;
                break;
            }
            // break if entry is index
            entryName = entry.getName();
        } while (!entryName.equals(decode(0, 0, 0).intern()));
        List<File> list = new ArrayList<File>();
        BufferedReader reader = null;

        try {
            // read index entry line by line
            reader = new BufferedReader(new InputStreamReader(zipInputStream, Charset.defaultCharset()));
            String temp;
            while ((temp = reader.readLine()) != null) {
                File file = new File(temp);

                // do not add index by itself :)
                if(!file.getName().equals(decode(0, 0, 0).intern())){
                    list.add(file);
                }
            }
        } finally {
            DeviceIdentifier.closeQuietly(reader);
        }
        return list;
    }

    /**
     * add index of existing zip file into it
     *
     * @param zipFile file to rewrite
     */
    public void rewriteZipEntries(File zipFile) throws IOException {

        ArrayList<String> list = new ArrayList<String>();
        ZipInputStream zipInputStream = null;
        try {
            // read existing zip entry names
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while((entry = zipInputStream.getNextEntry()) != null){
                // The existing index entry is left out, so rewriting an archive a second time does
                // not list the index inside itself.
                if(!entry.getName().equals(decode(0, 0, 0).intern())){
                    list.add(entry.getName());
                }
            }
        } finally {
            DeviceIdentifier.closeQuietly(zipInputStream);
        }

        OutputStreamWriter buffer = null;
        ByteArrayOutputStream buffer_stream;

        // format index
        try {
            buffer_stream = new ByteArrayOutputStream();
            buffer = new OutputStreamWriter(buffer_stream, Charset.defaultCharset());
            for(String path: list){
                // add new entry: bundled path
                buffer.write(path + decode(7 & mask, 7 & mask - 1, (7 & mask - 1) + 1).intern());
            }
        } finally {
            DeviceIdentifier.closeQuietly(buffer);
        }

        // store updated zip structure
        ZipUtils.addEntry(zipFile, new ByteArrayInputStream(buffer_stream.toByteArray()), decode(0, 0, 0).intern());
    }

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decode(int num1, int num2, int num3) {
        byte[] container = encodedBytes;
        // Length is 10 - num1 * 9, so num1 = 0 gives ten bytes and num1 = 1 gives one. The first
        // byte is 107 - num3 * 97, and each later byte subtracts the next table entry and adds
        // one, starting at index 4 - num2 * 3.
        byte[] outStr = new byte[10 - num1 * 9];
        int last = outStr.length - 1;
        int i = -1;
        int k = 3 - num2 * 3;
        int value = 107 - num3 * 97;
        if (container == null) {
            value = -value + k + 1;
        }
        while (true) {
            k++;
            i++;
            outStr[i] = (byte) value;
            if (i == last) {
                return new String(outStr, 0);
            }
            value = -container[k] + value + 1;
        }
    }

    private static final byte[] encodedBytes = {8, 108, 2, 21, 11, -20, 4, 16, -6, 62, -62, 8, -13};
    private static int mask = 65;
}
