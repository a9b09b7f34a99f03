package com.renratro.android.pss.remote.communication.message;

import com.renratro.android.pss.utils.ICallbackRegister;

/**
 * Sends and handles named invocations on one channel. close() ends the subscription and clears the
 * handlers.
 */
public interface IDedicatedChannel {
    void close();

    ICallbackRegister<Void> on(String str);

    <T> ICallbackRegister<T> on(String str, Class<T> cls);

    <T> void send(T t, Class<T> cls);

    void send(String str);

    void send(String str, Object obj);
}
