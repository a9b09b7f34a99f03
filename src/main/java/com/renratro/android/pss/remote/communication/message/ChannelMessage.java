/*
 * Typed view of a channel message: From copies the channel name and message id from a
 * ChannelMessageRaw and uses Gson to turn its JSON payload into the requested class.
 */
package com.renratro.android.pss.remote.communication.message;

import com.google.gson.Gson;

import java.io.Serializable;

public class ChannelMessage<T> implements Serializable {
    private static final long serialVersionUID = 5019503080189950295L;
    public String ChannelName;
    public String MessageId;
    public T Message;

    /**
     * Private, so instances come only from From.
     */
    private ChannelMessage() {
    }

    public static <T> ChannelMessage<T> From(ChannelMessageRaw rawMessage, Class<T> payloadType) {
        ChannelMessage<T> message = new ChannelMessage<>();
        message.ChannelName = rawMessage.ChannelName;
        message.MessageId = rawMessage.MessageId;
        message.Message = new Gson().fromJson(rawMessage.Message, payloadType);
        return message;
    }
}
