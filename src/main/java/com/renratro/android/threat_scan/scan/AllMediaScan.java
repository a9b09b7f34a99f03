package com.renratro.android.threat_scan.scan;

/*
 * Class represents the all media scan model and will contain
 * the state of any scan as it goes through processing
 */
public class AllMediaScan extends BatchScan {
  private static final long serialVersionUID = 1L;

  /**
   * Type string used to tell this batch apart from the app scan.
   */
  public String getScanType() {
    return "mediaScanType";
  }

  public String getSignatureListFileName() {
    return SIGNATURE_LIST_FILE_NAME;
  }
}
