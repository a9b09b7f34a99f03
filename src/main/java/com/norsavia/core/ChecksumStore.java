/*
 * Keeps a persistent map from file name to CRC32 checksum for files in one directory, and checks
 * those files against it. The map is loaded from a manifest file in that directory when the store
 * is built. update() records a file's current CRC and marks the store dirty. save() writes the map
 * back, and so does finalize() if changes are still unsaved. verifyAll() recomputes each tracked
 * file's CRC and fails on the first missing or changed file.
 */
package com.norsavia.core;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public final class ChecksumStore {
    private static final byte[] keyData = {54, -85, 60, 15, -2, -21, 11, -17, 17, -13, -8, 7, -4, -22, 22, -10, -6, -6, 4, 52, -57, 0, -22, -18, 12, 32, -70, -8, 0, -1, -11, 72, -73, 2, -11, -6, 4, -2, 39, 23, -73, -6, -6, 4, 66, -81, -4, -8, 81, -72, -22, 12, -13, -4, 55, 23, -18, 12, 32, -70, -8, 0, -1, -11, 72, -73, 2, -11, -6, 4, -2, 65, -73, -12, -6, 53, 23};
    private static int version = 131;
    /**
     * Log tag used by verifyAll() for its error messages.
     */
    private static final String tag = ChecksumStore.class.getSimpleName();
    /**
     * Set by update() and cleared only by a save() that succeeds, so a failed write leaves the
     * changes pending for finalize().
     */
    private boolean dirty;
    private final File directory;
    private final File manifestFile;
    /**
     * Keys are bare file names, not paths, so two files with the same name in different folders
     * would share one entry.
     */
    private HashMap<String, Long> checksums;

    public ChecksumStore(String directoryPath) {
        this.directory = new File(directoryPath);
        // The manifest's name comes from decodeString() applied to fixed keyData entries, so it is
        // the same on every run.
        this.manifestFile = new File(this.directory, decodeString(keyData[21], keyData[21], keyData[29]).intern());
        // readChecksums() returns null when the manifest is absent or unreadable, and the check
        // below replaces that with an empty map so later calls never see null.
        this.checksums = readChecksums(this.manifestFile);
        if (this.checksums == null) {
            this.checksums = new HashMap<>();
        }
    }

    /**
     * Streams the whole file through CRC32 in 8192-byte chunks, so memory use stays flat for large
     * files. Read errors propagate to the caller.
     */
    private long computeCrc(File file) throws IOException {
        CRC32 crc = new CRC32();
        BufferedInputStream input = null;
        byte[] buffer = new byte[8192];
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            while (true) {
                int bytesRead = input.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                crc.update(buffer, 0, bytesRead);
            }
            return crc.getValue();
        } finally {
            // Runs even when reading throws, so the file handle is released on both paths.
            StreamUtils.closeQuietly((Closeable) input);
        }
    }

    /**
     * Loads the stored map and normalises its keys to bare file names. A stored object that is not
     * a HashMap is caught as a ClassCastException and treated like a missing manifest.
     */
    private HashMap<String, Long> readChecksums(File file) {
        HashMap map = null;
        try {
            map = (HashMap) SafeFileStore.readObject(file);
        } catch (ClassCastException e) {
        }
        HashMap result;
        // Only the first key is tested for a separator, so a map is either re-keyed entirely or
        // left as it is. When re-keying, two paths with the same file name collapse into one entry
        // and the later one wins.
        if (map != null && !map.isEmpty() && ((String) map.keySet().iterator().next()).contains(File.separator)) {
            // Entries keyed by full path are re-keyed by file name
            result = new HashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                result.put(new File((String) entry.getKey()).getName(), entry.getValue());
            }
        } else {
            result = map;
        }
        return result;
    }

    // Decodes an obfuscated string from keyData
    private static String decodeString(int seed, int length, int offset) {
        byte[] data = keyData;
        // Each output byte is the previous byte minus the next keyData byte minus 3. The first
        // byte comes from the seed and the reads start at offset + 5.
        int value = 98 - seed * 31;
        // The output length depends only on length: for example, length 5 gives 30 characters.
        int size = length * 2 + 20;
        int index = offset + 4;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = -last + index - 3;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                // The deprecated String(byte[], int) constructor is used with a high byte of 0, so
                // each byte becomes one char in the range 0–255.
                return new String(out, 0);
            }
            pos++;
            value = -data[index] + value - 3;
        }
    }

    /**
     * A file with no stored entry counts as a mismatch, and its CRC is not computed at all.
     */
    private boolean checksumMatches(File file) throws IOException {
        Long storedCrc = this.checksums.get(file.getName());
        return storedCrc != null ? storedCrc.longValue() == computeCrc(file) : false;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Saves unwritten changes when the object is garbage-collected. The super call runs
            // even if save() throws.
            if (this.dirty) {
                save();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns true for an empty map. It stops and logs at the first file that is missing or whose
     * CRC differs, so later files are not checked.
     */
    public boolean verifyAll() throws IOException {
        for (String fileName : this.checksums.keySet()) {
            File file = new File(this.directory, fileName);
            if (!file.exists()) {
                Log.e(tag, decodeString(-keyData[29], keyData[11], -keyData[23]).intern() + file.getName());
                return false;
            } else if (!checksumMatches(file)) {
                Log.e(tag, decodeString(-keyData[29], -keyData[29], -keyData[29] | 0x32).intern() + file.getName());
                return false;
            }
        }
        return true;
    }

    public void save() {
        if (SafeFileStore.writeObject(this.manifestFile, this.checksums)) {
            this.dirty = false;
        }
    }

    /**
     * If computing the CRC throws, neither the map nor the dirty flag changes. An existing entry
     * for the same name is overwritten.
     */
    public void update(File file) throws IOException {
        this.checksums.put(file.getName(), computeCrc(file));
        this.dirty = true;
    }

    public boolean isTracked(String fileName) {
        File file = new File(this.directory, fileName);
        // Returns false for a name that is tracked but whose file is gone. Only the last path
        // element of fileName is looked up in the map.
        if (file.exists()) {
            return this.checksums.containsKey(file.getName());
        }
        return false;
    }
}
