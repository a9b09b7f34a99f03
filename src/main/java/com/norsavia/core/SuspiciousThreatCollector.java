package com.norsavia.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.shared.FileFormatRecognizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects suspicious threat findings and tracks whether an app-flagged APK
 * object was seen.
 */
public class SuspiciousThreatCollector {

  private final List<SuspiciousFinding> findings = new ArrayList<>();
  private boolean apkFound;
  private boolean checked = false;

  public boolean isEmpty() {
    return findings.isEmpty();
  }

  /**
   * Returns the live list, not a copy, so callers' changes affect this collector.
   */
  public List<SuspiciousFinding> getFindings() {
    return findings;
  }

  public void markChecked() {
    checked = true;
  }

  public boolean isChecked() {
    return checked;
  }

  /**
   * Clears the findings and both flags, so the collector can be reused.
   */
  public void reset() {
    findings.clear();
    apkFound = false;
    checked = false;
  }

  /** Marks an APK as found when an app-flagged APK object arrives with type 0. */
  public void inspectApk(ThreatRecord threat, int threatType) {
    // After an APK is found, later calls do nothing until reset. Only threat type 0 is ever
    // examined.
    if (apkFound || threatType != 0) {
      return;
    }
    if (threat.isAppFlagged() &&
        FileFormatRecognizer.isApk(threat.getObjectName())) {
      apkFound = true;
    }
  }

  /** Adds a finding when the given name maps to a suspicious threat type. */
  public void checkSuspicious(ThreatRecord threat, String objectName) {
    SuspiciousThreatType suspicious = SuspiciousTypeDetector.detectSuspicious(objectName);
    if (suspicious != null) {
      findings.add(new SuspiciousFinding(threat, suspicious));
    }
  }

  public boolean isApkFound() {
    return apkFound;
  }
}
