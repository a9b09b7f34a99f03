package com.norsavia.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

/**
 * Content producer for a body containing a string
 *
 */
public class StringContentProducer implements ContentProducer {
    /**
     * The charset name used by writeTo is built from this table at each call; decodeString(-1, 0,
     * 0) gives 5 bytes, reading indices 4 to 7 after the first.
     */
    private static final byte[] charsetNameBytes = {114, 79, -60, 7, 6, -7, -18, 18};
    private final String content;
    private static int cipherKey =  251;


    /**
     * Creates new ContentProducer taking content
     *
     * @param content Value to be used as content
     */
    public StringContentProducer(String content) {
        this.content = content;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // An unsupported charset name raises UnsupportedEncodingException, which is an
        // IOException.
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, decodeString(-1, 0, 0).intern());

        writer.write(content);
        // Flushed but not closed, so the caller keeps ownership of outputStream.
        writer.flush();
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // Length is 3 * lengthSeed + 5. Each later byte is the previous value plus the next table
        // byte minus 7, kept to its low 8 bits.
        int value = 85 - valueSeed * 2;
        int srcIndex = indexSeed + 4;
        byte[] source = charsetNameBytes;
        int length = lengthSeed * 3 + 5;
        byte[] buffer = new byte[length];
        int last = length - 1;
        int dstIndex;
        if (source == null) {
            dstIndex = 0;
            value = value + last - 7;
        } else {
            dstIndex = 0;
        }
        while (true) {
            buffer[dstIndex] = (byte) value;
            srcIndex++;
            if (dstIndex == last) {
                // The hibyte-0 constructor maps each byte to a char from 0 to 255.
                return new String(buffer, 0);
            }
            dstIndex++;
            value = source[srcIndex] + value - 7;
        }
    }
}
