package com.norsavia.sdkstatus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Told when a local component changes its state.
 */
@PublicAPI
public interface SdkLocalStatusObserver {

    void onLocalStatusChanged();
}
