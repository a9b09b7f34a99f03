package com.dorrarex.components.statistics.popularity;

/**
 * Trust verdict of an application in a popularity (WLIP) report.
 */
public enum WlipVerdict {
    Unknown,
    Trusted,
    Untrusted
}
