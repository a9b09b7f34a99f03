package com.renratro.android.sync.contact.rest.model;

/*
 * A contact's photo: what the device read (name, fingerprint, size, type) and where the server
 * says to upload or download it.
 */
public class Image {
	private String fileName;
	private String fileFingerprint;
	private long fileSizeInBytes;
	private String mimeType;
	private boolean pendingTransmit;
	private String uploadUrl;
	private String downloadUrl;
	private String encryptionKey;
	private String thumbnailUrl;
	private String thumbnailEncryptionKey;
	private boolean excludeContentTypeHeader;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileFingerprint() {
		return fileFingerprint;
	}

	public void setFileFingerprint(String fileFingerprint) {
		this.fileFingerprint = fileFingerprint;
	}

	public long getFileSizeInBytes() {
		return fileSizeInBytes;
	}

	public void setFileSizeInBytes(long fileSizeInBytes) {
		this.fileSizeInBytes = fileSizeInBytes;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public boolean isPendingTransmit() {
		return pendingTransmit;
	}

	public void setPendingTransmit(boolean pendingTransmit) {
		this.pendingTransmit = pendingTransmit;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getThumbnailEncryptionKey() {
		return thumbnailEncryptionKey;
	}

	public boolean excludeContentTypeHeaderInRequest() {
		return excludeContentTypeHeader;
	}
}
