package com.norsavia.core;

import android.telephony.SmsMessage;

/**
 * Joins the parts of a multi-part message; the sender is the first part's.
 */
public class SmsParser extends SmsParseResult {
    @Override
    public void parsePdus(Object[] pdus) {
        if (pdus == null || pdus.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            if (message == null) {
                return;
            }
            if (originatingAddress == null) {
                originatingAddress = message.getOriginatingAddress();
            }
            body.append(message.getMessageBody());
        }
        messageBody = body.toString();
    }
}
