package com.norsavia.core;

/**
 * The sender and body of a received message, from the PDUs of its broadcast.
 */
public abstract class SmsParseResult {
    protected String originatingAddress;
    protected String messageBody;

    public abstract void parsePdus(Object[] pdus);

    public boolean isValid() {
        return originatingAddress != null && messageBody != null;
    }

    public String getOriginatingAddress() {
        return originatingAddress;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
