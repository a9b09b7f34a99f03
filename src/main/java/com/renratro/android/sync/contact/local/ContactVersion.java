/*
 * Read-only sync data for one contact; the version may be null.
 */
package com.renratro.android.sync.contact.local;

public interface ContactVersion {
	public long getContactId();
	public String getServerId();
	public Integer getVersion();
	public long getImageSize();
	public String getImageFingerprint();
}
