/*
 * Immutable description of one raw contact whose version and ids are kept as the strings given.
 * Only the data list can change: the constructor creates it empty and getDataList returns that
 * same list, so entries are added through the getter after construction.
 */
package com.renratro.android.sync.contact.asyncml.model;

import java.util.ArrayList;
import java.util.List;

public final class RawContact {
  private final String version;
  private final String rawContactId;
  private final String sourceId;
  private final String accountType;
  private final String accountName;
  private final List<RawContactData> dataList;

  public RawContact(String version, String rawContactId, String sourceId,
      String accountType, String accountName) {
    this.version = version;
    this.rawContactId = rawContactId;
    this.sourceId = sourceId;
    this.accountType = accountType;
    this.accountName = accountName;
    dataList = new ArrayList<RawContactData> ();
  }

  public String getVersion() {
    return version;
  }

  public String getRawContactId() {
    return rawContactId;
  }

  public String getSourceId() {
    return sourceId;
  }

  public String getAccountType() {
    return accountType;
  }

  public String getAccountName() {
    return accountName;
  }

  public List<RawContactData> getDataList() {
    return dataList;
  }
}
