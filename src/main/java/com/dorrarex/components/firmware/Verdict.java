package com.dorrarex.components.firmware;

/**
 * Firmware verdict as the native verification reports it.
 */
public enum Verdict {
    Good,
    Bad,
    Unknown
}
