/*
 * Immutable pairing of a raw contact id with its version; both are boxed and may be null.
 */
package com.renratro.android.sync.contact.asyncml.model;

public final class RawContactVersion {

  public RawContactVersion(Long contactId, Integer version) {
    this.rawContactId = contactId;
    this.version = version;
  }

  public Long getRawContactId() {
    return rawContactId;
  }

  public Integer getVersion() {
    return version;
  }

  private final Long rawContactId;
  private final Integer version;
}
