/*
 * Keeps a copy of the threat from the latest event with id 1, with its file path replaced by the
 * given name when that name is non-null. It returns 0 for every event.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

/**
 * Remembers the last reported threat, using the given name as its file path when one was given.
 */
public class ThreatEventCapture implements ScannerEventListener {

  private final String fallbackName;
  private boolean threatFound;
  private ThreatInfo threat;

  public ThreatEventCapture(String fallbackName) {
    this.fallbackName = fallbackName;
    threatFound = false;
  }

  @Override
  public int onScanEvent(int id, int progress, ThreatInfo threat,
      ThreatType type) {
    // Only id 1 is handled, and the cast expects a ThreatRecord, so any other ThreatInfo throws
    // ClassCastException. Each id 1 event overwrites the previous copy.
    switch (id) {
      case 1:
        threatFound = true;
        ThreatRecord rec = (ThreatRecord) threat;
        String objName = rec.getObjectName();
        // The six-argument constructor sets appFlagged to false and leaves the cloud-check flag
        // unset, so the copy does not carry them over.
        this.threat = new ThreatRecord(rec.getVirusName(), objName,
            fallbackName != null ? fallbackName : objName,
            rec.getVerdictType(), rec.getVerdictDanger(), rec.getVerdictCode());
    }
    return 0;
  }

  public ThreatInfo getThreat() {
    return this.threat;
  }

  public boolean isThreatFound() {
    return this.threatFound;
  }
}
