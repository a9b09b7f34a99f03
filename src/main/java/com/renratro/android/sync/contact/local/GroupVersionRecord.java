/*
 * A group id with a nullable sync version; the version can be changed later, the id cannot.
 */
package com.renratro.android.sync.contact.local;

public class GroupVersionRecord {
	private final long groupId;
    private Integer version;

    /**
     * The single argument becomes the group id. The version starts as null, which saveGroups skips
     * until setVersion fills it.
     */
    public GroupVersionRecord(long contactId) {
        this(contactId, null);
    }

    public GroupVersionRecord(long groupId, Integer version) {
    	this.groupId = groupId;
        this.version = version;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public Integer getVersion() {
        return this.version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
