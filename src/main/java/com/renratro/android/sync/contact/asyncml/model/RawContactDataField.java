package com.renratro.android.sync.contact.asyncml.model;

/**
 * One column of a contact data row: the column name and its value, a String or decoded photo
 * bytes.
 */
public final class RawContactDataField {
  private final String type;
  private final Object data;

  public RawContactDataField(String type, Object data) {
    this.type = type;
    this.data = data;
  }

  public String getType() {
    return type;
  }

  public Object getData() {
    return data;
  }
}
