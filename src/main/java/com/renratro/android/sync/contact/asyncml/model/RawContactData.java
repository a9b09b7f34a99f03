/*
 * Mime type, optional numeric id, and a field list that starts empty and is filled through its
 * getter.
 */
package com.renratro.android.sync.contact.asyncml.model;

import java.util.ArrayList;
import java.util.List;

public final class RawContactData {
  private final List<RawContactDataField> dataFieldList = new ArrayList<RawContactDataField>();
  private final String mimeType;
  private final Long dataId;

  public RawContactData(String mimeType, String dataId) {
    this.mimeType = mimeType;
    // Null stays null; "42" becomes 42L, and non-numeric text throws NumberFormatException.
    this.dataId = dataId == null ? null : Long.parseLong(dataId);
  }

  public List<RawContactDataField> getDataFieldList() {
    return dataFieldList;
  }

  public String getMimeType() {
    return mimeType;
  }

  public Long getDataId() {
    return dataId;
  }
}
