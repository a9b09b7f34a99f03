/*
 * Finds local contact changes by comparing each raw contact's current version with the version
 * held in the local store. Missing entries become creates, differing versions become updates, and
 * stored IDs no longer on the device become deletes. Groups are handled the same way when group
 * sync is enabled in settings. The resulting ContactChanges feeds a ContactChangesWriter for the
 * upload. After the server accepts it, markSyncDatabase stores the new versions so the next scan
 * sees them as unchanged.
 */
package com.renratro.android.sync.contact.asyncml;

import android.content.Context;
import android.database.Cursor;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.changes.ContactChanges;
import com.renratro.android.sync.contact.asyncml.changes.SyncChanges;
import com.renratro.android.sync.contact.asyncml.writer.ContactChangesWriter;
import com.renratro.android.sync.contact.asyncml.writer.ContactSyncWriter;
import com.renratro.android.sync.contact.local.ContactVersion;
import com.renratro.android.sync.contact.local.ContactVersionRecord;
import com.renratro.android.sync.contact.local.GroupVersionRecord;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.util.SyncSettings;
import com.renratro.android.util.device.KeyValue;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DifferentialContactSync extends BaseContactSync
{
	private static final Logger LOG = LoggerFactory.a(DifferentialContactSync.class);

	/**
	 * Read once per instance; the same flag gates both scanning and marking groups, so both steps
	 * agree within one sync.
	 */
	private boolean syncGroups = SyncSettings.getInstance().isSyncContactGroups();

	public DifferentialContactSync(Context ctx, SyncManagerCallback callback)
	{
		super(ctx, callback);
	}

	@Override
	protected ContactSyncWriter createSyncProducer(Context ctx, SyncDirection direction, SyncChanges syncState,
			SyncManagerCallback callback) throws SyncException
	{
		ContactChanges contactChanges = (ContactChanges) syncState;
		// The cast relies on createSyncState returning ContactChanges, which performSync passes
		// through to here.
		return new ContactChangesWriter(ctx, direction, contactChanges, callback, getReporter());
	}

	@Override
	protected SyncChanges createSyncState()
	{
		return new ContactChanges();
	}

	@Override
	protected void scanLocalContacts(SyncDirection direction, SyncChanges syncState, Map<String, ?> syncOptions)
			throws SyncException, SyncCancelledException
	{
		ContactChanges contactState = (ContactChanges) syncState;

		Cursor contacts = null;
		Cursor groups = null;
		String accountExclude = getExcludedAccountTypes(syncOptions);
		KeyValue siminfo = getSimAccount(syncOptions);

		// Each cursor is closed even when its scan throws, for example on a cancel.
		try
		{
			contacts  = queryContacts(siminfo, accountExclude);
			scanContacts(contactState, contacts);
		}
		finally
		{
			IoUtils.closeQuietly(contacts);
		}

		if(syncGroups)
		{
			try
			{
				groups =queryGroups();
				scanGroups(contactState, groups);
			}
			finally
			{
				IoUtils.closeQuietly(groups);
			}			
		}

	}

	private void scanContacts(ContactChanges contactState, Cursor contacts) throws SyncException,
			SyncCancelledException
	{
		// Collects every scanned ID as a comma-separated list, e.g. 12,15,40, used after the loop
		// to find stored contacts missing from the device.
		StringBuilder existing = new StringBuilder();

		LOG.a("Scanning contacts...");
		while (contacts.moveToNext())
		{
			// Checked on every row so a cancel stops the scan before the next contact.
			checkCancelled("Cancel while scanning contacts");
			long contactId = contacts.getLong(0);
			int version = contacts.getInt(1);

			if (existing.length() > 0)
				existing.append(',');
			existing.append(contactId);

			// A null stored version counts as changed; otherwise the stored Integer is unboxed for
			// the comparison, so saved 3 against current 5 is an update and 5 against 5 is no
			// change.
			ContactVersion savedContact = contactStore.getContact(contactId);
			if (savedContact == null)
			{
				LOG.a("Contact " + contactId + " is new.");
				contactState.addCreatedContact(new ContactVersionRecord(contactId, null, version, null, 0));
			}
			else if (savedContact.getVersion() == null || savedContact.getVersion() != version)
			{
				LOG.a("Contact " + contactId + " was updated. Current version is " + version + ". Saved version is "
						+ savedContact.getVersion() + ".");
				contactState.addUpdatedContact(new ContactVersionRecord(contactId, null, version, null, 0));
			}
			else
			{
				LOG.a("Contact " + contactId + " was not updated. Current version is " + version + ".");
			}
		}
		// Get any contacts we've stored in our database that are no longer on the phone
		contactState.addDeletedContacts(contactStore.getContactsExcluding(existing.toString()));

	}

	private void scanGroups(ContactChanges contactState, Cursor groups) throws SyncException, SyncCancelledException
	{
		StringBuilder existing = new StringBuilder();

		while (groups.moveToNext())
		{
			checkCancelled("Cancel while scanning groups");
			long groupId = groups.getLong(0);
			int version = groups.getInt(1);

			if (existing.length() > 0)
				existing.append(',');
			existing.append(groupId);

			// Unlike contacts, an updated group reuses the stored record with its version replaced
			// by the current one.
			GroupVersionRecord savedGroup = contactStore.getGroup(groupId);
			if (savedGroup == null)
			{
				LOG.a("Group " + groupId + " is new.");
				contactState.addCreatedData(new GroupVersionRecord(groupId, version));
			}
			else if (savedGroup.getVersion() == null || savedGroup.getVersion() != version)
			{
				LOG.a("Group " + groupId + " was updated. Current version is " + version + ". Saved version is "
						+ savedGroup.getVersion() + ".");
				savedGroup.setVersion(Integer.valueOf(version));
				contactState.addUpdatedData(savedGroup);
			}
			else
			{
				LOG.a("Group " + groupId + " was not updated. Current version is " + version + ".");
			}
		}
		// Get any groups we've stored in our database that are no longer on the phone
		contactState.addDeletedData(contactStore.getGroupsExcluding(existing.toString()));
	}

	/**
	 * Created and updated versions are written only for Backup and Sync, while deleted entries are
	 * removed from the store in every direction. For example, a Restore removes stored entries for
	 * contacts that are gone from the device but records no new versions.
	 */
	@Override
	protected void markSyncDatabase(SyncChanges syncState, SyncDirection direction)
	{
		LOG.b("Starting to update sync database for a differential contact sync");

		ContactChanges contactState = (ContactChanges) syncState;

		// Only mark the uploaded contacts in the result database if we have to upload
		if (direction == SyncDirection.Backup || direction == SyncDirection.Sync)
		{
			uploadContactChanges(contactState);
			if(syncGroups)
				uploadGroupChanges(contactState);
		}

		// Remove deleted entries for every direction
		queueContactChanges(contactState);
		if(syncGroups)
			queueGroupChanges(contactState);
	}

	/**
	 * Copies the deleted records into a new list and removes them from the local store.
	 */
	private void queueContactChanges(ContactChanges contactState)
	{
		List<ContactVersion> values = new ArrayList<ContactVersion>();
		for (ContactVersion record : contactState.getDeletedContacts())
		{
			values.add(record);
		}
		deleteContacts(values);
	}

	private void queueGroupChanges(ContactChanges contactState)
	{
		List<GroupVersionRecord> values = new ArrayList<GroupVersionRecord>();
		for (GroupVersionRecord record : contactState.getDeletedData())
		{
			
			values.add(record);
		}
		deleteGroups(values);
	}

	/**
	 * Saves created contacts, then updated ones, with their scanned versions so the next scan
	 * compares against these values.
	 */
	private void uploadContactChanges(ContactChanges contactState)
	{
		List<ContactVersion> newValues = new ArrayList<ContactVersion>();
		List<ContactVersion> updatedValues = new ArrayList<ContactVersion>();
		for (ContactVersion contact : contactState.getCreatedContacts())
		{
			LOG.a("Create contact " + contact.getContactId() + " version " + contact.getVersion());
			newValues.add(contact);
		}
		createContacts(newValues);

		for (ContactVersion contact : contactState.getUpdatedContacts())
		{
			LOG.a("Update contact " + contact.getContactId() + " version " + contact.getVersion());
			updatedValues.add(contact);
		}

		updateContacts(updatedValues);
	}
	
	/**
	 * Same as uploadContactChanges, for the created and updated groups.
	 */
	private void uploadGroupChanges(ContactChanges contactState)
	{
		List<GroupVersionRecord> newValues = new ArrayList<GroupVersionRecord>();
		List<GroupVersionRecord> updatedValues = new ArrayList<GroupVersionRecord>();
		for (GroupVersionRecord group : contactState.getCreatedData())
		{
			LOG.a("Create group " + group.getGroupId() + " version " + group.getVersion());
			newValues.add(group);
		}

		createGroups(newValues);

		for (GroupVersionRecord group : contactState.getUpdatedData())
		{
			LOG.a("Update group " + group.getGroupId() + " version " + group.getVersion());
			updatedValues.add(group);
		}

		updateGroups(updatedValues);
	}

	/**
	 * Passed to buildPost as the request type of the upload, the same argument that carries ack
	 * for acks.
	 */
	@Override
	protected String getSyncTypeName()
	{
		return "differential-sync";
	}
}
