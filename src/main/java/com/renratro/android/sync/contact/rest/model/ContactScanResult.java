/*
 * Collects the outcome of one contact scan into five lists of ContactRow: created, updated,
 * deleted from the device, to delete from the cloud, and for download. Rows go in through the add
 * methods. The getters hand back the live internal lists, so whatever a caller does to a returned
 * list shows up in later reads. getBackupPendingCount sums three of the five lists.
 */
package com.renratro.android.sync.contact.rest.model;

import java.util.ArrayList;
import java.util.List;

public class ContactScanResult {
  /**
   * All five lists are final and start empty, so no getter ever returns null.
   */
  private final List<ContactRow> createdContactIds = new ArrayList<ContactRow>();
  private final List<ContactRow> modifiedContactsServerIds = new ArrayList<ContactRow>();
  private final List<ContactRow> contactsDeletedFromDevice = new ArrayList<ContactRow>();
  private final List<ContactRow> contactsToDeleteFromCloud = new ArrayList<ContactRow>();
  private final List<ContactRow> contactsForDownload = new ArrayList<ContactRow>();

  public void addCreatedContactId(ContactRow contactRow) {
    createdContactIds.add(contactRow);
  }

  public void addUpdatedContactId(ContactRow contactRow) {
    modifiedContactsServerIds.add(contactRow);
  }

  public void addContactsDeletedFromDevice(ContactRow contactRow) {
    contactsDeletedFromDevice.add(contactRow);
  }

  public void addContactsToDeleteFromCloud(ContactRow contactRow) {
    contactsToDeleteFromCloud.add(contactRow);
  }

  public List<ContactRow> getContactsToDeleteFromCloud() {
    return contactsToDeleteFromCloud;
  }

  public List<ContactRow> getContactsDeletedFromDevice() {
    return contactsDeletedFromDevice;
  }

  public List<ContactRow> getUpdatedContacts() {
    return modifiedContactsServerIds;
  }

  public List<ContactRow> getCreatedContacts() {
    return createdContactIds;
  }

  public List<ContactRow> getContactsForDownload() {
    return contactsForDownload;
  }

  public void addContactForDownload(ContactRow contactRow) {
    contactsForDownload.add(contactRow);
  }

  public int getBackupPendingCount() {
    // Only the created, updated and deleted-from-device lists count; cloud deletions and downloads
    // are left out. For example, 2 created, 1 updated, 3 deleted from the device and 5 for
    // download give 6. Nothing removes duplicates, so a row added twice counts twice.
    return createdContactIds.size() + modifiedContactsServerIds.size()
        + contactsDeletedFromDevice.size();
  }
}
