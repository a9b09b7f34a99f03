package com.renratro.android.threat_scan.scan;

import com.renratro.android.threat_scan.callback.ScanListener;
import com.renratro.android.threat_scan.callback.WhitelistStore;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Scan of specific items. It may belong to a batch; without one it is marked independent.
 */
public abstract class FunctionalScan extends Scan {
  private static final long serialVersionUID = -7866006612023058354L;

  /*
   * If a scan is independent, it means that it was
   * started by some other means than another batch scan.
   */
  private boolean independentScan;
  
  /**
   * Transient fields are null after deserialization, for example after travelling as an intent
   * extra.
   */
  protected transient WhitelistStore whitelistScanListener;

  /*
   * The batch scan this scan belongs to, if any.
   */
  private transient BatchScan batchScan;

  /*
   * Listeners registered for this scan.
   */
  private transient List<ScanListener> listeners;

  /**
   * Subclasses decide independence themselves; it stays false until setIndependent is called.
   */
  protected FunctionalScan(BatchScan associatedScan) {
    this.batchScan = associatedScan;
    this.listeners = new LinkedList<ScanListener>();
  }

  /**
   * Execute this type of scan
   * @throws SecurityException
   */
  public void scan(AntivirusScanEngine antivirusScanEngine) throws IOException, SecurityException {
    scanAllItems(antivirusScanEngine);
  }

  /**
   * Returns the name of the item or items covered by this scan.
   */
  public abstract String getItemName();

  /**
   * Scan all the items that are involved in this scan
   */
  protected abstract void scanAllItems(AntivirusScanEngine antivirusScanEngine) throws IOException, SecurityException;


  public final boolean isIndependent() {
    return independentScan;
  }

  protected final void setIndependent(boolean independentScan) {
    this.independentScan = independentScan;
  }

  /**
   * Adds a ScanListener for events triggered by the scan.
   */
  public final void setListener(ScanListener listener) {
    // Serialization skips this constructor, so the list may be null on a deserialized scan.
    if (listeners == null) {
      listeners = new LinkedList<ScanListener>();
    }

    listeners.add(listener);
  }

}
