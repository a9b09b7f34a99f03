package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Told of the call filter's decisions. The item is null when no list entry decided (non-numeric
 * number, contact).
 */
@PublicAPI
public interface CustomFilter {
    void onBlackList(CallFilterItem item, CallFilterEvent event, CallFilterEventOrigin origin);

    void onWhiteList(CallFilterItem item, CallFilterEvent event, CallFilterEventOrigin origin);

    void onEventBlocked(CallFilterEvent event, CallFilterEventOrigin origin);

    /**
     * Asked when neither list decides; pending tells whether the event is still going on.
     * @return 1 to let it through, 2 to block it.
     */
    int onBothLists(CallFilterEvent event, boolean pending, CallFilterEventOrigin origin);
}
