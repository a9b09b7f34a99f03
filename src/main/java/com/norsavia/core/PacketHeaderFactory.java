/*
 * Static helper returning a new TicketRequestPayload built from the given header values.
 */
package com.norsavia.core;

public final class PacketHeaderFactory {

    public static TicketRequestPayload create(final int id, final int type, final int size, final boolean en){
        return new TicketRequestPayload(id, type, size, en);
    }
}
