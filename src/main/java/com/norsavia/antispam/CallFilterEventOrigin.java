package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Where the call filter learned of a call or message.
 */
@PublicAPI
public enum CallFilterEventOrigin {
    CallArrived,
    CallLogChanged,
    SMSBroadcastReceiver,
    InboxSMS,
    SentSMS,
    SecureSMSManager
}
