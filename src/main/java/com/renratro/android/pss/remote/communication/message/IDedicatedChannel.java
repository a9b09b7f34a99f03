/*
 * Contract for a channel where peers send named method invocations with an optional argument and
 * register callbacks per method name; close ends the channel.
 */
package com.renratro.android.pss.remote.communication.message;

import com.renratro.android.pss.utils.ICallbackRegister;

public interface IDedicatedChannel {
    void close();

    ICallbackRegister<Void> on(String methodName);

    <T> ICallbackRegister<T> on(String methodName, Class<T> clazz);

    <T> void send(T arguments, Class<T> clazz);

    void send(String methodName);

    void send(String methodName, Object arguments);
}
