/*
 * Payload that adds a version to PacketHeaderBase, passing 2 as the base's second argument;
 * toArray appends the version after the header's own list.
 */
package com.norsavia.core;

import java.util.ArrayList;

public final class TicketRequestPayload extends PacketHeaderBase {

    private int version;

    public TicketRequestPayload(int deviceAddress, int version, int sessionAddress, boolean last) {
        super(deviceAddress, 2, sessionAddress, last);
        this.version = version;
    }

    public Object[] toArray() {
        // Sets the header type on every call, changing the shared header before it is listed.
        header.type = 4;
        ArrayList<Object> list = header.toList();
        list.add(version);
        return list.toArray();
    }
}
