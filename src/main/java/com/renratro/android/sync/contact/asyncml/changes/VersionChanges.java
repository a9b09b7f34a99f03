/*
 * Collects raw contact versions and group versions in insertion order, and each count is its
 * list's size. Getters return the backing lists, so caller edits change the counts.
 */
package com.renratro.android.sync.contact.asyncml.changes;

import com.renratro.android.sync.contact.asyncml.model.GroupVersion;
import com.renratro.android.sync.contact.asyncml.model.RawContactVersion;

import java.util.ArrayList;
import java.util.List;

public final class VersionChanges implements SyncChanges {
  private final List<RawContactVersion> rawContactVersions = new ArrayList<RawContactVersion>();
  private final List<GroupVersion> groupVersions = new ArrayList<GroupVersion>();
  
  public int rawContactCount() {
    return rawContactVersions.size();
  }
  
  public int groupCount() {
    return groupVersions.size();
  }

  /**
   * No null or duplicate check; a null entry is stored and counted.
   */
  public void addRawContactVersion(RawContactVersion contact) {
    rawContactVersions.add(contact);
  }
  
  public void addGroupVersion(GroupVersion data) {
    groupVersions.add(data);
  }
    
  public List<RawContactVersion> getRawContactVersions() {
    return rawContactVersions;
  }

  public List<GroupVersion> getGroupVersions() {
    return groupVersions;
  }
}
