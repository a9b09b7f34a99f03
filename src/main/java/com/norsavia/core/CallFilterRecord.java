package com.norsavia.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.Objects;

/**
 * A message the call filter sees: its sender (phoneNumber) and body (phoneNumber2). Kind 0 is a
 * new message, 1 one found in the message store, 2 one the user sent (never filtered).
 */
public class CallFilterRecord extends BaseCallFilterEvent {
    public String phoneNumber2;
    public int kind;
    public long timestamp;
    public long recordId;
    public long seed;
    public byte[] payload;

    public CallFilterRecord(Context context, CallFilterEventOrigin origin) {
        super(context, origin);
    }

    public CallFilterRecord(Context context, long seed, CallFilterEventOrigin origin) {
        super(context, origin);
        this.seed = seed;
    }

    /** Blocking a message marks it so that its broadcast is aborted. */
    @Override
    public void handle(boolean isEnable) {
        markProcessed();
        enabled = isEnable;
    }

    /** The same message from the same sender, however it was reported. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CallFilterRecord)) {
            return false;
        }
        CallFilterRecord other = (CallFilterRecord) o;
        return kind == other.kind && Objects.equals(phoneNumber, other.phoneNumber)
                && Objects.equals(phoneNumber2, other.phoneNumber2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, phoneNumber, phoneNumber2);
    }
}
