package com.norsavia.firmware;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public enum FirmwareCheckVerdict {
    Trusted,
    Untrusted,
    Unknown
}
