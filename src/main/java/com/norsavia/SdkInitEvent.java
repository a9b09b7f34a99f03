package com.norsavia;

/**
 * Stages of the SDK start-up reported to SdkInitListener.
 */
public enum SdkInitEvent {
    NativeInited
}
