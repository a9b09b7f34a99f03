/*
 * Contract for a channel-bound dialog: open its channel, register its message handlers, and close
 * it.
 */
package com.renratro.android.pss.remote.communication;

import com.renratro.android.pss.remote.communication.message.IMessageBus;

import java.io.Closeable;

public interface IAgentDialog extends Closeable {
    void InitChannel(IMessageBus bus, String topic);
    void RegisterForActions();
}
