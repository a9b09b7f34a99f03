/*
 * Holds the number, size, entity tag and last block bytes of one upload part, which are read back
 * through getters.
 */
package com.renratro.android.sync.file.asyncml.model;

public class PartRow {
  private int partNumber;
  private long partSize;
  private String eTag;
  private byte[] lastBlock;

  public PartRow(int partNumber, long partSize, String eTag, byte[] lastBlock) {
    this.partNumber = partNumber;
    this.partSize = partSize;
    this.eTag = eTag;
    this.lastBlock = lastBlock;
  }

  public int getPartNumber() {
    return partNumber;
  }

  public long getPartSize() {
    return partSize;
  }

  public String getETag() {
    return eTag;
  }

  /**
   * Returns the same array passed to the constructor, so changes made to it show through this row.
   */
  public byte[] getLastBlock() {
    return lastBlock;
  }
}
