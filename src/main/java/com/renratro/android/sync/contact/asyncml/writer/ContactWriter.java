/*
 * Writes the raw contacts and groups listed in a VersionChanges source to the sync output stream,
 * one entry per ID through the inherited writeContact and writeGroup. The contact and group totals
 * given to the base class come from the source at construction. The running counters let progress
 * be reported and the stream be flushed every 500 entries.
 */
package com.renratro.android.sync.contact.asyncml.writer;

import android.content.Context;

import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.changes.SyncChanges;
import com.renratro.android.sync.contact.asyncml.changes.VersionChanges;
import com.renratro.android.sync.contact.asyncml.model.GroupVersion;
import com.renratro.android.sync.contact.asyncml.model.RawContactVersion;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.models.SyncDirection;

import java.io.IOException;
import java.io.OutputStream;

public final class ContactWriter extends ContactSyncWriter {
	private int contactsWritten;
	private int groupsWritten;

	private final VersionChanges source;

	public ContactWriter(Context context, SyncDirection direction, VersionChanges source, SyncManagerCallback callback, EventReport report) {
		super(context, direction, callback, report);
		this.source = source;

		// The totals are taken once here, so later progress reports divide by the size of the
		// source at construction time.
		setContactCount(source.rawContactCount());
		setGroupCount(source.groupCount());
	}

	@Override
	protected void writeContacts(OutputStream owner, SyncDirection direction) throws IOException, SyncCancelledException {
		// call for initial publish percentage:
		if (direction == SyncDirection.Sync || direction == SyncDirection.Backup) {
			// Reports the starting point before any contact is written, which is 0 of the total on
			// a fresh writer; only Sync and Backup report progress.
			reportProgress(contactsWritten, getContactCount());
		}
		for (RawContactVersion rawContact : source.getRawContactVersions()) {
			checkCancelled("Sync Cancelled while writing contacts!");

			writeContact(owner, rawContact.getRawContactId(), "contact", null);
			contactsWritten++;
			// call for incrementing percentage:
			if (direction == SyncDirection.Sync || direction == SyncDirection.Backup) {
				reportProgress(contactsWritten, getContactCount());
			}

			// The counter is a field, so the flush happens after the 500th, 1000th and so on
			// contact across the writer's life, not per call.
			if ((contactsWritten % 500) == 0) {
				owner.flush();
			}
		}
	}

	@Override
	protected void writeGroups(OutputStream owner, SyncDirection direction) throws IOException, SyncCancelledException {
		for (GroupVersion group : source.getGroupVersions()) {
			checkCancelled("Sync Cancelled while writing groups!");

			writeGroup(owner, group.getGroupId(), "group", null);
			groupsWritten++;

			if ((groupsWritten % 500) == 0) {
				owner.flush();
			}
		}
	}

	@Override
	public SyncChanges getChanges() {
		// The same VersionChanges that supplied the IDs is handed back as the change set.
		return source;
	}
}
