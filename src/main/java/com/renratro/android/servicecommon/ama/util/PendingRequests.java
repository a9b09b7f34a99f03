/*
 * Collects ResultHandler instances in a plain list, in insertion order and keeping duplicates.
 */
package com.renratro.android.servicecommon.ama.util;

import java.util.ArrayList;
import java.util.List;

import com.renratro.android.servicecommon.ama.service.asyncml.core.ResultHandler;

public class PendingRequests {

    private List<ResultHandler<?>> requests = new ArrayList<ResultHandler<?>>();

    public void addRequest(ResultHandler<?> pendingResultHandler) {
        requests.add(pendingResultHandler);
    }

    /**
     * Returns the internal list itself, so changes a caller makes affect the stored requests.
     */
    public List<ResultHandler<?>> getRequests() {
        return requests;
    }

}
