package com.renratro.android.pss.remote.communication.pubnub;

import org.json.JSONException;
import org.json.JSONObject;

public class SplittedPubnubMessage {

    public int TotalMessages;

    public int MessageNumber;

    public String Id;

    public String Data;

    public SplittedPubnubMessage() {

    }

    public SplittedPubnubMessage(String id, int totalMessages, int messageNumber, String data) {
        Id = id;
        TotalMessages = totalMessages;
        MessageNumber = messageNumber;

        Data = data;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject()
                .put("Id", Id)
                .put("TotalMessages", TotalMessages)
                .put("MessageNumber", MessageNumber)
                .put("Data", Data);
    }

    public static SplittedPubnubMessage From(JSONObject json) throws JSONException {
        SplittedPubnubMessage message = new SplittedPubnubMessage();

        message.Id = json.getString("Id");
        message.TotalMessages = json.getInt("TotalMessages");
        message.MessageNumber = json.getInt("MessageNumber");
        message.Data = json.getString("Data");

        return message;
    }
}
