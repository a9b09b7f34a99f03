/*
 * Contract for building a dialog of a named type bound to a message bus channel.
 */
package com.renratro.android.pss.remote.communication;

import android.content.Context;

import com.renratro.android.pss.remote.communication.message.IMessageBus;

public interface AgentDialogFactory {
    public IAgentDialog create(Context ctx, String type, IMessageBus messageBus, String channelName);
}
