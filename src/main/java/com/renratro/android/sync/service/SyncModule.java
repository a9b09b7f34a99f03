/*
 * Works out which device contacts and groups changed since the last sync by comparing version
 * numbers from the ContactsContract provider with versions recorded in a SyncDatabase, and
 * supplies the HTTP request producers and response handler the base module uses.
 * determineDifferences opens one SyncDatabase, fills a single DifferentialResults with contact
 * results and then group results, and closes the database. Each half makes two passes over the
 * provider. The first pass marks rows as created or updated by their stored version. The second
 * joins all current ids into a comma-separated string, and SyncDatabase uses it to report
 * deletions.
 */
package com.renratro.android.sync.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.renratro.android.dao.JabberServiceDao;
import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.database.SyncDatabase;
import com.renratro.android.sync.domain.DifferentialResults;
import com.renratro.android.sync.domain.FullSyncResults;
import com.renratro.android.sync.resources.SyncResourceBundle;
import com.renratro.android.sync.service.http.ContactSyncResponseHandler;
import com.renratro.android.sync.service.http.DifferentialContactSyncContentProducer;
import com.renratro.android.sync.service.http.FullContactSyncContentProducer;
import com.renratro.android.sync.service.http.SyncSummary;
import com.renratro.android.sync.util.QueryUtil;

import java.util.Locale;

import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.ContentProducer;

public class SyncModule extends BaseSyncModule {
	public SyncModule(Context context, JabberServiceDao jbs, Locale locale, SyncResourceBundle resourceBundle) {
		super(context, jbs, resourceBundle);
	}
	
	@Override
	protected ResponseHandler<SyncSummary> getContactSyncResponseHandler(Context context, ISyncCallback syncCallback, String validGroups) {
		// The validGroups string is passed through to the handler, which the legacy module's
		// handler does not receive.
		return new ContactSyncResponseHandler(context, syncCallback, validGroups);
	}
	
	@Override
	protected ContentProducer getDifferentialSyncContentProducer(DifferentialResults differentialResults, ISyncCallback syncCallback, Context context) {
		return new DifferentialContactSyncContentProducer(differentialResults, syncCallback, context);
	}
	
	@Override
	protected ContentProducer getFullContactSyncContentProducer(Context syncContext, ISyncCallback callback, FullSyncResults fullSyncResults, String excludeAccountType) {
		// The account-type exclusion setting is forwarded so the full-sync producer gets the same
		// value used by the differential query here.
		return new FullContactSyncContentProducer(syncContext, callback, fullSyncResults, excludeAccountType);
	}
	
