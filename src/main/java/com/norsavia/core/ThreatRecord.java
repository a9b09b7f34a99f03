/*
 * Holds the values read from a native scan event. Every field is final except the cloud-check
 * flag, which markCloudCheckFailed can only set. As a ThreatInfo, it reports no package name and
 * is never an application or a device-admin threat.
 */
package com.norsavia.core;

import android.content.Context;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

/**
 * Threat data read from a native scan event.
 */
public class ThreatRecord implements ThreatInfo {

  private final String virusName;
  private final String objectName;
  private final String filePath;
  private final boolean appFlagged;
  private final VerdictType verdictType;
  private final VerdictDanger verdictDanger;
  private final int verdictCode;
  /**
   * False until markCloudCheckFailed is called, and nothing resets it.
   */
  private boolean cloudCheckFailed;

  /**
   * Defaults appFlagged to false.
   */
  public ThreatRecord(String virusName, String objectName, String filePath,
      VerdictType verdictType, VerdictDanger verdictDanger, int verdictCode) {
    this(virusName, objectName, filePath, false, verdictType, verdictDanger, verdictCode);
  }

  public ThreatRecord(String virusName, String objectName, String filePath, boolean appFlagged,
      VerdictType verdictType, VerdictDanger verdictDanger, int verdictCode) {
    this.virusName = virusName;
    this.objectName = objectName;
    this.filePath = filePath;
    this.appFlagged = appFlagged;
    this.verdictType = verdictType;
    this.verdictDanger = verdictDanger;
    this.verdictCode = verdictCode;
  }

  @Override
  public String getFileFullPath() {
    return filePath;
  }

  @Override
  public String getObjectName() {
    return objectName;
  }

  @Override
  public String getPackageName() {
    // This type has no package name, so callers get null.
    return null;
  }

  @Override
  public String getVirusName() {
    return virusName;
  }

  @Override
  public boolean isApplication() {
    return false;
  }

  @Override
  public boolean isCloudCheckFailed() {
    return cloudCheckFailed;
  }

  @Override
  public boolean isDeviceAdminThreat(Context context) {
    return false;
  }

  /**
   * A one-way switch: once set, isCloudCheckFailed returns true for the record's lifetime.
   */
  public void markCloudCheckFailed() {
    this.cloudCheckFailed = true;
  }

  public VerdictType getVerdictType() {
    return verdictType;
  }

  /**
   * Package-private, so only code in com.norsavia.core reads the raw verdict code.
   */
  int getVerdictCode() {
    return verdictCode;
  }

  public boolean isAppFlagged() {
    return appFlagged;
  }

  public VerdictDanger getVerdictDanger() {
    return verdictDanger;
  }

}
