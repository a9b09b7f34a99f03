/*
 * Keeps scan counters for the threat scan service as a ScanListener: files scanned, threats
 * detected overall and in the current session, and processed and queued counts. onServiceStart
 * zeroes all of these but totalFiles, while beginScan resets only the per-session ones. Each found
 * or failed file adds one to the files-scanned count. Each detected threat is also sent as an
 * analytics event through the dispatcher built in the constructor.
 */
package com.renratro.android.threat_scan.scan;

import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.callback.ScanListener;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.InstanceRegistry;

import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ScanStatistics implements ScanListener {
  private static ScanStatistics instance;
  private static final Logger logger = LoggerFactory.a(ScanStatistics.class);

  private int totalFiles;
  private int filesScanned;
  private int threatCount;
  private int sessionThreats;
  private IAnalyticsDispatcher analyticsDispatcher;
  private int queuedCount  = 0;
  private int processedCount  = 0;

  Map<String, Threat> threatsByName = new HashMap<String, Threat>();

  /**
   * The registry is asked only while the static field is null, so the first non-null object it
   * returns is reused by every later call.
   */
  public static ScanStatistics getInstance() {
    if (instance == null) {
      instance = InstanceRegistry.getInstance().get(ScanStatistics.class);
    }
    return instance;
  }

  public ScanStatistics() {
    analyticsDispatcher = Analytics.Instance.createDispatcher("ThreatScanService");
  }

  /**
   * Stores filesToScan as the processed count and zeroes files scanned and session threats; the
   * overall threat count carries over between scans.
   */
  public void beginScan(int filesToScan) {
    setProcessedCount(filesToScan);
    filesScanned = 0;
    sessionThreats = 0;
  }

  @Override
  public void onScanStarted(Scan scan) {
  }

  @Override
  public void onServiceStart()
  {
    threatCount = 0;
    sessionThreats = 0;
    filesScanned = 0;
    queuedCount  = 0;
    processedCount  = 0;
  }

  @Override
  public void onFileScanError(String filename) {
    logger.b("Problem scanning file: " + filename);
    filesScanned++;
  }

  /**
   * Each report counts one more scanned file, and the new total becomes the processed count for
   * apps or the queued count otherwise. Example: with filesScanned at 2, a call with isApp true
   * makes it 3 and sets processedCount to 3.
   */
  @Override
  public void onThreatFound(String PackageName, String threatName, boolean isApp, String customId) 
  {
    filesScanned++;
    if (isApp)
      setProcessedCount(filesScanned);
    else
      setQueuedCount(filesScanned);
    
    // Detected threats are counted in onThreatDetected.
  }

  public int getQueuedCount()
  {
    return queuedCount;
  }

  public void setQueuedCount(int queuedCount)
  {
    this.queuedCount = queuedCount;
  }

  public int getProcessedCount()
  {
    return processedCount;
  }

  public void setProcessedCount(int processedCount)
  {
    this.processedCount = processedCount;
  }
  
  @Override
  public void onScanProgress(Scan scan, int i, int total) {
  }

  public void setTotalFiles(int totalFiles) {
    this.totalFiles = totalFiles;
  }

  /**
   * Sends a ThreatDetected event with the threat's name and detection time, then raises the
   * overall and session threat counts by one each.
   */
  @Override
  public void onThreatDetected(Threat threat) {
    analyticsDispatcher.dispatch("ThreatDetected", new Extra("ThreatName",threat.getThreatName()),
        new Extra("DetectionTime",threat.getTimeDetected()));
    threatCount++;
    sessionThreats++;
    setThreatCount(threatCount);
  }

  @Override
  public void onScanComplete() {
  }

  @Override
  public void onScanError(String message) {
  }

  public final int getTotalFiles() {
    return totalFiles;
  }

  public final int getThreatCount() {
    return threatCount;
  }
  
  public void setThreatCount(int i)
  {
    threatCount = i;
  }

  public final int getSessionThreats() {
    return sessionThreats;
  }

  public final int getFilesScanned() {
    return filesScanned;
  }
}
