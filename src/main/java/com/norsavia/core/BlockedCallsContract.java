package com.norsavia.core;

import android.net.Uri;
import android.provider.Telephony;

/**
 * The message store the call filter watches: all messages, the store of messages and MMS whose
 * changes tell of sent messages, and the sent messages.
 */
final class BlockedCallsContract {
    static final Uri contentUri = Telephony.Sms.CONTENT_URI;
    static final Uri alternateUri = Telephony.MmsSms.CONTENT_URI;
    static final Uri seedUri = Telephony.Sms.Sent.CONTENT_URI;

    private BlockedCallsContract() {
    }
}
