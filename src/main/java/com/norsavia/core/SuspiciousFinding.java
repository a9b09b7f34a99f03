package com.norsavia.core;

import com.norsavia.antivirus.SuspiciousThreatType;

/**
 * Pairs a threat record with a detected suspicious type label.
 */
public final class SuspiciousFinding {
  public final ThreatRecord threat;
  public final SuspiciousThreatType type;

  /**
   * The record and type are stored as given, with no null checks.
   */
  public SuspiciousFinding(final ThreatRecord threat, final SuspiciousThreatType type) {
    this.threat = threat;
    this.type = type;
  }
}
