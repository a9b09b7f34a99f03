/*
 * Scans a fixed list of media files by passing each path, in list order, to the engine's scanFile;
 * getItemName joins the same paths for display and URIs.
 */
package com.renratro.android.threat_scan.scan;

import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SingleMediaScan extends FunctionalScan implements Serializable {
  private static final long serialVersionUID = -7049844348045239202L;

  private List<String> filenames;

  /**
   * No batch scan, an empty file list, and the independent flag left false.
   */
  public SingleMediaScan() {
    super(null);

    this.filenames = new ArrayList<String>();
  }

  public SingleMediaScan(String filename, BatchScan associatedScan) {
    super(associatedScan);

    this.filenames = new ArrayList<String>();
    filenames.add(filename);

    // independent scans do not have an associated "all media scan"
    boolean independentScan = associatedScan == null;
    setIndependent(independentScan);
  }

  /**
   * Copies the caller's list element by element, so later changes to it do not alter this scan; a
   * null list throws when iterated.
   */
  public SingleMediaScan(List<String> filenames, BatchScan associatedScan) {
    super(associatedScan);

    this.filenames = new ArrayList<String>();
    for (String filename : filenames) {
      this.filenames.add(filename);
    }

    // independent scans do not have an associated "all media scan"
    boolean independentScan = associatedScan == null;
    setIndependent(independentScan);
  }

  @Override
  protected void scanAllItems(AntivirusScanEngine antivirusScanEngine) {
    for (String filename : filenames) {
      antivirusScanEngine.scanFile(filename);
    }
  }

  public String getScanType() {
    return "single_media_scan_type";
  }

  public String getSignatureListFileName() {
    return SIGNATURE_LIST_FILE_NAME;
  }

  /**
   * Joins paths with semicolons: [/a.jpg, /b.mp3] gives "/a.jpg;/b.mp3", and an empty list gives
   * an empty string.
   */
  @Override
  public String getItemName() {
    StringBuilder b = new StringBuilder();
    int size = filenames.size();
    if (size > 0) {
      b.append(filenames.get(0));
      if (size > 1) {
        for (int i = 1; i < size; i++) {
          b.append(";").append(filenames.get(i));
        }
      }
    }

    return b.toString();
  }
}
