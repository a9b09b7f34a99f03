/*
 * Holds the five values ContactDatabase reads for one contact. They are set only in the
 * constructor, and the class has no setters.
 */
package com.renratro.android.sync.contact.local;

public class ContactVersionRecord implements ContactVersion {
	private long contactId;
    private String serverId;
    /**
     * Nullable, and saveContacts skips any record whose version is null.
     */
    private Integer version;
    private String imageFingerprint;
    private long imageSize;

    public ContactVersionRecord(long contactId, String serverId, Integer version, String imageFingerprint, long imageSize) {
        this.contactId = contactId;
        this.serverId = serverId;
        this.version = version;
        this.imageFingerprint = imageFingerprint;
        this.imageSize = imageSize;
    }
    
    @Override
    public long getContactId() {
        return this.contactId;
    }

    @Override
    public String getServerId() {
        return this.serverId;
    }

    @Override
    public Integer getVersion() {
        return this.version;
    }
    
    @Override
    public String getImageFingerprint() {
    	return imageFingerprint;
    }
    
    @Override
    public long getImageSize() {
    	return imageSize;
    }

	/**
	 * Prints only the id, server id and version; the image fingerprint and size are left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("contactId=").append(contactId);
		sb.append(" serverId=").append(serverId);
		sb.append(" version=").append(version);
		return sb.toString();
	}
}
