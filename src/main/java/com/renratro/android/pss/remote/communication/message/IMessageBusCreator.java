/*
 * Factory for an IMessageBus; create may throw when the bus cannot be built.
 */
package com.renratro.android.pss.remote.communication.message;

public interface IMessageBusCreator {
    IMessageBus create() throws Exception;
}
