/*
 * Holds one contact's sync record as a mutable bean: a server-side id, a device-side source id, a
 * version number, several name fields, an image fingerprint and size, and flags for pending
 * download, presence on the device and pending cloud deletion. Each field has a plain getter and
 * setter with no checks, so any value is stored as given, including null strings and zero numbers.
 * toString builds a one-line summary for logs.
 */
package com.renratro.android.sync.contact.rest.model;

public class ContactRow {
  private String serverId;
  /**
   * Defaults to 0 until setSourceId is called, so an unset row reports 0 rather than null.
   */
  private long sourceId;
  private int version;
  private String displayName;
  private String firstName;
  private String lastName;
  private String fullName;
  private boolean downloadPending;
  private String imageFingerprint;
  private long imageSize;
  private boolean onDevice;
  private boolean pendingCloudDelete;

  public void setDownloadPending(boolean downloadPending) {
    this.downloadPending = downloadPending;
  }

  public boolean isDownloadPending() {
    return downloadPending;
  }

  public long getSourceId() {
    return sourceId;
  }

  public void setSourceId(long sourceId) {
    this.sourceId = sourceId;
  }

  public String getServerId() {
    return serverId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getImageFingerprint() {
    return imageFingerprint;
  }

  public void setImageFingerprint(String imageFingerprint) {
    this.imageFingerprint = imageFingerprint;
  }

  public long getImageSize() {
    return imageSize;
  }

  public void setImageSize(long imageSize) {
    this.imageSize = imageSize;
  }

  public boolean isOnDevice() {
    return onDevice;
  }

  public void setOnDevice(boolean onDevice) {
    this.onDevice = onDevice;
  }

  public boolean isPendingCloudDelete() {
    return pendingCloudDelete;
  }

  public void setPendingCloudDelete(boolean pendingCloudDelete) {
    this.pendingCloudDelete = pendingCloudDelete;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("serverId=").append(serverId);
    builder.append(" sourceId=").append(sourceId);
    builder.append(" version=").append(version);
    builder.append(" imageSize=").append(imageSize);
    builder.append(" downloadPending=").append(downloadPending);
    builder.append(" pendingCloudDelete=").append(pendingCloudDelete);
    // The name is read through getDisplayName rather than the field, so a subclass that overrides
    // the getter also changes this summary.
    builder.append(" displayName=").append(getDisplayName());

    return builder.toString();
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
}
