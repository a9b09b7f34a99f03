/*
 * Wraps another listener. It notes detection events (ids 1 and 3), the names of app-flagged
 * objects from id 2 events, and whether the delegate returned 1 or 2, then returns the delegate's
 * result unchanged. No flag or name is ever cleared, so one instance reflects everything it has
 * seen.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import java.util.HashSet;
import java.util.Set;

/**
 * Forwards scan events to a delegate while remembering whether a detection or
 * error event occurred, whether the delegate asked to stop, and the names of
 * app-flagged objects.
 */
public class ScanEventTracker implements ScannerEventListener {

  private final ScannerEventListener delegate;
  private boolean threatDetected;
  private boolean stopRequested;

  private final Set<String> detectedNames = new HashSet<>();

  public ScanEventTracker(ScannerEventListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public int onScanEvent(int id, int progress, ThreatInfo threat, ThreatType threatType) {
    // State is updated before the delegate is called, so it holds even if the delegate throws.
    switch (id) {
      case 1:
      case 3:
        threatDetected = true;
        break;
      case 2:
        // instanceof also filters out null threats and other ThreatInfo types.
        if (threat instanceof ThreatRecord) {
          final ThreatRecord rec = (ThreatRecord) threat;
          if (rec.isAppFlagged()) {
            detectedNames.add(threat.getObjectName());
          }
        }
        break;
    }
    final int result = delegate.onScanEvent(id, progress, threat, threatType);
    // Once set, it stays true for later events.
    if (result == 2 || result == 1) {
      stopRequested = true;
    }
    return result;
  }

  public boolean isThreatDetected() {
    return threatDetected;
  }

  public boolean isStopRequested() {
    return stopRequested;
  }

  public boolean isNameDetected(String name) {
    return detectedNames.contains(name);
  }
}
