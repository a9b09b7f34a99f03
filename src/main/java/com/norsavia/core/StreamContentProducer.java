/*
 * Copies an InputStream to the response in 2048-byte chunks until read returns -1, then flushes
 * and closes both streams. The source is consumed and closed, so the entity can be written only
 * once.
 */
package com.norsavia.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

class StreamContentProducer implements ContentProducer {
    final FileRequestHandler handler;
    final InputStream in;

    StreamContentProducer(FileRequestHandler handler, InputStream is) {
        super();
        this.handler = handler;
        in = is;
    }

    public void writeTo(OutputStream os) throws IOException {
        int r = 0;
        byte[] buf = new byte[2048];
        do {
            r = in.read(buf);
            if (-1 == r)
                break;
            os.write(buf, 0, r);
        } while(true);
        os.flush();
        // Closing here releases the FileInputStream that FileRequestHandler opened for this
        // response.
        in.close();
        os.close();
    }

}
