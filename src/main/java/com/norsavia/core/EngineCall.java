package com.norsavia.core;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * A call to an engine object: its arguments are written in order, then get sends it and waits for
 * the reply, or send sends it without waiting.
 */
public interface EngineCall {

    void write(int arg);

    void write(long arg);

    void write(SizedObjectArray arg);

    void write(EngineBuffer arg);

    void write(String arg);

    void write(Vector<?> arg);

    void write(boolean arg);

    void send();

    EngineResult get();

    EngineResult get(Runnable onSent);

    int getCallId();

    void markFailed();

    void setReply(ByteBuffer buffer);
}
