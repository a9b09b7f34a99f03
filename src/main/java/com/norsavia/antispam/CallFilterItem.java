package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * An entry of the black or white list: a phone number mask and, for messages, a body text mask.
 * Event type: 1 calls, 2 messages, 3 both; filter type: 1 black list, 2 white list.
 */
@PublicAPI
public interface CallFilterItem {
    String getBodyTextMask();

    int getEventType();

    int getFilterType();

    String getPhoneNumberMask();
}
