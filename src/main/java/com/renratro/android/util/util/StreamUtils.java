package com.renratro.android.util.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility methods for copying streams.
 *
 * @see java.io.InputStream
 * @see OutputStream
 */
public class StreamUtils {
    /**
     * Use a buffer of the given size and no byte limit when copying.
     * @param input the stream to read
     * @param output the stream to write to
     * @param length the size of the buffer
     * @return the number of bytes copied.
     * @throws IOException if there is a read/write error
     */
    public static int copy(InputStream input, OutputStream output, int length) throws IOException {
        // Integer.MAX_VALUE as the limit makes the copy unbounded in practice while keeping the
        // returned total within int range.
        return copyLimited(input, output, length, Integer.MAX_VALUE);
    }

    /**
     * Use a byte limit and a buffer of the given size when copying.
     * @param input the stream to read
     * @param output the stream to write to
     * @param length the size of the buffer
     * @param limit a byte limit
     * @return the number of bytes copied.
     * @throws IOException if there is a read/write error
     */
    public static int copyLimited(InputStream input, OutputStream output, int length, int limit) throws IOException {
        byte[] buffer = new byte[length];
        return copyWithBuffer(input, output, buffer, limit);
    }

    /**
     * Use a byte limit and the fixed size input byte buffer when copying.
     * @param input the stream to read
     * @param output the stream to write to
     * @param buffer the buffer to use for copying
     * @param limit the byte limit. This may be greater than the size of the buffer (int limit)
     * @return the number of bytes copied.
     * @throws IOException if there is a read/write error
     */
    public static int copyWithBuffer(InputStream input, OutputStream output, byte[] buffer, int limit) throws IOException {
        int bytesRead = 0;
        int totalBytesRead = 0;
        int bufferSize = buffer.length;
        do {
            // Each read asks for no more than the remaining limit, so the limit is never exceeded.
            // For example, a limit of 100 with a 4096-byte buffer reads at most 100 bytes.
            bytesRead = input.read(buffer, 0, Math.min(limit, bufferSize));
            if (bytesRead > 0) {
                output.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                limit -= bytesRead;
            }
        } while (bytesRead > 0 && limit > 0);
        return totalBytesRead;
    }
}
