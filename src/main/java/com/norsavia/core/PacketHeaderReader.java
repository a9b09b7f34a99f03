/*
 * Fills a PacketHeader from a ByteBuffer in the field order toBytes writes and returns how many
 * bytes it consumed.
 */
package com.norsavia.core;

import java.nio.ByteBuffer;

public final class PacketHeaderReader {

    /**
     * Uses the buffer's own byte order; toBytes writes little-endian, while a ByteBuffer defaults
     * to big-endian, so the caller must set the order.
     */
    public static int read(final PacketHeader header, final ByteBuffer byteBuffer){
        header.version = byteBuffer.getInt();
        int bytesRead = 0;
        // Only version 1 reads the other five ints and returns 24; any other version returns 0,
        // although the 4-byte version has already been consumed and the other fields keep their
        // old values.
        if(header.version == 1){
            bytesRead += 4*6;
            header.type = byteBuffer.getInt();
            header.size = byteBuffer.getInt();
            header.enabled = (byteBuffer.getInt() == 0) ? false : true;
            header.id = byteBuffer.getInt();
            header.checksum = byteBuffer.getInt();
        }
        return bytesRead;
    }
}
