/*
 * Describes one media file as a mutable bean: its identifiers (server id, internal id, upload id),
 * content metadata (name, size, hash, fingerprint, MIME type, path), transfer URLs and key,
 * pending-work flags, and the last status details. Most accessors rename their fields, for example
 * getServerId reads id and getMediaUrl reads thumbnailUrl, so callers must go by the accessor
 * names. isImage and isVideo classify the file by MIME type prefix, and setUploadIdFromPartsUrl
 * derives the upload id from the last segment of a URL.
 */
package com.renratro.android.sync.file.rest.model;

import com.renratro.android.sync.models.MediaType;

public class MediaFile {

	/**
	 * Server-side identifier, read and written through getServerId and setServerId, and also used
	 * to build the thumbnail filename.
	 */
	private String id;
	private String fileName;
	private long fileSizeInBytes;
	private String fileFingerprint;
	private String fileHash;
	private String fileType;
	private long lastModified;
	private String path;
	private long internalId;
	private String cloudType;
	private String uploadId;
	private String mediaUploadUrl;
	private String mediaDownloadUrl;
	private boolean onDevice;
	private boolean pendingTransmit;
	private boolean pendingCreate;
	private boolean pendingDelete;
	private boolean forUpdate;
	private boolean thumbnailUploaded;
	private String thumbnailUploadUrl;
	private String encryptionKey;

	/**
	 * Exposed as getStatusCode and setStatusCode; message and errorType below are exposed as the
	 * status message and error type.
	 */
	private int _status;
	private String message;
	private String errorType;
	/**
	 * Exposed only as getMediaUrl and setMediaUrl, not under a thumbnail name.
	 */
	private String thumbnailUrl;
	private boolean forPermanentDelete;

	/**
	 * Builds the name from the server id, e.g. id "abc" gives "thumbnail-abc.png"; with no id set,
	 * string concatenation yields "thumbnail-null.png", so the id must be known before this name
	 * is used.
	 */
	public String getThumbnailFilename() {
		return "thumbnail-" + id + ".png";
	}

	public String getServerId() {
		return id;
	}

	public void setServerId(String serverId) {
		this.id = serverId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return fileName;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.fileName = name;
	}

	/**
	 * @return the fileSizeInBytes
	 */
	public long getSize() {
		return fileSizeInBytes;
	}

	/**
	 * @param fileSizeInBytes
	 *            the fileSizeInBytes to set
	 */
	public void setSize(long fileSizeInBytes) {
		this.fileSizeInBytes = fileSizeInBytes;
	}

	/**
	 * @return the hash
	 */
	public String getHash() {
		return fileHash;
	}

	/**
	 * @param hash
	 *            the hash to set
	 */
	public void setHash(String hash) {
		this.fileHash = hash;
	}

	/**
	 * @return the fingerprint
	 */
	public String getFingerprint() {
		return fileFingerprint;
	}

	/**
	 * @param fingerprint
	 *            the fingerprint to set
	 */
	public void setFingerprint(String fingerprint) {
		this.fileFingerprint = fingerprint;
	}

	public String getMimeType() {
		return fileType;
	}

	public void setMimeType(String mimeType) {
		this.fileType = mimeType;
	}

	public boolean isPendingTransmit() {
		return pendingTransmit;
	}

	public void setPendingTransmit(boolean pendingTransmit) {
		this.pendingTransmit = pendingTransmit;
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

	public boolean isForUpdate() {
		return forUpdate;
	}

	public void setForUpdate(boolean forUpdate) {
		this.forUpdate = forUpdate;
	}

	public boolean isThumbnailUploaded() {
		return thumbnailUploaded;
	}

	public void setThumbnailUploaded(boolean thumbnailUploaded) {
		this.thumbnailUploaded = thumbnailUploaded;
	}

	public String getThumbnailUploadUrl() {
		return thumbnailUploadUrl;
	}

	public void setThumbnailUploadUrl(String thumbnailUploadUrl) {
		this.thumbnailUploadUrl = thumbnailUploadUrl;
	}

	public String getMediaDownloadUrl() {
		return mediaDownloadUrl;
	}

	public void setMediaDownloadUrl(String mediaDownloadUrl) {
		this.mediaDownloadUrl = mediaDownloadUrl;
	}

	public String getMediaUploadUrl() {
		return mediaUploadUrl;
	}

	public void setMediaUploadUrl(String mediaUploadUrl) {
		this.mediaUploadUrl = mediaUploadUrl;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public String getCloudType() {
		return cloudType;
	}

	public void setCloudType(String cloudType) {
		this.cloudType = cloudType;
	}

	public int getStatusCode() {
		return _status;
	}

	public void setStatusCode(int _status) {
		this._status = _status;
	}

	public String getStatusMessage() {
		return message;
	}

	public void setStatusMessage(String message) {
		this.message = message;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public long getInternalId() {
		return internalId;
	}

	public void setInternalId(long id) {
		this.internalId = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getUploadId() {
		return uploadId;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	/**
	 * True only when the MIME type starts with the image main type taken from MediaType; a null
	 * MIME type yields false instead of throwing.
	 */
	public boolean isImage() {
		return fileType != null
				&& fileType.startsWith(MediaType.IMAGE.getMainType());
	}

	/**
	 * Same prefix test as isImage, against the video main type.
	 */
	public boolean isVideo() {
		return fileType != null
				&& fileType.startsWith(MediaType.VIDEO.getMainType());
	}

	/**
	 * Takes the text after the last '/' as the upload id, e.g. ".../uploads/xyz" gives "xyz". A
	 * URL with no '/' is used whole, because lastIndexOf returns -1 and start becomes 0. A null
	 * URL, or one ending in '/', stores null and overwrites any earlier upload id.
	 */
	public void setUploadIdFromPartsUrl(String partsUrl) {
		String uploadId = null;
		if (partsUrl != null) {
			int start = partsUrl.lastIndexOf('/') + 1;
			int end = partsUrl.length();
			if ((end - start) > 0) {
				uploadId = partsUrl.substring(start, end);
			}
		}
		this.uploadId = uploadId;
	}

	/**
	 * Prints identity and pending-work flags only; size, hash, URLs and the encryption key are
	 * left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("internalId=").append(internalId);
		sb.append(" serverId=").append(id);
		sb.append(" name=").append(fileName);
		sb.append(" path=").append(path);
		sb.append(" onDevice=").append(onDevice);
		sb.append(" pendingTransmit=").append(pendingTransmit);
		sb.append(" pendingCreate=").append(pendingCreate);
		sb.append(" forUpdate=").append(forUpdate);
		sb.append(" forPermanentDelete=").append(forPermanentDelete);
		return sb.toString();
	}

	public String getMediaUrl() {
		return thumbnailUrl;
	}

	public void setMediaUrl(String media_url) {
		this.thumbnailUrl = media_url;
	}

	public boolean isForPermanentDelete() {
		return forPermanentDelete;
	}

	public void setForPermanentDelete(boolean forPermanentDelete) {
		this.forPermanentDelete = forPermanentDelete;
	}

}
