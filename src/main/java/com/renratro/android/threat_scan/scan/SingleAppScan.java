/*
 * Scans one installed app by package name: scanAllItems resolves the package through the engine's
 * PackageManager and passes its ApplicationInfo to the engine. Equality, hash and string form are
 * built from the package name, so two scans of the same package compare equal whatever batch scan
 * they belong to.
 */
package com.renratro.android.threat_scan.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/*
 * Class that defines an individual app scan.
 */
public class SingleAppScan extends FunctionalScan {
  private static final long serialVersionUID = -7155160636332381171L;
  private static final Logger logger = LoggerFactory.a(SingleAppScan.class);

  private String packageName;
  
  /**
   * A null associatedScan marks the scan independent; a package name is required.
   */
  public SingleAppScan(String packageName, BatchScan associatedScan) {
    super(associatedScan);

    if (packageName == null)
      throw new IllegalArgumentException("PackageName must be non-null in constructor.");
    
    this.packageName = packageName;

    // independent scans do not have an associated "all app scan"
    boolean independentScan = associatedScan == null;
    setIndependent(independentScan);
  }

  /**
   * Leaves packageName null and the independent flag at its default of false.
   */
  public SingleAppScan() {
    // no associated batch scan
    super(null);
  }

  /**
   * An app that is not installed is logged and skipped, so the call returns normally without
   * scanning anything.
   */
  @Override
  protected void scanAllItems(AntivirusScanEngine antivirusScanEngine) throws IOException, SecurityException {
    try {
      PackageManager pm = antivirusScanEngine.getContext().getPackageManager();
      ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
      antivirusScanEngine.scanApplication(info);
    } catch (PackageManager.NameNotFoundException e) {
      logger.c("Package [ " + packageName + " ] not found.", e);
    }
  }

  public String getScanType() {
    return "singleAppScanType";
  }

  public String getSignatureListFileName() {
    return SIGNATURE_LIST_FILE_NAME;
  }

  @Override
  public String getItemName() {
    return packageName;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + "singleAppScanType".hashCode();
    result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
    return result;
  }

  /**
   * Scan.equals first demands the exact same runtime class; then package names must match, with
   * two null names counting as equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (super.equals(obj) && obj instanceof SingleAppScan) {
      SingleAppScan other = (SingleAppScan) obj;
      if (packageName == null) {
        return (other.packageName == null);
      } else if (packageName.equals(other.packageName)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public String toString() {
    return "singleAppScanType " + packageName;
  }
}
