/*
 * Relays one non-CONNECT request over an open server connection and passes the reply back to the
 * client. The request head is written upstream, a ResponseBodyStream reads the reply, and one
 * header is stripped from it. If the reply has a body and a valid start line but lacks a second
 * header, the stripped header is added back with a new value and keep-alive is cleared on the
 * request. The reply is then written to the client.
 */
package com.norsavia.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;

final class RequestForwarder {

    private static int mask = 15;
    private static final byte[] encodedTable = {10, 70, -111, 18, -57, -12, -19, 2, -22, -19, 58, -44, -38, -22, -6, -26, -1, -57, -12, -13, -4, -11, -30, -2, -19, -12, -54, -16, -17, 1};

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int i, int i2, int i3) {
        // Yields i3 + 5 bytes starting at i * 2 + 67; each next byte subtracts table[index] and
        // 13, with index starting at i2 + 5.
        byte[] table = encodedTable;
        int length = i3 + 5;
        int index = i2 + 4;
        int value = i * 2 + 67;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            pos = 0;
            value = -length + value - 13;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            value = -table[index] + value - 13;
        }
    }

    static void forwardRequest(Request request, StreamPair in, StreamPair out) throws IOException {
        request.writeTo(out.getOutput());
        ResponseBodyStream response = new ResponseBodyStream(out.getInput(), request);

        HeaderMap headers = response.getHeaders();
        int i = encodedTable[29] - 1;
        // mask & 0x15 is 15 & 21 = 5, so the name is 10 bytes; the add below uses the same
        // arguments and therefore the same name.
        headers.remove(decodeString(i, -encodedTable[5], mask & 0x15).intern());
        if (!response.isBodyless()) {
            HeaderMap headers2 = response.getHeaders();
            int i2 = encodedTable[29] - 1;
            byte b = encodedTable[16];
            if (!headers2.has(decodeString(i2, b, b & 9).intern()) && response.hasValidStartLine()) {
                HeaderMap headers3 = response.getHeaders();
                String name = decodeString(encodedTable[29] - 1, -encodedTable[5], mask & 0x15).intern();
                int i3 = encodedTable[29] - 1;
                headers3.add(name, decodeString(i3, i3 | 0x15, encodedTable[29] - 1).intern());
                ((HttpMessageReader) request).disableKeepAlive();
            }
        }
        response.writeTo(in.getOutput());
    }
}
