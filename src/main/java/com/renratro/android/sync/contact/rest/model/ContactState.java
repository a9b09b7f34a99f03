/*
 * Carries a contact's visibility string and three flags (pending create, pending delete, on
 * device) as a mutable bean, with plain accessors and no checks linking the values.
 */
package com.renratro.android.sync.contact.rest.model;

public class ContactState {
  /**
   * Visibility starts as "ACTIVE" while all three booleans start false. A fresh instance therefore
   * describes an active contact with nothing pending that is not marked as on the device.
   */
  private String visibility = "ACTIVE";
  private boolean pendingCreate;
  private boolean pendingDelete;
  private boolean onDevice;

  public String getVisibility() {
    return visibility;
  }

  public void setVisibility(String visibility) {
    this.visibility = visibility;
  }

  public boolean isPendingCreate() {
    return pendingCreate;
  }

  public void setPendingCreate(boolean pendingCreate) {
    this.pendingCreate = pendingCreate;
  }

  public boolean isPendingDelete() {
    return pendingDelete;
  }

  public void setPendingDelete(boolean pendingDelete) {
    this.pendingDelete = pendingDelete;
  }

  public boolean isOnDevice() {
    return onDevice;
  }

  public void setOnDevice(boolean onDevice) {
    this.onDevice = onDevice;
  }
}
