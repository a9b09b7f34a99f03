/*
 * Computes the same created, updated and deleted sets through the older android.provider.Contacts
 * People and Groups tables, and returns the legacy HTTP producers and response handler. Unlike the
 * ContactsContract module, it queries without any selection, so there is no account, deleted or
 * visibility filter. A row also counts as updated when its _SYNC_DIRTY flag is 1, even if its
 * _SYNC_VERSION is unchanged. People ids are stored and looked up through SyncDatabase's raw
 * contact methods, so stored versions are keyed by person id.
 */
package com.renratro.android.sync.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.Groups;
import android.provider.Contacts.People;

import com.renratro.android.dao.JabberServiceDao;
import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.database.SyncDatabase;
import com.renratro.android.sync.domain.DifferentialResults;
import com.renratro.android.sync.domain.FullSyncResults;
import com.renratro.android.sync.resources.SyncResourceBundle;
import com.renratro.android.sync.service.http.SyncSummary;
import com.renratro.android.sync.service.http.legacy.ContactSyncResponseHandlerLegacy;
import com.renratro.android.sync.service.http.legacy.DifferentialContactSyncContentProducerLegacy;
import com.renratro.android.sync.service.http.legacy.FullContactSyncContentProducerLegacy;

import java.util.Locale;

import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.ContentProducer;

public class SyncModuleLegacy extends BaseSyncModule {
	/**
	 * The content resolver is cached at construction and used for People queries, while the group
	 * queries fetch one from mContext each time.
	 */
	protected ContentResolver mContentResolver;
	
	public SyncModuleLegacy(Context context, JabberServiceDao jbs, Locale locale, SyncResourceBundle resourceBundle) {
		super(context, jbs, resourceBundle);
		mContentResolver = context.getContentResolver();
	}
	
	@Override
	protected DifferentialResults determineDifferences() {
		// Contacts are processed before groups into one result object, and the shared SyncDatabase
		// is closed after both.
		DifferentialResults retVal = new DifferentialResults();
		
		SyncDatabase syncDatabase = new SyncDatabase(mContext);
		
		determineContactsDifferences(retVal, syncDatabase);
		determineGroupsDifferences(retVal, syncDatabase);
		
		syncDatabase.close();
		
		return retVal;
	}
	
	@SuppressWarnings("deprecation")
	protected void determineContactsDifferences(DifferentialResults differences, SyncDatabase syncDatabase) {
		// Check for changed contacts
		String[] projection = new String[] {People._ID, People._SYNC_DIRTY, People._SYNC_VERSION};
		// A null selection returns every People row, so numContacts counts all of them.
		Cursor contactsCursor = mContentResolver.query(People.CONTENT_URI, projection, null, null, null);
		
		s_logger.debug("STARTING");
		while (contactsCursor.moveToNext()) {
			differences.numContacts++;
			Long contactId = contactsCursor.getLong(0);
			// Only a stored value of exactly 1 counts as dirty, and any other value is treated as
			// clean.
			boolean dirty = (contactsCursor.getInt(1) == 1) ? true : false;
			Integer contactVersion = contactsCursor.getInt(2);
			
			Integer lastSyncVersion = syncDatabase.retrieveRawContactVersion(contactId);
			s_logger.debug("Checking RawContact: [RawContactId: " + contactId + "][RawContactVersion: " + contactVersion + "][LastSyncVersion: " + lastSyncVersion + "]");
			// For example, a stored version of 7 with current version 7 and dirty 1 is updated,
			// stored 7 with current 8 is updated, and stored 7 with current 7 and dirty 0 is left
			// out.
			if (lastSyncVersion == null) {
				differences.createdContactList.add(contactId);
			} else if (!lastSyncVersion.equals(contactVersion) || dirty) {
				differences.updatedContactList.add(contactId);
			}
		}
		
		contactsCursor.close();
		
		// Check for deleted contacts
		projection = new String[] {People._ID};
		// The unfiltered query returns all current person ids for the deletion comparison.
		contactsCursor = mContentResolver.query(People.CONTENT_URI, projection, null, null, null);
		StringBuilder strBuilder = new StringBuilder();
		while (contactsCursor.moveToNext()) {
			strBuilder.append(Long.toString(contactsCursor.getLong(0)));
			// The ids are joined with commas and no trailing separator, and an empty table gives
			// an empty string.
			if (!contactsCursor.isLast()) {
				strBuilder.append(",");
			}
		}
		
		contactsCursor.close();
		
		// SyncDatabase's result for this id list is recorded as deleted contacts.
		differences.deletedContactList.addAll(syncDatabase.retrieveMissingRawContacts(strBuilder.toString()));
	}
	
