package com.norsavia.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers whose messages and name fragments are decoded from encodedStrings.
 */
public final class ZipUtils {

    private static int xorKey;
    private static final byte[] encodedStrings;

    static {
        xorKey = 222;
        encodedStrings = new byte[]{91, -72, 41, -112, -86, 3, 77, 13, -10, -5, -29, -10, -5, 5, -1, 66, -86, 3, 77, -69, -17, 11, 2, -21, 13, 67, -72, -11, 1, 6, -3, -15, 54, 24, -29, -10, -5, 5, -1, 66, -86, 3, 77, -79, -4, -9, 15, 67, -39, -11, 11, 0, -19, 3, -5, -9, 87, -69, 0, -15, 69, -79, 82, -68, -5, 67, -80, -9, 7, -2, 74, -67, -15, 8, 66, -69, 0, -15, 69, -79, 82, -68, -5, 67, -67, 63, -72, -5, -5, 5};
    }

    // Decodes an interned string from the byte table
    private static String decodeString(int indexKey, int valueKey, int lengthKey) {
        int value = 116 - valueKey;
        int index = indexKey + 4;
        int length = 43 - lengthKey;
        byte[] table = encodedStrings;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value = -index + last - 2;
        } else {
            pos = 0;
        }
        // Reading starts at indexKey + 5 and the first char is 116 - valueKey. Each next char is
        // the previous one minus (table byte + 2), for 43 - lengthKey chars.
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value = -table[index] + value - 2;
        }
    }

    /**
     * Null or non-directory input throws IllegalArgumentException. Entry names are the absolute
     * file paths with the directory path plus a decoded suffix removed.
     */
    public static void zipDirectory(File dir, File destFile) throws IOException {
        if (dir == null || !dir.isDirectory()) {
            throw new IllegalArgumentException(decodeString(43, 48, encodedStrings[51]));
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(destFile));
            addDirectoryToZip(dir.getAbsolutePath() + decodeString(encodedStrings[22], encodedStrings[60], encodedStrings[2] + 1), dir, out);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * The archive is rewritten into a temp file in the same directory: existing entries are copied
     * first, entryName is appended last, and the temp file is renamed over the original. source is
     * closed here in every case. An existing entry named entryName is not copied, so the new one
     * replaces it.
     */
    public static void addEntry(File file, InputStream source, String entryName) throws IOException {
        ZipInputStream input = null;
        File tempFile = File.createTempFile(decodeString(encodedStrings[22], encodedStrings[51], -encodedStrings[48]), null, file.getParentFile());
        ZipOutputStream output = null;
        try {
            input = new ZipInputStream(new FileInputStream(file));
            output = new ZipOutputStream(new FileOutputStream(tempFile));
            while (true) {
                ZipEntry nextEntry = input.getNextEntry();
                ZipEntry ze = nextEntry;
                if (nextEntry == null) {
                    break;
                }
                if (ze.getName().equals(entryName)) {
                    continue;
                }
                ze.setCompressedSize(-1);
                output.putNextEntry(ze);
                StreamUtils.copy(input, output);
                input.closeEntry();
                output.closeEntry();
            }
            ZipEntry classes = new ZipEntry(entryName);
            output.putNextEntry(classes);
            StreamUtils.copy(source, output);
            output.closeEntry();
        } finally {
            StreamUtils.closeQuietly((Closeable) input);
            StreamUtils.closeQuietly(output);
            StreamUtils.closeQuietly((Closeable) source);
        }
        // If the rename fails, the temp file is left behind and the message names both files.
        if (!tempFile.renameTo(file)) {
            throw new IOException(decodeString(-encodedStrings[10], 46, xorKey & 61) + tempFile.getAbsolutePath() + decodeString(encodedStrings[14], encodedStrings[14] & 84, -encodedStrings[48]) + file.getName());
        }
    }

    /**
     * Extracts every file entry under destDir and creates parent directories as needed. Directory
     * entries create nothing by themselves. The caller's stream is closed when this returns or
     * throws.
     */
    public static void unzip(InputStream inputStream, File destDir) throws IOException {
        ZipInputStream input = new ZipInputStream(inputStream);
        try {
            while (true) {
                ZipEntry nextEntry = input.getNextEntry();
                ZipEntry ze = nextEntry;
                if (nextEntry != null) {
                    // Every name is checked before anything is written, so an entry such as "../x"
                    // fails the whole extraction.
                    File destFile = resolveEntry(destDir, ze.getName());
                    if (!ze.isDirectory()) {
                        File dir = destFile.getParentFile();
                        if ((!dir.exists() || !dir.isDirectory()) && !destFile.getParentFile().mkdirs()) {
                            throw new IOException(decodeString(encodedStrings[13], 46, xorKey & 51) + destFile.getAbsolutePath());
                        }
                        FileOutputStream out = new FileOutputStream(destFile);
                        try {
                            StreamUtils.copy(input, out);
                        } finally {
                            StreamUtils.closeQuietly(out);
                        }
                    }
                    input.closeEntry();
                } else {
                    return;
                }
            }
        } finally {
            StreamUtils.closeQuietly((Closeable) input);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The target must equal destDir or start with
     * destDir plus a separator, so "/data/outX" is rejected for "/data/out".
     */
    private static File resolveEntry(File destDir, String entryName) throws IOException {
        File destFile = new File(destDir, entryName);
        String basePath = new File(destDir, ".").getCanonicalPath();
        String targetPath = destFile.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return destFile;
    }

    private static void addDirectoryToZip(String archivePath, File dir, ZipOutputStream out) throws IOException {
        for (File file: dir.listFiles()) {
            if (file.isDirectory()) {
                addDirectoryToZip(archivePath, file, out);
            } else {
                addFileToZip(out, file, file.getAbsolutePath().replace(archivePath, ""));
            }
        }
    }

    /**
     * closeEntry runs in finally, so the entry is closed even if reading the file fails.
     */
    private static void addFileToZip(ZipOutputStream out, File file, String path) throws IOException {
        ZipEntry ze = new ZipEntry(path);
        out.putNextEntry(ze);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            StreamUtils.copy(fis, out);
        } finally {
            StreamUtils.closeQuietly((Closeable) fis);
            out.closeEntry();
        }
    }
}
