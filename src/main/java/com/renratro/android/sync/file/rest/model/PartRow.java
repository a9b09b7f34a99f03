/*
 * Record of one part (number, size, ETag and last block), set only in the constructor with no
 * setters. The lastBlock array is stored and returned as is, not copied.
 */
package com.renratro.android.sync.file.rest.model;

public class PartRow {
	private int partNumber;
	private long partSize;
	private String eTag;
	private byte[] lastBlock;

	public PartRow(int partNumber, long partSize, String eTag,
			byte[] lastBlock) {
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

	public byte[] getLastBlock() {
		return lastBlock;
	}
}
