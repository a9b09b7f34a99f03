/*
 * Runnable that passes a message for one peer id to P2PSender, together with the native handle
 * from ServiceLocator. Any exception, including one from the locator lookup, is dropped.
 */
package com.norsavia.core;

import com.norsavia.antivirus.impl.EmulatorManager;
import com.norsavia.p2p.P2PSender;
import com.evvania.ksn.locator.ServiceLocator;

public class P2PSendTask implements Runnable {

    final EmulatorManager manager;
    final String peerId;
    final String message;

    public P2PSendTask(EmulatorManager emulatorManager, String peerId, String message) {
        this.manager = emulatorManager;
        this.peerId = peerId;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            P2PSender.send(peerId, message, ServiceLocator.getInstance().getNativeHandle());
        } catch (final Exception ignored) {
        }
    }
}
