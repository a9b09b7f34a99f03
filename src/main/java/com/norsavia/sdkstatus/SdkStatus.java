package com.norsavia.sdkstatus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The SDK's version status as the server reports it.
 */
@PublicAPI
public interface SdkStatus {

    SdkStatusType getStatus();

    String getUrl();

    String getVersion();
}
