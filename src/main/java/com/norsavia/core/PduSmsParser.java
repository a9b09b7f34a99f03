package com.norsavia.core;

import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * A data message from its broadcast: the sender, the body and the raw user data.
 */
public class PduSmsParser {
    private SmsMessage message;

    public PduSmsParser(Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages != null && messages.length > 0) {
            message = messages[0];
        }
    }

    public boolean isValid() {
        return message != null && message.getOriginatingAddress() != null;
    }

    public String getOriginatingAddress() {
        return message.getOriginatingAddress();
    }

    public String getMessageBody() {
        return message.getMessageBody();
    }

    public byte[] getUserData() {
        return message.getUserData();
    }
}
