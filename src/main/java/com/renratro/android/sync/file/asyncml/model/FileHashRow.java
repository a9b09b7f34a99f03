/*
 * Holds one read-only row of stored file facts: path, name, id, the two type strings, hash, size,
 * modification time, upload id and two flags. The constructor normalises its input, so callers
 * read plain values: an empty upload id becomes null and the int flags become booleans.
 */
package com.renratro.android.sync.file.asyncml.model;

public final class FileHashRow {
  private final String filePath;
  private final String fileName;
  private final long fileID;
  private final String mimeType;
  private final String contentType;
  private final String fileHash;
  private final long fileSize;
  private final long dateModified;
  private final String uploadId;
  private final boolean exists;
  private final boolean synced;
  
  public FileHashRow(long fileID,
                     String filePath,
                     String fileName,
                     String mimeType,
                     String contentType,
                     String fileHash,
                     long fileSize,
                     long dateModified,
                     String uploadId,
                     int exists,
                     int synced) {
    this.fileID = fileID;
    this.filePath = filePath;
    this.fileName = fileName;
    this.mimeType = mimeType;
    this.contentType = contentType;
    this.fileHash = fileHash;
    this.fileSize = fileSize;
    this.dateModified = dateModified;
    // Empty and null upload ids both read back as null, so callers of getUploadId need only a null
    // check.
    this.uploadId = uploadId != null && uploadId.isEmpty() ? null: uploadId;
    // Only the value 1 counts as true; 0, 2 and -1 all give false. The synced flag below follows
    // the same rule.
    this.exists = exists == 1;
    this.synced = synced == 1;
  }
  
  public long getFileID() {
    return this.fileID;
  }
  
  public String getFilePath() {
    return this.filePath;
  }
  
  public String getFileName() {
    return this.fileName;
  }
  
  public String getMimeType() {
    return this.mimeType;
  }
  
  public String getContentType() {
    return this.contentType;
  }
  
  public String getFileHash() {
    return this.fileHash;
  }
  
  public long getFileSize() {
    return this.fileSize;
  }
  
  public long getDateModified() {
    return this.dateModified;
  }
  
  public String getUploadId() {
    return this.uploadId;
  }
  
  public boolean isExists() {
    return this.exists;
  }
  
  public boolean isSynced() {
    return this.synced;
  }
  
  @Override
  public String toString() {
    // Prints only the id, path, content type and the two flags.
    StringBuilder sb = new StringBuilder();
    sb.append("id=").append(this.fileID);
    sb.append(" path=").append(this.filePath);
    sb.append(" contentType=").append(this.contentType);
    sb.append(" exists=").append(this.exists);
    sb.append(" synced=").append(this.synced);
    return sb.toString();
  }
}
