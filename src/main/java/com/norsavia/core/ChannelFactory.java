package com.norsavia.core;

/**
 * @see  MessageChannel
 * */
public interface ChannelFactory{
    public MessageChannel createChannel(String connectionString, ChannelListener listener);
}
