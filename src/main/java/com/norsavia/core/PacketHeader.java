/*
 * Six-field packet header that serializes either to a fixed 24-byte little-endian block or to a
 * list of boxed values, both in the order version, type, size, enabled, id, checksum. The full
 * constructor sets version 1, the only version PacketHeaderReader parses, and the no-argument
 * constructor leaves every field zero for the reader to fill.
 */
package com.norsavia.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class PacketHeader {
    public int id;
    public int type;
    public int size;
    public int version;
    public int checksum;
    public boolean enabled;

    public PacketHeader(){
    }

    public PacketHeader(final int id, final int type, final int size, final boolean enabled){
        this();
        version = 1;
        this.id = id;
        this.type = type;
        this.size = size;
        this.enabled = enabled;
    }

    public byte[] toBytes(){
        // Six 4-byte ints: 6 × 4 = 24.
        final int HEADER_SIZE = 24;
        final ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[HEADER_SIZE]);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(version);
        byteBuffer.putInt(type);
        byteBuffer.putInt(size);
        byteBuffer.putInt(enabled?1:0);
        byteBuffer.putInt(id);
        byteBuffer.putInt(checksum);
        return byteBuffer.array();
    }

    /**
     * enabled is added as Integer 1 or 0, not as a Boolean, to match the byte layout.
     */
    public ArrayList<Object> toList() {
        ArrayList<Object> result = new ArrayList<Object>(6);
        result.add(version);
        result.add(type);
        result.add(size);
        result.add(enabled?1:0);
        result.add(id);
        result.add(checksum);
        return result;
    }

    /**
     * Nothing here computes the checksum; it must be set before toBytes if it should be nonzero.
     */
    public void setChecksum(final int checksum){
        this.checksum = checksum;
    }
}
