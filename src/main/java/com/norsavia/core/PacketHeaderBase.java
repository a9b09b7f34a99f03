/*
 * Abstract base whose constructor builds a version-1 PacketHeader from its arguments for
 * subclasses to use.
 */
package com.norsavia.core;

abstract class PacketHeaderBase {

    protected PacketHeader header;

    public PacketHeaderBase(final int id, final int type, final int size, boolean enabled){
        header = new PacketHeader(id, type, size, enabled);
    }
}
