package com.norsavia.sdkstatus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The states of the SDK's local components.
 */
@PublicAPI
public interface SdkLocalStatus {

    ComponentStatus getAvEngineStatus();

    ComponentStatus getTaskReputationStatus();

    ComponentStatus getWebfilterStatus();

    void setObserver(SdkLocalStatusObserver observer);
}