	@Override
	protected Integer retrieveRawContactVersion(Long rawContactId) {
		// The query selects one raw contact by _ID with a bound argument, reading only its VERSION
		// column, which is index 0 below.
		String[] rawContactsProjection = new String[] {RawContacts.VERSION};
		Cursor rawContactsCursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI, rawContactsProjection, RawContacts._ID + " = ?", new String[] {Long.toString(rawContactId)}, null);
		// The method returns null when the provider returns no cursor or no row matches the id,
		// for example a raw contact removed since it was queued.
		Integer rawContactVersion = null;
		if (rawContactsCursor != null) {
			if (rawContactsCursor.moveToNext()) {
				rawContactVersion = rawContactsCursor.getInt(0);
			}
		}
		// The cursor is closed whether or not a row was found, before the result is returned.
		if (rawContactsCursor != null) {
			rawContactsCursor.close();
		}
		return rawContactVersion;
	}
	
	@Override
	protected DifferentialResults determineDifferences() {
		// Both helpers add to the same result object and share one SyncDatabase, which is closed
		// only after both have finished.
		DifferentialResults retVal = new DifferentialResults();
		SyncDatabase syncDatabase = new SyncDatabase(mContext);
		
		determineContactDifferences(retVal, syncDatabase);
		determineGroupDifferences(retVal, syncDatabase);
		
		syncDatabase.close();
		
		return retVal;
	}
	
	private void determineContactDifferences(DifferentialResults results, SyncDatabase syncDatabase) {
		// Soft-deleted raw contacts are filtered out. The same clause is reused by the deletion
		// pass, so a row flagged DELETED is treated as absent and ends up reported as deleted.
		String whereClause = RawContacts.DELETED + " = 0", selectionArgs[] = null;
		
		String excludeAccounts = mAppPrefs.getExcludeAccountType();
		
		// A null or empty preference means no account filter. The IS NULL branch keeps contacts
		// without an account, because under SQL rules NOT IN against a NULL column is not true and
		// would drop them.
		if (excludeAccounts != null && !excludeAccounts.equals("")) {
			whereClause += " AND (" + RawContacts.ACCOUNT_TYPE + " NOT IN (" + QueryUtil.generateExcludeAccountTypes(excludeAccounts) + ")" +
					" OR " + RawContacts.ACCOUNT_TYPE + " IS NULL)";
		}
		
		// Check for changed contacts
		String[] projection = new String[] {RawContacts._ID, RawContacts.VERSION};
		s_logger.debug("WhereClause: " + whereClause);
		s_logger.debug("SelectionArgs: " + selectionArgs);
		
		Cursor rawContactsCursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, whereClause, selectionArgs, null);

		s_logger.debug("STARTING");
		// numContacts counts every raw contact that passes the filter, changed or not.
		while (rawContactsCursor.moveToNext()) {
			// Check for changes in this rawContact
			results.numContacts++;
			Long rawContactId = rawContactsCursor.getLong(0);
			Integer rawContactVersion = rawContactsCursor.getInt(1);
			
			Integer lastSyncVersion = syncDatabase.retrieveRawContactVersion(rawContactId);
			s_logger.debug("Checking RawContact: [RawContactId: " + rawContactId + "][RawContactVersion: " + rawContactVersion + "][LastSyncVersion: " + lastSyncVersion + "]");
			// A missing stored version means the contact was never synced, so it is created.
			// Stored 3 with current 4 makes it updated, and equal versions add nothing.
			if (lastSyncVersion == null) {
				results.createdContactList.add(rawContactId);
			} else if (!lastSyncVersion.equals(rawContactVersion)) {
				results.updatedContactList.add(rawContactId);
			}
		}
		
		rawContactsCursor.close();
		
		// Check for deleted contacts
		projection = new String[] {RawContacts._ID};
		// The second pass uses the same filter so the id list matches the set just counted.
		// selectionArgs is not needed because the clause has no placeholders.
		rawContactsCursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, whereClause, null, null);
		StringBuilder strBuilder = new StringBuilder();
		while (rawContactsCursor.moveToNext()) {
			strBuilder.append(Long.toString(rawContactsCursor.getLong(0)));
			// The isLast check prevents a trailing comma, so ids 5, 9 and 12 give "5,9,12". An
			// empty cursor gives an empty string.
			if (!rawContactsCursor.isLast()) {
				strBuilder.append(",");
			}
		}
		
		rawContactsCursor.close();
		
		// Whatever SyncDatabase returns for the current id list is recorded as deleted contacts.
		results.deletedContactList.addAll(syncDatabase.retrieveMissingRawContacts(strBuilder.toString()));
	}
	
	private void determineGroupDifferences(DifferentialResults results, SyncDatabase syncDatabase) {
		// Check for changed groups
		String whereClause = Groups.DELETED + " = 0 AND " + Groups.GROUP_VISIBLE + " = 1";
		String[] projection = new String[] {Groups._ID, Groups.VERSION};
		s_logger.debug("WhereClause: " + whereClause);
		
		Cursor groupsCursor = mContext.getContentResolver().query(Groups.CONTENT_URI, projection, whereClause, null, null);
		s_logger.debug("STARTING");
		while (groupsCursor.moveToNext()) {
			results.numGroups++;
			Long groupId = groupsCursor.getLong(0);
			Integer groupVersion = groupsCursor.getInt(1);
			Integer lastSyncVersion = syncDatabase.retrieveGroupVersion(groupId);
			s_logger.debug("Checking RawContact: [GroupId: " + groupId + "][GroupVersion: " + groupVersion + "][LastSyncVersion: " + lastSyncVersion + "]");
			// Groups are classified with the same rule as contacts: no stored version means
			// created, and a different version means updated.
			if (lastSyncVersion == null) {
				results.createdGroupList.add(groupId);
			} else if (!lastSyncVersion.equals(groupVersion)) {
				results.updatedGroupList.add(groupId);
			}
		}
		
		groupsCursor.close();
		
		// Check for deleted groups
		projection = new String[] {Groups._ID};
		// The clause is rebuilt with the same text as in the first pass, so both passes see the
		// same groups.
		whereClause = Groups.DELETED + " = 0 AND " + Groups.GROUP_VISIBLE + " = 1";
		groupsCursor = mContext.getContentResolver().query(Groups.CONTENT_URI, projection, whereClause, null, null);
		StringBuilder strBuilder = new StringBuilder();
		while (groupsCursor.moveToNext()) {
			strBuilder.append(Long.toString(groupsCursor.getLong(0)));
			if (!groupsCursor.isLast()) {
				strBuilder.append(",");
			}
		}
		
		groupsCursor.close();
		
		// The comma-joined group ids go to SyncDatabase, and its result fills deletedGroupList.
		results.deletedGroupList.addAll(syncDatabase.retrieveMissingGroups(strBuilder.toString()));
	}
}
