/*
 * Batch scan over all installed apps, reporting type tag "allAppScanType" and Scan's shared
 * signature list file.
 */
package com.renratro.android.threat_scan.scan;

import java.io.Serializable;

public class AllAppScan extends BatchScan implements Serializable {
  private static final long serialVersionUID = 1L;
  
  public String getScanType() {
    return "allAppScanType";
  }

  public String getSignatureListFileName() {
    return SIGNATURE_LIST_FILE_NAME;
  }
}
