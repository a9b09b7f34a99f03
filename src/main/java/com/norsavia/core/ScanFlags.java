/*
 * Flags that OverlapDetector's scan events set while one package is scanned.
 */
package com.norsavia.core;

class ScanFlags {
    boolean trusted;
    boolean untrusted;
}
