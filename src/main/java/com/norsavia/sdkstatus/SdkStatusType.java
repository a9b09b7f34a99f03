package com.norsavia.sdkstatus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Whether a newer SDK version is available.
 */
@PublicAPI
public enum SdkStatusType {
    NoInfo,
    UpdateAvailable,
    NoNeedToUpdate
}
