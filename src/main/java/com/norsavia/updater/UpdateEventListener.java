package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Receives the progress and result of a bases update.
 */
@PublicAPI
public interface UpdateEventListener {

    /**
     * @param eventCode the update stage (0 to 4)
     * @param result the result code of the stage
     * @return false to cancel the update
     */
    boolean onUpdateEvent(int eventCode, int result);
}
