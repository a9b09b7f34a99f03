/*
 * Converts a message and its id to a transport format and back into a target class.
 */
package com.renratro.android.pss.remote.communication.message;

public interface IMessagePackager<TFormat> {
    TFormat pack(Object message, String messageId);

    <T> T unpack(TFormat packed, Class<T> targetClass);
}
