/*
 * Base for batch scans: keeps the planned item count and a running count of detected threats,
 * where each threat-detected notification adds one and an ignored threat changes nothing.
 */
package com.renratro.android.threat_scan.scan;

import com.renratro.android.security.model.Threat;

public abstract class BatchScan extends Scan {
  private int itemCount;
  private int threatsDetected;

  public void setNumberOfItemsToScan(int itemsToScan) {
    this.itemCount = itemsToScan;
  }

  public int getNumberOfItemsToScan() {
    return this.itemCount;
  }

  public void incrementDetectedThreats() {
    this.threatsDetected++;
  }

  public void notifyThreatDetected(Threat t) {
    incrementDetectedThreats();
  }

  public void notifyThreatIgnored(Threat t) {
    // do nothing
  }

  public int getNumberOfThreatsDetected() {
    return threatsDetected;
  }

}
