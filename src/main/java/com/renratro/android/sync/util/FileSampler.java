package com.renratro.android.sync.util;

import com.renratro.android.util.util.HashUtil;
import com.renratro.android.util.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSampler {

    /**
     * Hashes the entire file through HashUtil.sha256StreamHex, unlike digestFile, which hashes
     * only a sample.
     */
    public static String readFile(File file) throws IOException {
        byte[] buffer = new byte[8192];
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(file);
            return HashUtil.sha256StreamHex(ins, buffer);
        } finally {
            IoUtils.closeQuietly(ins);
        }
    }

    /**
     * Computes a digest for a file.
     * 
     * @throws IOException
     *             for i/o errors
     */
    public static String digestFile(File file) throws IOException {
        // Files that agree in their first, middle and last 9 KB and have the same length over 27
        // KB yield the same digest.
        return digestBytes(sampleFile(file));
    }

    /**
     * Computes a digest for a stream.
     * 
     * @throws IOException
     *             for i/o errors
     */
    public static String digestStream(InputStream stream, long streamLength) throws IOException {
        return digestBytes(sampleStream(stream, streamLength));
    }

    private static String digestBytes(byte[] bytes) throws IOException {
        byte[] buffer = new byte[3 * 3 * 1024];
        InputStream ins = new ByteArrayInputStream(bytes);
        return HashUtil.sha256StreamHex(ins, buffer);
    }

    /**
     * Computes a sampled byte array of a file. We sample 9K at the beginning of the file, 9K in the middle, and 9K at
     * the end.
     * 
     * @throws IOException
     *             for i/o errors
     */
    private static byte[] sampleFile(File file) throws IOException {
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(file);
            long fileSize = file.length();
            return sampleStream(ins, fileSize);
        } finally {
            IoUtils.closeQuietly(ins);
        }
    }

    /**
     * Returns the whole stream when streamLength is at most 27,648 bytes, otherwise three
     * 9,216-byte chunks. The stream must really hold streamLength bytes, or readFully throws.
     */
    static byte[] sampleStream(InputStream ins, long streamLength) throws IOException {
        long size = streamLength;
        byte[] bytes;

        if (size <= 3 * 9 * 1024) {
            // Small files. We just read the whole thing.
            bytes = new byte[(int) size];
            // A zero length issues no read, so an empty stream yields an empty array.
            readFully(ins, bytes, 0, (int) size);
        } else {
            // Larger file. Sample the beginning, the middle, and the end.
            bytes = new byte[3 * 9 * 1024];

            readFully(ins, bytes, 0, 9 * 1024);

            // Centers the middle chunk by starting it half a chunk (4,608) before the midpoint.
            // For example, with size 100,000 it starts at 45,392; after the first chunk the
            // position is 9,216, so 36,176 bytes are skipped.
            long nextRead = size / 2 - 4608;
            // Just above 27 KB the middle start equals 9,216, so it begins exactly where the first
            // chunk ended and no skip is needed.
            if (nextRead > 9 * 1024) {
                skipFully(ins, nextRead - 9 * 1024);
            }

            readFully(ins, bytes, 9 * 1024, 9 * 1024);

            // The last chunk starts at size − 9,216, which is 90,784 for size 100,000. The middle
            // chunk ended at 54,608, so another 36,176 bytes are skipped.
            nextRead = size - 9 * 1024;
            if (nextRead > size / 2 - 4608 + 9 * 1024) {
                skipFully(ins, nextRead - (size / 2 - 4608 + 9 * 1024));
            }

            readFully(ins, bytes, 2 * 9 * 1024, 9 * 1024);
        }
        return bytes;
    }

    /**
     * Loops because read may return fewer bytes than asked. A result of 0 or -1 is treated as end
     * of stream.
     */
    private static void readFully(InputStream ins, byte[] buffer, int offset, int length) throws IOException {
        int toRead = length;
        int readOffset = offset;

        while (toRead > 0) {
            int read = ins.read(buffer, readOffset, toRead);
            if (read <= 0) {
                throw new IOException("Unexpectedly reached EOF.");
            }
            readOffset += read;
            toRead -= read;
        }
    }

    /**
     * A skip returning 0 counts as failure; there is no fallback to reading and discarding.
     */
    private static void skipFully(InputStream ins, long length) throws IOException {
        long toSkip = length;

        do {
            long skipped = ins.skip(toSkip);
            if (skipped == 0) {
                throw new IOException("Failed to skip " + toSkip + " bytes.");
            }
            toSkip -= skipped;
        } while (toSkip > 0);
    }

}
