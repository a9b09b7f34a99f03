/*
 * Writes an incremental set of contact and group changes as sync records, taking created, updated
 * and deleted items from a ContactChanges object. The base writeContent calls writeContacts and
 * then writeGroups, skipping either one when its count is zero. Each change becomes one record
 * through the base writeContact or writeGroup, which re-read the item from the contacts provider.
 * Contact changes are counted in changeCount and drive progress reports for Sync and Backup; group
 * changes are not counted.
 */
package com.renratro.android.sync.contact.asyncml.writer;

import android.content.Context;

import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.changes.ContactChanges;
import com.renratro.android.sync.contact.asyncml.changes.SyncChanges;
import com.renratro.android.sync.contact.local.ContactVersion;
import com.renratro.android.sync.contact.local.GroupVersionRecord;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.models.SyncDirection;

import java.io.IOException;
import java.io.OutputStream;

public class ContactChangesWriter extends ContactSyncWriter {
    private final ContactChanges changes;
    /**
     * Number of contact records written so far across creates, updates and deletes. It is compared
     * against the contact count when reporting progress.
     */
    private int changeCount = 0;

    public ContactChangesWriter (Context context, SyncDirection syncDirection, ContactChanges changes, SyncManagerCallback callback, EventReport reporter) {
        super(context, syncDirection, callback, reporter);
        this.changes = changes;
        // These counts decide in writeContent whether the contact and group sections are written
        // at all; a count of zero skips that section.
        setContactCount(changes.contactCount());
        setGroupCount(changes.dataCount());
    }

    @Override
    protected void writeContacts(OutputStream outputStream, SyncDirection syncDirection) throws IOException, SyncCancelledException {
        // Reports the starting point: changeCount is still 0, which passes the modulo test in
        // reportProgress, so 0 of the total is sent.
        if (syncDirection == SyncDirection.Sync || syncDirection == SyncDirection.Backup) {
            reportProgress(changeCount, getContactCount());
        }

        // Order is creates, then updates, then deletes. Deletes also go through writeContact,
        // which queries the provider for that id.
        for (ContactVersion contactVersion : changes.getCreatedContacts()) {
            writeContactChange(outputStream, contactVersion.getContactId(), "create");
        }

        for (ContactVersion contactVersion : changes.getUpdatedContacts()) {
            writeContactChange(outputStream, contactVersion.getContactId(), "update");
        }

        for (ContactVersion contactVersion : changes.getDeletedContacts()) {
            writeContactChange(outputStream, contactVersion.getContactId(), "delete");
        }
    }

    @Override
    protected void writeGroups(OutputStream outputStream, SyncDirection syncDirection) throws IOException, SyncCancelledException {
        // Groups follow the same create, update, delete order but never touch changeCount, so
        // progress covers contacts only.
        for (GroupVersionRecord groupVersion : changes.getCreatedData()) {
            writeGroupChange(outputStream, groupVersion.getGroupId(), "create");
        }

        for (GroupVersionRecord groupVersion : changes.getUpdatedData()) {
            writeGroupChange(outputStream, groupVersion.getGroupId(), "update");
        }

        for (GroupVersionRecord groupVersion : changes.getDeletedData()) {
            writeGroupChange(outputStream, groupVersion.getGroupId(), "delete");
        }
    }

    private void writeContactChange(OutputStream outputStream, long contactId, String operation) throws IOException, SyncCancelledException {
        // Checked before each record so that a cancelled sync stops before the next provider
        // query. The resulting SyncCancelledException is caught in writeContent, which still
        // closes the document.
        checkCancelled("Sync Cancelled during the " + operation + " operation of contacts!");
        writeContact(outputStream, contactId, "contact", operation);
        // Incremented only after the record is written. For example, with 25 contacts, progress
        // goes out at 0 (from writeContacts) and then at 10, 20 and 25.
        changeCount++;
        SyncDirection syncDirection = getDirection();
        if (syncDirection == SyncDirection.Sync || syncDirection == SyncDirection.Backup) {
            reportProgress(changeCount, getContactCount());

        }
    }

    private void writeGroupChange(OutputStream outputStream, long groupId, String operation) throws IOException, SyncCancelledException {
        checkCancelled("Sync Cancelled during the " + operation + " operation of groups!");
        writeGroup(outputStream, groupId, "group", operation);
    }

    @Override
    public SyncChanges getChanges() {
        return changes;
    }
}
