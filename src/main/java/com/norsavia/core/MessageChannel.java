package com.norsavia.core;

import java.io.IOException;

public interface MessageChannel {
    public void send(byte[] data);
    public byte[] receive() throws IOException;
    public void close() throws IOException;
}
