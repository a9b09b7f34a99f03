/*
 * Joins a client and a server stream pair for a tunneled connection. When requestHeader.hasBody()
 * holds, the request is forwarded to the server; otherwise a decoded reply goes to the client.
 * Server-to-client bytes then run on the executor while client-to-server bytes run on the calling
 * thread, so tunnel blocks until the client side ends or fails.
 */
package com.norsavia.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

final class Tunnel {
    private static final byte[] payload = new byte[]{102, -109, 76, 119, -21, -9, -5, 24, -11, -6, -12, 8, -27, -7, -9, 7, -44, -53, -8, -9, 0, -7, -26, 2, -15, -8, 69, -78, -23, -10, 10, -10, -19, -6, -19, 2, -6, -8, 78, -6, -12, -6};
    private static int magic = 124;

    // Decodes an obfuscated string constant from the payload table
    private static String decode(int i, int i2, int i3) {
        // Builds 39-3*i3 bytes starting at 72-2*i. Each next byte is the previous minus the next
        // table entry minus 9, read from index 4*i2+4 on.
        int temp = 72 - i * 2;
        byte[] bArr = payload;
        int length = 39 - i3 * 3;
        int index = i2 * 4 + 4;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        int pos;
        if (bArr == null) {
            pos = 0;
            temp = -index + last - 9;
            index++;
        } else {
            pos = 0;
        }
        while (true) {
            bArr2[pos] = ((byte) temp);
            if (pos == last) {
                return new String(bArr2, 0);
            }
            pos++;
            temp = -bArr[index] + temp - 9;
            index++;
        }
    }

    static void tunnel(Request requestHeader, StreamPair clientPair, StreamPair serverPair, ExecutorService executor)
            throws IOException {
        if (requestHeader.hasBody()) {
            requestHeader.writeTo(serverPair.getOutput());
        } else {
            int tv = payload[20];
            clientPair.getOutput().write(decode(tv, tv, tv).intern().getBytes(Charset.defaultCharset()));
        }
        executor.execute(new StreamPump(serverPair.getInput(), clientPair.getOutput()));
        new StreamPump(clientPair.getInput(), serverPair.getOutput()).run();
    }
}
