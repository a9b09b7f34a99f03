/*
 * Adapts a SocketChannel to an OutputStream. Each write waits on a private selector for write
 * readiness, then writes until every requested byte has been passed to the channel. A
 * SocketException during writing is rethrown as ConnectionClosedException, and close closes only
 * the selector.
 */
package com.norsavia.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketOutputStream extends OutputStream {
    private final SocketChannel channel;
    private final Selector selector;

    public SocketOutputStream(SocketChannel socketChannel) throws IOException {
        if (socketChannel != null) {
            this.channel = socketChannel;
            this.selector = Selector.open();
            // 4 is SelectionKey.OP_WRITE, and the channel must already be non-blocking.
            this.channel.register(this.selector, 4);
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public synchronized void close() throws IOException {
        this.selector.close();
    }

    @Override
    public synchronized void write(int value) throws IOException {
        // Only the low 8 bits are written, as OutputStream.write(int) specifies.
        write(new byte[]{(byte) (value & 255)});
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
        // select runs once per call, before the loop, not before each partial write.
        this.selector.select();
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, length);
            int written = 0;
            // The buffer's position advances with each partial write, so the next write resumes
            // where the last stopped. written sums the parts until it reaches length.
            while (written < length) {
                written += this.channel.write(byteBuffer);
            }
        } catch (SocketException e) {
            throw new ConnectionClosedException();
        }
    }
}
