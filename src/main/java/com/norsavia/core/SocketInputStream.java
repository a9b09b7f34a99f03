/*
 * Adapts a SocketChannel to an InputStream. Each array read first blocks on a private selector
 * until the channel is readable, then reads straight into the caller's array. close closes only
 * the selector, not the channel.
 */
package com.norsavia.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketInputStream extends InputStream {
    private final SocketChannel channel;
    private final Selector selector;

    public SocketInputStream(SocketChannel socketChannel) throws IOException {
        if (socketChannel != null) {
            this.channel = socketChannel;
            this.selector = Selector.open();
            // 1 is SelectionKey.OP_READ. register throws IllegalBlockingModeException unless the
            // channel is already non-blocking.
            this.channel.register(this.selector, 1);
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public synchronized void close() throws IOException {
        this.selector.close();
    }

    @Override
    public synchronized int read() throws IOException {
        byte[] buffer;
        buffer = new byte[1];
        // Masking with 255 turns the signed byte into 0..255, so a byte of -1 is not confused with
        // end of stream.
        return read(buffer, 0, 1) != -1 ? buffer[0] & 255 : -1;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        // The read may still return fewer than length bytes, or -1 at end of stream.
        this.selector.select();
        return this.channel.read(ByteBuffer.wrap(buffer, offset, length));
    }
}
