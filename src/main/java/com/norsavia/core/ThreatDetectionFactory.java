/*
 * Single-method factory contract that builds a ThreatDetection from a scan result code, an object
 * id and type, a ThreatRecord, a ThreatType and the ScanOrigin.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScanOrigin;

public interface ThreatDetectionFactory
{
    ThreatDetection createDetection(
        int result,
        int objectId,
        ThreatRecord record,
        ThreatType threatType,
        int objectType,
        ScanOrigin scanOrigin);
}
