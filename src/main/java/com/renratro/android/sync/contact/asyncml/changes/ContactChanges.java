/*
 * Accumulates pending contact and group-record changes in six insertion-ordered lists: created,
 * updated and deleted, once for ContactVersion and once for GroupVersionRecord. Created and
 * updated entries are added one at a time, deleted ones as whole lists. Nothing is deduplicated,
 * so an entry added twice is counted twice. Getters hand out the backing lists themselves, so
 * anything a caller adds or removes through them changes the counts.
 */
package com.renratro.android.sync.contact.asyncml.changes;

import com.renratro.android.sync.contact.local.ContactVersion;
import com.renratro.android.sync.contact.local.GroupVersionRecord;

import java.util.ArrayList;
import java.util.List;

public final class ContactChanges implements SyncChanges {
  private final List<ContactVersion> createdContacts = new ArrayList<ContactVersion>();
  private final List<ContactVersion> updatedContacts = new ArrayList<ContactVersion>();
  private final List<ContactVersion> deletedContacts = new ArrayList<ContactVersion>();
  private final List<GroupVersionRecord> createdData = new ArrayList<GroupVersionRecord>();
  private final List<GroupVersionRecord> updatedData = new ArrayList<GroupVersionRecord>();
  private final List<GroupVersionRecord> deletedData = new ArrayList<GroupVersionRecord>();

  /**
   * Sum of the three contact lists; for example 2 created, 1 updated and 3 deleted give 6.
   */
  public int contactCount() {
    return createdContacts.size() + updatedContacts.size() + deletedContacts.size();
  }

  public int dataCount() {
    return createdData.size() + updatedData.size() + deletedData.size();
  }

  public void addCreatedContact(ContactVersion contact) {
    createdContacts.add(contact);
  }

  public void addUpdatedContact(ContactVersion contact) {
    updatedContacts.add(contact);
  }

  /**
   * Appends the elements in list order; ArrayList.addAll throws NullPointerException for a null
   * list, while null elements inside it are kept.
   */
  public void addDeletedContacts(List<ContactVersion> contacts) {
      deletedContacts.addAll(contacts);
  }

  public void addCreatedData(GroupVersionRecord data) {
    createdData.add(data);
  }

  public void addUpdatedData(GroupVersionRecord data) {
    updatedData.add(data);
  }

  public void addDeletedData(List<GroupVersionRecord> data) {
      deletedData.addAll(data);
  }

  public List<ContactVersion> getCreatedContacts() {
    return createdContacts;
  }

  public List<ContactVersion> getUpdatedContacts() {
    return updatedContacts;
  }

  public List<ContactVersion> getDeletedContacts() {
    return deletedContacts;
  }

  public List<GroupVersionRecord> getCreatedData() {
    return createdData;
  }

  public List<GroupVersionRecord> getUpdatedData() {
    return updatedData;
  }

  public List<GroupVersionRecord> getDeletedData() {
    return deletedData;
  }
}
