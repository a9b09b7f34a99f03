/*
 * Compares raw contacts on the device with stored contact rows and sorts the differences into a
 * ContactScanResult: new contacts, contacts with a changed version, contacts deleted on the
 * device, rows pending cloud deletion, and rows pending download. scan maps stored on-device rows
 * by source id and queries raw contacts with optional account-type and SIM filters. It removes
 * each matched id from the map, so what remains are rows whose device contact is gone. Static id
 * sets, shared by all instances and guarded by the class lock, hold ids marked handled or skipped,
 * which scans pass over until clearTracking runs. getCount scans lazily and caches the result in
 * the instance.
 */
package com.renratro.android.sync.contact.rest;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.contact.ContactSyncer;
import com.renratro.android.sync.contact.local.ContactRowDatabase;
import com.renratro.android.sync.contact.rest.model.ContactRow;
import com.renratro.android.sync.contact.rest.model.ContactScanResult;
import com.renratro.android.sync.util.AccountUtils;
import com.renratro.android.util.device.KeyValue;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ContactScanner extends ContactSyncer {

	/**
	 * scanCursor reads column 0 as the source id and column 1 as the version, so this order must
	 * be kept.
	 */
	public static final String[] PROJECTION = { Contacts._ID, RawContacts.VERSION };
	private ContactScanResult scanResult;
	private static Logger log = LoggerFactory.a(ContactScanner.class);
	// ids already handled or skipped; excluded from scans until cleared
	private static Set<Long> handledSourceIds = new HashSet<Long>();
	private static Set<String> handledServerIds = new HashSet<String>();
	/**
	 * Counted by getSkippedCount for the skipped-contacts notification, and treated as handled by
	 * isHandledSourceId.
	 */
	private static Set<Long> skippedSourceIds = new HashSet<Long>();
	private final ContactRowDatabase contactDatabase;
	private Context context;
	
	/**
	 * Static, so it clears tracking for every scanner instance at once.
	 */
	public static synchronized void clearTracking() {
		handledSourceIds.clear();
		handledServerIds.clear();
		skippedSourceIds.clear();
	}
	
	public static synchronized void addSkippedSourceId(long sourceId) {
		if (sourceId > 0) skippedSourceIds.add(sourceId);
	}
	
	public static synchronized int getSkippedCount() {
		return skippedSourceIds.size();
	}
	
	/**
	 * Either id can be recorded on its own. Source ids of 0 or below and null server ids are
	 * ignored.
	 */
	public static synchronized void markHandled(long sourceId, String serverId) {
		if (sourceId > 0) handledSourceIds.add(sourceId);
		if (serverId != null) handledServerIds.add(serverId);
	}
	
    private static synchronized  boolean isHandledSourceId(long sourceId) {
    	return handledSourceIds.contains(sourceId) || skippedSourceIds.contains(sourceId);
    }
    
	private static synchronized boolean isHandledServerId(String serverId) {
    	return handledServerIds.contains(serverId);
    }
	
	public ContactScanner(Context context) {
		contactDatabase = ContactRowDatabase.getInstance(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Scans only when no result is cached yet, using options built from sync settings. After
		// scan(options) it returns that result's count without scanning again.
		if (scanResult == null) {
			Map<String, Object> options = new HashMap<String, Object>();
			final SyncSettings syncSettings = SyncSettings.create(context);
			String excludeAccountTypes = syncSettings.getContactAccountTypesToExclude();
			if (excludeAccountTypes != null) {
				options.put("OptionKeyContactExcludeAccountTypes", excludeAccountTypes);
			}

			KeyValue simSetting = syncSettings.getSimContactAccountToExclude();
			if (simSetting != null) {
				options.put("OptionKeyContactSimContacts", simSetting);
			}
			scan(options);
		}
		return scanResult.getBackupPendingCount();
	}

	/**
	 * Compares the raw contacts on the device with the stored contact rows.
	 * 
	 * @param options account types and SIM account to exclude
	 */
	public ContactScanResult scan(Map<String, ?> options) {
		// Keyed by source id, so if two rows share a source id, the later one replaces the
		// earlier.
		Map<Long, ContactRow> cloudSourceMap = new HashMap<Long, ContactRow>();
		for (ContactRow row : contactDatabase.getOnDeviceRows()) {
			cloudSourceMap.put(row.getSourceId(), row);
		}

		// Each call makes a new result, which also replaces the one cached for getCount.
		scanResult = new ContactScanResult();
		String excludeList = getExcludedAccountTypes(options);
		KeyValue sim = getSimAccount(options);
	    Cursor cursor = null;

	    try {
		    cursor = queryRawContacts(sim, excludeList);
		    scanCursor(cursor, cloudSourceMap);
	    } finally {
	    	IoUtils.closeQuietly(cursor);
	    }

		return scanResult;
	}
	
	private void scanCursor(Cursor cursor, Map<Long, ContactRow> cloudSourceMap) {
		log.a("Scanning contacts...");
		// go through all contacts on the phone
		while (cursor.moveToNext()) {
			long sourceId = cursor.getLong(0);
			int rawContactVersion = cursor.getInt(1);
			// The row is removed before the handled check. A handled contact's row therefore also
			// leaves the map and is not reported as deleted later.
			ContactRow row = cloudSourceMap.remove(sourceId);
			if (isHandledSourceId(sourceId)) {
                log.a("Skipping new contact: sourceId=" + sourceId + " currentVersion=" + rawContactVersion);
                continue;
			}
			if (row == null) { // its a new contact
				log.a("Found new contact: sourceId=" + sourceId + " currentVersion=" + rawContactVersion);
				row = new ContactRow();
				row.setSourceId(sourceId);
				row.setVersion(rawContactVersion);
				scanResult.addCreatedContactId(row);
			} else {
				
				// An existing row counts as updated only when the device version differs, the row
				// is not pending cloud delete, and it has a server id. For example, stored 3 and
				// device 5 with a server id means updated; the same change without a server id is
				// not reported.
				String id = row.getServerId();
				int versionMoniker = row.getVersion();
				String imageFingerprint = row.getImageFingerprint();
				long ImageSize = row.getImageSize();
				// ignore the contact if it is pending delete from the cloud
				if (rawContactVersion != row.getVersion() && !row.isPendingCloudDelete()
						&& id != null) {
					log.a("Found updated contact: sourceId=" + sourceId + " serverId=" + id + " currentVersion=" + rawContactVersion
							+ " syncedVersion=" + versionMoniker + " imageFingerprint=" + imageFingerprint + " imageSize=" + ImageSize);
					scanResult.addUpdatedContactId(row);
				}
			}
		}
		
		// Pending cloud deletes come straight from the database, whatever the cursor held.
		for (ContactRow row : contactDatabase.getPendingCloudDeletes()) {
			log.a("Found contact for permanent deletion:" + row);
			scanResult.addContactsToDeleteFromCloud(row);
		}
		// if there was anything leftover, that means this contact existed on our
		// devices but is now deleted
		List<ContactRow> toBeDeleted = new ArrayList<ContactRow>();
		// Every leftover row had no matching raw contact in the query.
		for (ContactRow leftover : cloudSourceMap.values()) {
			if (isHandledServerId(leftover.getServerId())) {
                log.a("Skipping deleted contact: serverId=" + leftover.getServerId());
				continue;
			}
			// A pending-delete row that never got a server id has nothing to remove in the cloud,
			// so it is only deleted locally.
			if (leftover.isPendingCloudDelete() && (leftover.getServerId() == null)) {
				log.a("Inactive contact is now deleted on device. Adding contact for deletion in DB: " + leftover);
				toBeDeleted.add(leftover);
			} else if (!leftover.isPendingCloudDelete() && leftover.getServerId() != null) {
				log.a("Found deleted contact on device: " + leftover);
				// Rows with a server id that are not pending delete are marked off-device and
				// reported as deleted on the device. Any other combination is only logged.
				leftover.setOnDevice(false);
				scanResult.addContactsDeletedFromDevice(leftover);
			} else {
				log.a("Ignore contact deleted pendingCloudDelete=" + leftover.isPendingCloudDelete() + " sourceId="
						+ leftover.getSourceId() + " serverId=" + leftover.getServerId());
			}
		}
		
		// Pending downloads also come straight from the database; ContactRestorer consumes them.
		for (ContactRow row : contactDatabase.getPendingDownloads()) {
			log.a("Found contact for download: sourceId=" + row);
			scanResult.addContactForDownload(row);
		}
		
		// The local deletes run only after every result list is built.
		if (toBeDeleted.size() > 0) {
			log.a("Deleting " + toBeDeleted.size() + " inactive contacts in database.");
            contactDatabase.deleteBySourceId(toBeDeleted);
		}
	}
	
	private String getExcludedAccountTypes(Map<String, ?> options) {
		String excludeList = null;
		if (options != null) {
			Object optionValue = options.get("OptionKeyContactExcludeAccountTypes");
			if (optionValue instanceof String) {
				excludeList = (String) optionValue;
			}
		}
		return excludeList;
	}

	private KeyValue getSimAccount(Map<String, ?> options) {
		KeyValue sim = null;
		if (options != null) {
			Object optionValue = options.get("OptionKeyContactSimContacts");
			if (optionValue instanceof KeyValue) {
				sim = (KeyValue) optionValue;
			}
		}
		return sim;
	}

	private Cursor queryRawContacts(KeyValue sim, String excludeList) {
		// Deleted raw contacts are always excluded.
		final StringBuilder where = new StringBuilder(RawContacts.DELETED + " = 0");
		// Excluded account types are quoted and joined into a NOT IN list. Rows with a null
		// account type are kept explicitly.
		if (excludeList != null && excludeList.length() > 0) {
			where.append(" AND (").append(RawContacts.ACCOUNT_TYPE).append(" NOT IN (")
			     .append(AccountUtils.quoteAndJoin(excludeList)).append(") OR ")
			     .append(RawContacts.ACCOUNT_TYPE)
			     .append(" IS NULL").append(")");
		}
		String[] selectionArgs = null;
		// The SIM filter removes a row only if both the account name and the account type match.
		// Rows with a NULL name or type are kept explicitly, since <> against NULL is not true.
		if (sim != null) {
			where.append(" AND (")
			     .append(RawContacts.ACCOUNT_NAME).append(" IS NULL OR ")
			     .append(RawContacts.ACCOUNT_TYPE).append(" IS NULL OR ")
			     .append(RawContacts.ACCOUNT_NAME).append(" <> ?")
			     .append(" OR ").append(RawContacts.ACCOUNT_TYPE).append(" <> ?")
			     .append(")");
			// The first placeholder takes the key as the account name and the second takes the
			// value as the account type.
			selectionArgs = new String[] { String.valueOf(sim.key), String.valueOf(sim.value) };
		}
		// No sort order is given, so rows arrive in the provider's default order.
		return context.getContentResolver().query(
				RawContacts.CONTENT_URI,
				PROJECTION,
				where.toString(),
				selectionArgs,
				null
		);
	}
}
