package com.norsavia.core;

import java.io.IOException;

public class LocalSocketChannelFactory implements ChannelFactory {
    @Override
    public MessageChannel createChannel(String connectionString, ChannelListener listener) {
        LocalSocketChannel channel = new LocalSocketChannel(listener);;
        try {
            channel.connect(connectionString);
        } catch (IOException e) {
            channel = null;
            e.printStackTrace();
        }
        return channel;
    }
}
