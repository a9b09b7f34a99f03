package com.renratro.android.threat_scan.scan;

import java.io.Serializable;

/*
 * Class represents the scan model and will contain
 * the state of any scan as it goes through processing
 */
public abstract class Scan implements Serializable, Comparable<Scan> {
  protected static final String SIGNATURE_LIST_FILE_NAME = "av-android-defs";

  public abstract String getScanType();

  public abstract String getSignatureListFileName();

  /**
   * Any two scans of the same concrete class are equal here; subclasses add their own fields.
   */
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    if (getClass() != obj.getClass())
      return false;

    return true;
  }

  /**
   * Allow prioritization of some scans over others: a {@link FunctionalScan}
   * sorts before any other scan.
   */
  @Override
  public int compareTo(Scan other) {
    // A FunctionalScan compared with an AllAppScan gives -1. Two scans of the same kind give 0, so
    // their order depends on the sort.
    if (this instanceof FunctionalScan && !(other instanceof FunctionalScan)) {
      return -1;
    } else if (!(this instanceof FunctionalScan) && other instanceof FunctionalScan) {
      return 1;
    } else {
      return 0;
    }
  }
}
