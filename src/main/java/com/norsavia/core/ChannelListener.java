package com.norsavia.core;

public interface ChannelListener {
    public void onDisconnected(MessageChannel channel);
}
