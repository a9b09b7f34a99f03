/*
 * Untyped form of a channel message whose payload stays a Gson JSON tree; Create stamps each
 * message with a fresh random UUID string as its id and converts the payload object into that
 * tree.
 */
package com.renratro.android.pss.remote.communication.message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.UUID;

public class ChannelMessageRaw {
    public String ChannelName;
    public String MessageId;
    public JsonElement Message;

    public static ChannelMessageRaw Create(String channelName, Object payloadObject) {
        ChannelMessageRaw channelMessage = new ChannelMessageRaw();
        channelMessage.ChannelName = channelName;
        channelMessage.MessageId = UUID.randomUUID().toString();
        channelMessage.Message = new Gson().toJsonTree(payloadObject);
        return channelMessage;
    }
}
