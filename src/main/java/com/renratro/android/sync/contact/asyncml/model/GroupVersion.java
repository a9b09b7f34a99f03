/*
 * Immutable pairing of a group id with its version; both are boxed, so either may be null.
 */
package com.renratro.android.sync.contact.asyncml.model;

public final class GroupVersion {
  private final Long groupId;
  private final Integer version;

  public GroupVersion(Long groupId, Integer version) {
    this.groupId = groupId;
    this.version = version;
  }

  public Long getGroupId() {
    return groupId;
  }

  public Integer getVersion() {
    return version;
  }
}