	@SuppressWarnings("deprecation")
	protected void determineGroupsDifferences(DifferentialResults differences, SyncDatabase syncDatabase) {
		// Check for changed groups
		String[] projection = new String[] {Groups._ID, Groups._SYNC_DIRTY, Groups._SYNC_VERSION};
		// With no selection, every group row is read, including groups that would be hidden
		// elsewhere.
		Cursor groupsCursor = mContext.getContentResolver().query(Groups.CONTENT_URI, projection, null, null, null);
		
		s_logger.debug("STARTING");
		while (groupsCursor.moveToNext()) {
			differences.numGroups++;
			Long groupId = groupsCursor.getLong(0);
			boolean dirty = (groupsCursor.getInt(1) == 1) ? true : false;
			Integer groupVersion = groupsCursor.getInt(2);
			
			Integer lastSyncVersion = syncDatabase.retrieveGroupVersion(groupId);
			s_logger.debug("Checking RawContact: [GroupId: " + groupId + "][GroupVersion: " + groupVersion + "][LastSyncVersion: " + lastSyncVersion + "]");
			// No recorded version means the group counts as created. Otherwise the group counts as
			// updated when its _SYNC_VERSION differs or it is dirty.
			if (lastSyncVersion == null) {
				differences.createdGroupList.add(groupId);
			} else if (!lastSyncVersion.equals(groupVersion) || dirty) {
				differences.updatedGroupList.add(groupId);
			}
		}
		
		groupsCursor.close();
		
		// Check for deleted groups
		projection = new String[] {Groups._ID};
		// Group ids are gathered without a filter, matching the first pass.
		groupsCursor = mContext.getContentResolver().query(Groups.CONTENT_URI, projection, null, null, null);
		StringBuilder strBuilder = new StringBuilder();
		while (groupsCursor.moveToNext()) {
			strBuilder.append(Long.toString(groupsCursor.getLong(0)));
			if (!groupsCursor.isLast()) {
				strBuilder.append(",");
			}
		}
		
		groupsCursor.close();
		
		// The comma-joined group ids are handed to SyncDatabase, whose result fills
		// deletedGroupList.
		differences.deletedGroupList.addAll(syncDatabase.retrieveMissingGroups(strBuilder.toString()));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Integer retrieveRawContactVersion(Long contactId) {
		String[] contactsProjection = new String[] {People._SYNC_VERSION};
		// The id is appended to the People URI, so the query targets one person without needing a
		// selection clause.
		Uri contactUri = ContentUris.withAppendedId(People.CONTENT_URI, contactId);
		Cursor contactsCursor = mContentResolver.query(contactUri, contactsProjection, null, null, null);
		Integer contactVersion = null;
		// The method returns null when no row exists for the id. Otherwise it returns that
		// person's _SYNC_VERSION.
		if (contactsCursor.moveToNext()) {
			contactVersion = contactsCursor.getInt(0);
		}
		contactsCursor.close();
		return contactVersion;
	}

	@Override
	protected ResponseHandler<SyncSummary> getContactSyncResponseHandler(Context context, ISyncCallback syncCallback, String validGroups) {
		// The legacy handler is built from the context and callback only, so validGroups is not
		// passed on.
		return new ContactSyncResponseHandlerLegacy(context, syncCallback);
	}
	
	@Override
	protected ContentProducer getDifferentialSyncContentProducer(DifferentialResults differentialResults, ISyncCallback syncCallback, Context context) {
		return new DifferentialContactSyncContentProducerLegacy(differentialResults, syncCallback, context);
	}
	
	@Override
	protected ContentProducer getFullContactSyncContentProducer(Context syncContext, ISyncCallback callback, FullSyncResults fullSyncResults, String excludeAccountType) {
		// The legacy full-sync producer takes no exclusion setting, which matches the lack of
		// account filtering in this module.
		return new FullContactSyncContentProducerLegacy(syncContext, callback, fullSyncResults);
	}
}
