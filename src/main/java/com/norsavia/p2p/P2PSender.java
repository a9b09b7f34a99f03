package com.norsavia.p2p;

/**
 * Sends a message to a peer through the KSN service. The service is outside this repository:
 * nothing is sent.
 */
public final class P2PSender {

    private P2PSender() {
    }

    public static void send(String peerId, String message, int nativeHandle) {
    }
}
