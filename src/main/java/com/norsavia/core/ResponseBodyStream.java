/*
 * Relays an HTTP response body after the superclass writes what it has read. When isBodyless
 * holds, the body is copied as chunks, with each size and the trailer written again. Otherwise a
 * counted or open-ended body is copied when hasValidStartLine allows one. statusCode2 comes from
 * the second field of the first line at construction.
 */
package com.norsavia.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

class ResponseBodyStream extends HttpMessageReader {
    private static final byte[] payload = new byte[]{46,-90,-112,26,-33,-4,25,-7,7,9,72,-63,-1,-9,11,7,79,-79,14,-13,25};
    private static int maxBody = 45;
    private final Request request;
    private final int statusCode2;

    ResponseBodyStream(InputStream in, Request request

    ) throws IOException {
        super(in);
        // The request is required because hasValidStartLine checks its method.
        if (request == null) {
            throw new NullPointerException();
        }
        this.request = request;
        this.statusCode2 = parseContentLength();
    }

    private int writeChunkSize(OutputStream out)
            throws IOException {
        String line = IoUtils.readLine(getInput());
        int len = 0;
        try {
            // For example, a size line "1A" parses as 26 and is written back as "1a". A null line,
            // or one with extra text, fails parsing and becomes an IOException.
            len = Integer.parseInt(line.trim(), 16);
            out.write(Integer.toHexString(len).getBytes(Charset.defaultCharset()));
            out.write(headerTerminator);
        } catch (Exception err) {
            int tv = payload[12];
            throw new IOException(decodeString(-tv, -tv - 1, payload[12]).intern());
        }
        return len;
    }

    private int parseContentLength() {
        int len = 0;
        try {
            // Any RuntimeException, such as a missing second field or a non-number, leaves 0.
            String[] bodyLen = getFirstLine().split(decodeString(payload[12] + 1, -payload[12], 16).intern());
            len = Integer.parseInt(bodyLen[1]);
        } catch (RuntimeException rEx) {
        }
        return len;
    }

    // Decodes an obfuscated string constant from the payload table
    private static String decodeString(int i, int i2, int i3) {
        // Builds i*17+1 bytes starting at 73-i2*41. Each next byte is the previous minus the next
        // table entry plus 4, read from index i3+5.
        int temp = 73 - i2 * 41;
        byte[] bArr = payload;
        int index = i3 + 4;
        int length = i * 17 + 1;
        byte[] bArr2 = new byte[length];
        int pos;
        if (bArr == null) {
            temp = -index + length + 4;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            bArr2[pos] = ((byte) temp);
            index++;
            if (next == length) {
                return new String(bArr2, 0);
            }
            temp = -bArr[index] + temp + 4;
            pos = next;
        }
    }

    boolean hasValidStartLine() {
        // Returns false for HEAD and for codes 100-199, 204 and 304; for example, 0 or 200 give
        // true.
        return request.getMethod() != Request.Method.HEAD
                && (statusCode2 < 100 || statusCode2 >= 200)
                && statusCode2 != 204
                && statusCode2 != 304;
    }

    @Override
    public void writeTo(final OutputStream out)
            throws IOException {
        super.writeTo(out);
        if (isBodyless()) {
            InputStream in = getInput();
            int chunkSize = writeChunkSize(out);
            while (chunkSize > 0) {
                IoUtils.copyN(in, out, chunkSize);
                // Consumes the line ending after the chunk data and writes headerTerminator in its
                // place.
                IoUtils.readLine(in);
                out.write(headerTerminator);
                chunkSize = writeChunkSize(out);
            }
            // A zero size ends the loop, and the trailer headers follow.
            HeaderMap trailer = new HeaderMap(in);
            trailer.writeTo(out);
        } else if (hasValidStartLine()) {
            int length = getStatusCode();
            // A positive value copies that many bytes, a negative one copies to end of stream, and
            // zero copies nothing.
            if (length > 0) {
                IoUtils.copyN(getInput(), out, getStatusCode());
            } else if (length != 0) {
                IoUtils.copy(getInput(), out);
            }
        }
    }
}
